/*
 * Shows one paged list of play logs for a single log type, chosen by the tab that created it.
 * getInstance stores the type both in the field and in the arguments, and initView reads it back
 * and attaches the adapter. initData starts the first load. Each load goes through getListData,
 * which sends page, type and an optional keyword to getMusicLogList. The result replaces the list
 * on page 1 or is appended to it on later pages.
 */
package com.dalvora.client_broadcast.mine

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseFragment
import com.gartetix.lib_base.bean.MusicLogListBean
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.MultipleStatusViewTransformer
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.rx.transformer.SmartRefreshTransformer
import com.gartetix.lib_base.view.MultipleStatusView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.dalvora.client_broadcast.R
import com.dalvora.client_broadcast.mine.adapter.PlayLogAdapter
import io.reactivex.ObservableTransformer

class PlayLogFragment : BaseFragment() {
    companion object {
        /**
         * PlayLogActivity passes 1, 2 or 3 here, one value per tab.
         */
        fun getInstance(type: Int): PlayLogFragment {
            val fragment = PlayLogFragment()
            fragment.type = type
            // Kept in the arguments too, so a fragment restored after recreation keeps its tab's type.
            fragment.arguments = Bundle().apply { putInt("type", type) }
            return fragment
        }
    }

    /**
     * Defaults to 1 when neither getInstance nor the arguments supply a type.
     */
    private var type = 1
    /**
     * Added to the request only when non-empty.
     */
    private var keyword = ""
    private val playLogAdapter = PlayLogAdapter()//Adapter
    override fun getLayoutId(): Int {
        return R.layout.fragment_play_log
    }

    override fun initView(savedInstanceState: Bundle?, rootView: View) {
        // The arguments win over the field; the current field value is the fallback when the
        // arguments are missing or lack the key.
        type = arguments?.getInt("type", type) ?: type
        requireView().findViewById<RecyclerView>(R.id.commonRv).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.commonRv).adapter = playLogAdapter
    }

    override fun initData() {
        refreshLoad()
    }

    override fun getListData() {
        super.getListData()
        val maps = HashMap<String, Any>()
        maps["page"] = page
        // Each fragment always sends its own type, which keeps the three tabs' requests apart.
        maps["type"] = type
        if (keyword.isNotEmpty()) maps["keyword"] = keyword
        getMusicLogList(maps)
    }

    private fun getMusicLogList(params: HashMap<String, Any>) {
        RetrofitManager.service.getMusicLogList(params)
            .compose(NetTransformer())
            .compose(getRefreshTransformer())
            .compose(getStatusViewTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<MusicLogListBean>() {
                override fun onSuccess(result: MusicLogListBean) {
                    // Load-more turns off on the last page, e.g. with current_page 3 and last_page
                    // 3.
                    requireView().findViewById<SmartRefreshLayout>(R.id.commonSmartRefresh)
                        .setEnableLoadMore(result.last_page != result.current_page)
                    // An empty page 1 clears the list and shows the empty view; an empty later
                    // page changes nothing.
                    if (result.data.isNullOrEmpty()) {
                        if (page == 1) {
                            playLogAdapter.setList(null)
                            requireView().findViewById<MultipleStatusView>(R.id.commonStatusView).showEmpty()
                        }
                    } else {
                        // Non-empty data always restores the content view before the list is
                        // updated.
                        requireView().findViewById<MultipleStatusView>(R.id.commonStatusView).showContent()
                        if (page == 1) {
                            playLogAdapter.setList(result.data)
                        } else {
                            playLogAdapter.addData(result.data)
                        }

                    }
                }

                // A failure only shows a toast and leaves the current list untouched.
                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }

            })
    }

    /**
     * These overrides aim the base transformers at this fragment's own refresh layout and status
     * view; because they use requireView, they must only be called while the view exists.
     */
    override fun <VT : Any?> getRefreshTransformer(): ObservableTransformer<VT, VT> {
        return SmartRefreshTransformer(requireView().findViewById<SmartRefreshLayout>(R.id.commonSmartRefresh))
    }

    override fun <VT : Any?> getStatusViewTransformer(): ObservableTransformer<VT, VT> {
        return MultipleStatusViewTransformer(requireView().findViewById<MultipleStatusView>(R.id.commonStatusView))
    }
}
