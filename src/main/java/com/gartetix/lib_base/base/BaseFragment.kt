/*
 * Base for the app's fragments. It inflates getLayoutId and runs initView, initData and
 * addListener once the view exists, and it ties EventBus registration to the view's life. List
 * screens call refreshAndStatus to route pull-to-refresh, load-more and the status view's retry
 * into refreshLoad and loadMore; these set page and then call getListData. The refresh and status
 * transformer getters return EmptyTransformer unless overridden.
 */
package com.gartetix.lib_base.base

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.gartetix.lib_base.rx.transformer.EmptyTransformer
import com.gartetix.lib_base.rx.transformer.ProgressTransformer
import com.gartetix.lib_base.view.MultipleStatusView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.trello.rxlifecycle2.LifecycleTransformer
import com.trello.rxlifecycle2.android.FragmentEvent
import com.trello.rxlifecycle2.components.support.RxFragment
import io.reactivex.ObservableTransformer
import org.greenrobot.eventbus.EventBus

/**
 * The fragment counterpart of BaseActivity: subclasses supply the layout, initView and initData,
 * which run in that order once the view exists, then addListener.
 */
abstract class BaseFragment : RxFragment() {

    /**
     * 页码
     */
    var page = 1

    protected abstract fun getLayoutId(): Int

    abstract fun initView(savedInstanceState: Bundle?, rootView: View)

    abstract fun initData()

    open fun addListener() {
    }

    open fun useEventBus(): Boolean {
        return false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // These hooks run on every view creation, including when a fragment's view is rebuilt from
        // the back stack.
        initView(savedInstanceState, view)
        initData()
        addListener()
        // The subscribers touch views, so they are registered while the view lives.
        if (useEventBus()) EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        // Mirrors the register in onViewCreated; useEventBus must give the same answer both times
        // so the two calls pair up.
        if (useEventBus()) EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    /**
     * Either view may be null; retry on the status view reloads from the first page.
     */
    open fun refreshAndStatus(smartRefresh: SmartRefreshLayout?, statusView: MultipleStatusView?) {
        smartRefresh?.setOnRefreshListener { refreshLoad() }
        smartRefresh?.setOnLoadMoreListener { loadMore() }
        statusView?.setOnRetryClickListener { refreshLoad() }
    }

    // refresh
    open fun refreshLoad() {
        // page returns to 1 before getListData reads it; e.g. after two load-mores page is 3, and
        // a refresh fetches page 1 again.
        page = 1
        getListData()
    }

    //load
    open fun loadMore() {
        // Raised before the fetch, so the first load-more after a refresh asks for page 2.
        page++
        getListData()
    }

    //请求数据
    open fun getListData() {
    }

    // 重新检查权限
    open fun recheckPermissions() {
    }

    /**
     * requireContext here, and requireActivity below, throw if the fragment is not attached.
     */
    open fun startActivity(cls: Class<*>, bundle: Bundle? = null) {
        val intent = Intent(requireContext(), cls)
        if (bundle != null) intent.putExtras(bundle)
        startActivity(intent)
    }

    open fun <VT> getProgressTransformer(content: String = "正在加载..."): ObservableTransformer<VT, VT> {
        return ProgressTransformer(requireActivity(), content)
    }

    open fun <VT> getRefreshTransformer(): ObservableTransformer<VT, VT> {
        return EmptyTransformer()
    }

    open fun <VT> getStatusViewTransformer(): ObservableTransformer<VT, VT> {
        return EmptyTransformer()
    }

    /**
     * Streams composed with this stop once the fragment is destroyed.
     */
    fun <VT> bindUntilOnDestroyEvent(): LifecycleTransformer<VT> {
        return bindUntilEvent(FragmentEvent.DESTROY)
    }
}
