/*
 * Shows a paged list of devices that the user can tick, picks a fee term of 1 to 5 years and
 * starts a payment for the ticked devices. The device list loads page by page through
 * getDeviceIndex, and each page passes through setDeviceIndexData into the adapter. Changes to
 * ticks or to the year index end in setTotalPrice, which rewrites the price label. pay() checks
 * the inputs, then opens a dialog whose chosen pay type sends the request to the WeChat or Alipay
 * call. A PaySuccessEvent arriving over EventBus moves on to the result route.
 */
package com.dalvora.client_broadcast.mine

import android.os.Bundle
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ToastUtils
import com.cn.pickerview.builder.OptionsPickerBuilder
import com.cn.pickerview.view.OptionsPickerView
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.bean.DeviceIndexBean
import com.gartetix.lib_base.bean.VipPayMentBean
import com.gartetix.lib_base.callback.CallBackListener
import com.gartetix.lib_base.event.PaySuccessEvent
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.pay.PayUtils
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.MultipleStatusViewTransformer
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.rx.transformer.SmartRefreshTransformer
import com.gartetix.lib_base.utils.CheckDoubleUtils
import com.gartetix.lib_base.utils.singleClick
import com.gartetix.lib_base.view.MultipleStatusView
import com.gartetix.lib_base.view.TitleView
import com.lihang.ShadowLayout
import com.lxj.xpopup.XPopup
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.dalvora.client_broadcast.R
import com.dalvora.client_broadcast.device.adapter.DeviceAdapter

import io.reactivex.ObservableTransformer

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import zlc.season.bracer.params
import zlc.season.butterfly.Butterfly

class PayFeesDetailsActivity : BaseActivity() {

    /**
     * Read through the bracer params delegate; it sets the title bar text and picks the request
     * type in pay().
     */
    private val title by params<String>()
    val deviceAdapter = DeviceAdapter()
    /**
     * Index into tabYearText, from 0 to 4, set only by the year picker; the default 0 stands for
     * one year.
     */
    var optionsYear: Int = 0
    /**
     * Year choices shown in the picker; the chosen entry is parsed for the price and sent as
     * "life".
     */
    val tabYearText = arrayOf("1", "2", "3", "4", "5")
    /**
     * Rebuilt on every showYearPicker call; the layout's finish and cancel buttons reach it
     * through this field.
     */
    private var pvOptions: OptionsPickerView<Any>? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_pay_fees_details
    }


    override fun useEventBus(): Boolean {
        return true
    }


    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TitleView>(R.id.rxTitle).setTitle(title)
        findViewById<RecyclerView>(R.id.commonRv).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.commonRv).adapter = deviceAdapter
    }

    /**
     * Hands the refresh layout and status view to the base class before refreshLoad starts the
     * first load.
     */
    override fun initData(bundle: Bundle?) {
        refreshAndStatus(
            findViewById<SmartRefreshLayout>(R.id.commonSmartRefresh),
            findViewById<MultipleStatusView>(R.id.commonStatusView)
        )
        refreshLoad()
    }

    override fun addListener() {
        // Copies the header box state to every loaded row, so rows from later pages are included.
        findViewById<CheckBox>(R.id.payFeesDetailsAllCheck).singleClick { box ->
            deviceAdapter.data.forEach {
                it.check = box.isChecked
            }
            deviceAdapter.notifyDataSetChanged()
            setTotalPrice()
        }

        findViewById<TextView>(R.id.payFeesDetailsYears).singleClick {
            showYearPicker()
        }
        findViewById<ShadowLayout>(R.id.payFeesDetailsBtn).singleClick {
            pay()
        }
        // The child click listener below only fires for ids registered here.
        deviceAdapter.addChildClickViewIds(R.id.itemDeviceCheck)
        deviceAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (CheckDoubleUtils.isFastClick()) return@setOnItemChildClickListener
            val bean = deviceAdapter.data[position]
            when (view.id) {
                R.id.itemDeviceCheck -> {
                    bean.check = !bean.check
                    deviceAdapter.notifyItemChanged(position)
                    judgeAllCheck()
                }
            }
        }
    }

    /**
     * all on an empty list is true, so the header box turns checked when no devices are loaded.
     */
    private fun judgeAllCheck() {
        findViewById<CheckBox>(R.id.payFeesDetailsAllCheck).isChecked = deviceAdapter.data.all {
            it.check
        }
        setTotalPrice()
    }

    /**
     * Each ticked device adds 100 to the total. For example, with 3 rows ticked and the year index
     * at 1, the total is 300.0 times 2, so the label ends in "600.0", because a Double is
     * appended.
     */
    fun setTotalPrice() {
        var total = 0.0
        deviceAdapter.data.forEach {

            if (it.check ) {
                total += 100
            }
        }


        var years=tabYearText[optionsYear].toInt()

        findViewById<TextView>(R.id.payFeesDetailsTv).text="去支付"+(total*years)
    }

    private fun pay() {
        // Any title other than the two compared below keeps type 1.
        var type=1
        if(title=="流量缴费"){
            type=1
        }else if(title=="空间服务费"){
            type=2
        }
        // Reads the label rather than optionsYear; the label is only filled once the picker
        // returns a choice.
        val stringYears = findViewById<TextView>(R.id.payFeesDetailsYears).text.toString()
        if (stringYears.isEmpty()) {
            ToastUtils.showShort("请选择缴费年限")
            return
        }
        val select = deviceAdapter.data.filter {
            it.check
        }
        if (select.isEmpty()) {
            ToastUtils.showShort("请选择需要缴费的设备")
            return
        }
        // Joins the ids of the ticked rows with commas and no trailing comma, e.g. ids 5 and 9
        // give "5,9".
        val builder = StringBuilder()
        for (data in select) {
            with(builder) {
                if (this.isNotEmpty()) {
                    append(",")
                }
                append(data.id)
            }
        }
        // The dialog returns an Int pay type: 1 goes to WeChat, 2 to Alipay, and any other value
        // sends nothing.
        XPopup.Builder(this)
            .asCustom(PayMentDialog(mContext, object : CallBackListener {
                override fun onListener(result: Any) {
                    val payType = result as Int

                    val params = HashMap<String, Any>()
                    params["type"] = type
                    params["device_id"] = builder.toString()
                    // The term comes from optionsYear, not from the label text, though the picker
                    // keeps both in step.
                    params["life"] = tabYearText[optionsYear]
                    params["pay_type"] = payType
                    if (payType == 1) {
                        getWxPayFees(params)
                    } else if (payType == 2) {
                        getZfbPayFees(params)
                    }
                }
            }))
            .show()
    }

    /**
     * page is kept by the base class; only it is sent, so every device request asks for one page.
     */
    override fun getListData() {
        super.getListData()
        val params = HashMap<String, Any>()
        params["page"] = page
        getDeviceIndex(params)
    }

    private fun getDeviceIndex(params: HashMap<String, Any>) {
        RetrofitManager.service.getDeviceIndex(params)
            .compose(NetTransformer())
            .compose(getRefreshTransformer())
            .compose(getStatusViewTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<DeviceIndexBean>() {
                override fun onSuccess(it: DeviceIndexBean) {
                    // Load-more stays on while the current page is not the last, e.g. page 2 of 3
                    // enables it and page 3 of 3 disables it.
                    findViewById<SmartRefreshLayout>(R.id.commonSmartRefresh)
                        .setEnableLoadMore(it.last_page != it.current_page)
                    setDeviceIndexData(it.data)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    private fun setDeviceIndexData(data: List<DeviceIndexBean.Data>?) {
        // Null or empty data on the first page clears the list and shows the empty state; an empty
        // later page keeps the rows already loaded. The header box and price follow the new rows.
        if (!data.isNullOrEmpty()) {
            findViewById<MultipleStatusView>(R.id.commonStatusView).showContent()
            if (page == 1) {
                deviceAdapter.setList(data)
            } else {
                deviceAdapter.addData(data)
            }
        } else if (page == 1) {
            deviceAdapter.setList(null)
            findViewById<MultipleStatusView>(R.id.commonStatusView).showEmpty()
        }
        // Runs for every page, so rows added by load-more, which start unticked, clear the header
        // box and the price is recomputed.
        judgeAllCheck()
    }

    //支付成功后跳转到结果页，并关闭当前页
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBus(any: PaySuccessEvent) {
        // Opens the result route with a title, a success line and a hint, then calls
        // Butterfly.retreat with a finish pair.
        Butterfly.agile("local_host://submit_success")
            .params("title" to "缴费成功")
            .params("success" to "支付成功")
            .params("hint" to "你可以在「缴费记录」中查看记录")
            .carry(mContext)
        Butterfly.retreat("finish" to "finish")
    }

    /**
     * 微信支付
     */
    fun getWxPayFees(params:HashMap<String,Any>){
        // Uses the progress transformer rather than the refresh and status ones, so a failed
        // payment request leaves the list view alone.
        RetrofitManager.service.getWxPayFees(params)
            .compose(NetTransformer())
            .compose(getProgressTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<VipPayMentBean>() {
                override fun onSuccess(bean: VipPayMentBean) {
                    PayUtils.doWeChat(mContext,bean)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)

                }

            })
    }

    /**
     * 支付宝支付
     */
    fun getZfbPayFees(params:HashMap<String,Any>){
        // The server answers with a plain string, which is passed as it is to PayUtils.doAliPay.
        RetrofitManager.service.getZfbPayFees(params)
            .compose(NetTransformer())
            .compose(getProgressTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<String>() {
                override fun onSuccess(result: String)  {
                    PayUtils.doAliPay(mContext,result)

                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)

                }

            })
    }

    fun showYearPicker() {
        // The select listener uses only the first wheel index; it stores it, shows the matching
        // year and updates the price.
        pvOptions = OptionsPickerBuilder(mContext,
            { options1, option2, options3, options4, v ->
                optionsYear = options1
                findViewById<TextView>(R.id.payFeesDetailsYears).text = tabYearText[options1]
                setTotalPrice()
            }).setLayoutRes(com.gartetix.lib_base.R.layout.z_dialog_wheelview,
            { v ->
                val tvFinish = v.findViewById<TextView>(com.gartetix.lib_base.R.id.dialogWheelFinish)
                val tvCancel = v.findViewById<TextView>(com.gartetix.lib_base.R.id.dialogWheelCancel)
                val dialogWheelTitle = v.findViewById<TextView>(com.gartetix.lib_base.R.id.dialogWheelTitle)
                dialogWheelTitle.text = "选择执行类型"
                tvFinish.singleClick {
                    // Asks the picker to send its current selection to the select listener above
                    // before it closes; cancel only closes, so optionsYear stays as it was.
                    pvOptions?.returnData()
                    pvOptions?.dismiss()
                }
                tvCancel.singleClick {
                    pvOptions?.dismiss()
                }
            })
            .setSubCalSize(16)
            .setTitleSize(18)
            .setTitleColor(resources.getColor(com.gartetix.lib_base.R.color.color_33))
            .setSubmitColor(resources.getColor(R.color.color_69C0FF))
            .setCancelColor(resources.getColor(R.color.color_FF7875))
            .setTitleText("")
            .setLineSpacingMultiplier(2.8f)
            .setTextColorCenter(resources.getColor(com.gartetix.lib_base.R.color.color_33))
            .setContentTextSize(16)
            .setSelectOptions(optionsYear)
            .isDialog(false)
            .build()
        // The choices are set after build, and setSelectOptions above opens the wheel at the last
        // chosen year.
        pvOptions?.let {
            it.setPicker(tabYearText.toList())
            it.show()
        }
    }

    /**
     * Wraps the same refresh layout that initData passed to refreshAndStatus, so getDeviceIndex
     * ends the refresh or load-more on that view.
     */
    override fun <VT> getRefreshTransformer(): ObservableTransformer<VT, VT> {
        return SmartRefreshTransformer(findViewById<SmartRefreshLayout>(R.id.commonSmartRefresh))
    }

    /**
     * Binds to the same status view as setDeviceIndexData, which also calls showContent and
     * showEmpty directly.
     */
    override fun <VT> getStatusViewTransformer(): ObservableTransformer<VT, VT> {
        return MultipleStatusViewTransformer(findViewById<MultipleStatusView>(R.id.commonStatusView))
    }

}
