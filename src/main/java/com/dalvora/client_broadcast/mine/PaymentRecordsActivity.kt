/*
 * Shows the user's payment records as a paged list with pull-to-refresh and load-more. initData
 * starts the first load. Each load goes through getListData, which sends the inherited page
 * counter to getFinanceLog. The response passes through the network, refresh and status-view
 * transformers; the last two are built from this layout's views by the overrides at the end.
 * onSuccess then replaces the list on page 1 or appends to it on later pages.
 */
package com.dalvora.client_broadcast.mine

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.bean.PayFeesLogBean
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.MultipleStatusViewTransformer
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.rx.transformer.SmartRefreshTransformer
import com.gartetix.lib_base.view.MultipleStatusView
import com.gartetix.lib_base.view.TitleView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.dalvora.client_broadcast.R
import com.dalvora.client_broadcast.mine.adapter.PaymentRecordAdapter
import io.reactivex.ObservableTransformer

class PaymentRecordsActivity : BaseActivity() {
    /**
     * Holds every loaded record; page 1 results replace its contents and results from later pages
     * are appended to it.
     */
    private val paymentRecordAdapter = PaymentRecordAdapter()//账单记录Adapter
    override fun getLayoutId(): Int {
        return R.layout.layout_title_common_list_rv
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<View>(R.id.commonTitle).visibility = View.VISIBLE
        findViewById<TitleView>(R.id.rxTitle).setTitle("缴费记录")
        //列表
        findViewById<RecyclerView>(R.id.commonTitleRv).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.commonTitleRv).adapter = paymentRecordAdapter
    }

    override fun initData(bundle: Bundle?) {
        refreshLoad()
    }

    override fun addListener() {
        refreshAndStatus(
            findViewById<SmartRefreshLayout>(R.id.commonTitleSmartRefresh),
            findViewById<MultipleStatusView>(R.id.commonTitleStatusView)
        )
    }

    override fun getListData() {
        super.getListData()
        val maps = HashMap<String, Any>()
        // Only the page number is sent, taken from the base class's page counter, where page 1
        // marks the first page of a fresh load.
        maps["page"] = page
        getFinanceLog(maps)
    }

    //缴费记录
    private fun getFinanceLog(params: HashMap<String, Any>) {
        // Refresh and status-view transformers are composed after NetTransformer, so they see its
        // output, and bindUntilOnDestroyEvent ties the subscription to the activity's destroy
        // event.
        RetrofitManager.service.getFinanceLog(params)
            .compose(NetTransformer())
            .compose(getRefreshTransformer())
            .compose(getStatusViewTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<PayFeesLogBean>() {
                override fun onSuccess(result: PayFeesLogBean) {
                    // Load-more stays enabled while pages remain: with current_page 2 and
                    // last_page 5 it is on, and once current_page reaches 5 it is turned off.
                    findViewById<SmartRefreshLayout>(R.id.commonTitleSmartRefresh)
                        .setEnableLoadMore(result.last_page != result.current_page)
                    // A null or empty result only changes the screen on page 1, where the list is
                    // cleared and the empty view shown; an empty later page leaves the loaded rows
                    // and status view as they are.
                    if (result.data.isNullOrEmpty()) {
                        if (page == 1) {
                            paymentRecordAdapter.setList(null)
                            findViewById<MultipleStatusView>(R.id.commonTitleStatusView).showEmpty()
                        }
                    } else {
                        // Any non-empty result switches the status view back to content, even
                        // after an earlier empty state.
                        findViewById<MultipleStatusView>(R.id.commonTitleStatusView).showContent()
                        if (page == 1) {
                            paymentRecordAdapter.setList(result.data)
                        } else {
                            paymentRecordAdapter.addData(result.data)
                        }

                    }
                }

                override fun onFail(msg: String) {
                    // A failure only shows its message as a toast; the list keeps whatever rows it
                    // already held.
                    ToastUtils.showShort(msg)
                }

            })
    }

    /**
     * Both overrides aim the base transformers at this layout's own views, which use the
     * commonTitle-prefixed ids of the shared list layout.
     */
    override fun <VT : Any?> getRefreshTransformer(): ObservableTransformer<VT, VT> {
        return SmartRefreshTransformer(findViewById<SmartRefreshLayout>(R.id.commonTitleSmartRefresh))
    }

    override fun <VT : Any?> getStatusViewTransformer(): ObservableTransformer<VT, VT> {
        return MultipleStatusViewTransformer(findViewById<MultipleStatusView>(R.id.commonTitleStatusView))
    }
}
