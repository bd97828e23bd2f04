/*
 * Shows a paged list of sub-users and lets the user add, open or delete them. getListData puts the
 * base class's page into a map and calls getSubIndex. Page 1 replaces the adapter's rows, later
 * pages append to them, and load-more is enabled only while the response's has flag is true. The
 * title's right text opens the add route and reloads the list when a non-empty bundle comes back.
 * A row tap opens the device route with the row's nickname and id, and the delete button calls
 * postSubDelete, which removes that row once the server succeeds. The refresh and status
 * transformers are overridden so the base request pipeline drives this layout's refresh view and
 * status view.
 */
package com.dalvora.client_broadcast.mine

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.bean.SubIndexBean
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.MultipleStatusViewTransformer
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.rx.transformer.SmartRefreshTransformer
import com.gartetix.lib_base.utils.CheckDoubleUtils
import com.gartetix.lib_base.view.MultipleStatusView
import com.gartetix.lib_base.view.TitleView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.dalvora.client_broadcast.R
import com.dalvora.client_broadcast.mine.adapter.ChildUserAdapter
import io.reactivex.ObservableTransformer
import java.util.HashMap
import zlc.season.butterfly.Butterfly

/**
 *
 * @Description 子用户管理
 */
class ChildUserActivity : BaseActivity() {

    /**
     * A single adapter instance is kept for the whole activity; loading, appending and deleting
     * all change this one data list.
     */
    private val childUserAdapter = ChildUserAdapter()

    override fun getLayoutId(): Int = R.layout.layout_title_common_list_rv

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<View>(R.id.commonTitle).visibility = View.VISIBLE
        findViewById<TitleView>(R.id.rxTitle).setTitle("用户信息")
        findViewById<TitleView>(R.id.rxTitle).setRightTextVisibility(true)
        findViewById<TitleView>(R.id.rxTitle).setRightText("添加用户")
        findViewById<TitleView>(R.id.rxTitle).setRightTextSize(SizeUtils.dp2px(15f))
        findViewById<TitleView>(R.id.rxTitle).setRightTextColor(Color.parseColor("#115AFF"))

        findViewById<RecyclerView>(R.id.commonTitleRv).layoutManager =
            LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.commonTitleRv).adapter = childUserAdapter

        // Hands this layout's refresh view and status view to the base class, which also owns the
        // page counter used below.
        refreshAndStatus(
            findViewById(R.id.commonTitleSmartRefresh),
            findViewById(R.id.commonTitleStatusView)
        )
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The first load happens here; a reload also happens when the add screen returns data.
        refreshLoad()
    }

    override fun addListener() {
        findViewById<TitleView>(R.id.rxTitle)
            .setRightTextOnClickListener {
                // isFastClick returning true drops the tap, so a quick double tap does not open
                // the add screen twice.
                if (CheckDoubleUtils.isFastClick()) return@setRightTextOnClickListener
                Butterfly.agile("local_host://child_user_add")
                    .carry(mContext) { bundle ->
                        if (!bundle.isEmpty) {
                            refreshLoad()
                        }
                    }
            }
        // Only these two view ids raise child-click events; taps anywhere else in a row are
        // ignored.
        childUserAdapter.addChildClickViewIds(R.id.itemChildUserLayout, R.id.itemChildUserDel)
        childUserAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (CheckDoubleUtils.isFastClick()) return@setOnItemChildClickListener
            // The clicked position indexes straight into the adapter's current data to find the
            // row.
            val dataBean = childUserAdapter.data[position]
            when (view.id) {
                R.id.itemChildUserLayout -> {
                    Butterfly.agile("local_host://child_user_device")
                        .params("title" to dataBean.nickname)
                        .params("sub_id" to dataBean.id)
                        .carry(mContext)
                }
                R.id.itemChildUserDel -> {
                    val map = HashMap<String, Any?>()
                    map["id"] = dataBean.id
                    // The delete is sent without a confirmation dialog, and the position is passed
                    // along so the same row can be removed after success.
                    postSubDelete(map, position)
                }
            }
        }
    }

    override fun getListData() {
        // super is called first; the page value put in the map below is read from the base class.
        super.getListData()
        val map = HashMap<String, Any?>()
        map["page"] = page
        getSubIndex(map)
    }

    /**
     * 子用户列表
     */
    private fun getSubIndex(map: HashMap<String, Any?>) {
        RetrofitManager.service
            .getSubIndex(map)
            .compose(NetTransformer())
            .compose(getRefreshTransformer())
            .compose(getStatusViewTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<SubIndexBean>() {
                override fun onSuccess(t: SubIndexBean) {
                    // The server's has flag switches load-more on or off; for example, has false
                    // on page 3 means no page 4 is requested.
                    findViewById<SmartRefreshLayout>(R.id.commonTitleSmartRefresh).setEnableLoadMore(
                        t.has
                    )
                    val dataList = t.data
                    // A null or empty first page clears the list and shows the empty view; an empty
                    // later page keeps the rows already loaded.
                    if (!dataList.isNullOrEmpty()) {
                        findViewById<MultipleStatusView>(R.id.commonTitleStatusView).showContent()
                        // With page 1 the rows are replaced, for example after a pull to refresh;
                        // with page 2 or later the new rows are added after the existing ones.
                        if (page == 1) {
                            childUserAdapter.setList(t.data)
                        } else {
                            childUserAdapter.addData(t.data)
                        }
                    } else if (page == 1) {
                        childUserAdapter.setList(null)
                        findViewById<MultipleStatusView>(R.id.commonTitleStatusView).showEmpty()
                    }
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    /**
     * 删除子用户
     */
    private fun postSubDelete(map: HashMap<String, Any?>, position: Int) {
        RetrofitManager.service
            .postSubDelete(map)
            .compose(NetTransformer())
            .compose(getProgressTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<String>() {
                override fun onSuccessHint(hint: String) {
                    ToastUtils.showShort(hint)
                }

                override fun onSuccess(result: String?) {
                    // The row is removed only after the server confirms the delete; when it was
                    // the last row, the empty view is shown.
                    childUserAdapter.removeAt(position)
                    if (childUserAdapter.data.isNullOrEmpty()) {
                        findViewById<MultipleStatusView>(R.id.commonTitleStatusView).showEmpty()
                    }
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    /**
     * Each call builds a new transformer bound to this layout's SmartRefreshLayout, so
     * getSubIndex's refresh state follows this screen's list.
     */
    override fun <VT : Any?> getRefreshTransformer(): ObservableTransformer<VT, VT> {
        return SmartRefreshTransformer(findViewById(R.id.commonTitleSmartRefresh))
    }

    /**
     * The status transformer is bound to this layout's MultipleStatusView; getSubIndex also calls
     * showContent and showEmpty on that view directly.
     */
    override fun <VT : Any?> getStatusViewTransformer(): ObservableTransformer<VT, VT> {
        return MultipleStatusViewTransformer(findViewById(R.id.commonTitleStatusView))
    }


}
