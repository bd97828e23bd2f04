/*
 * Lists devices from one of three paged endpoints, lets the user filter them by name and tick
 * some, then hands the ticked devices back to the calling screen as JSON. The search action, the
 * search button and clearing the field each update keyword and trigger a reload through the base
 * class. The base class calls getListData, which builds the request parameters and picks the
 * endpoint from key. The success handler then replaces or appends adapter rows and toggles
 * load-more. Selection lives only in each row's check flag, and the select-all box is kept in step
 * with it by judgeAllCheck.
 */
package com.dalvora.client_broadcast.crontab

import android.os.Bundle
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.bean.DeviceIndexBean
import com.gartetix.lib_base.callback.CallBackListener
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.MultipleStatusViewTransformer
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.rx.transformer.SmartRefreshTransformer
import com.gartetix.lib_base.utils.CheckDoubleUtils
import com.gartetix.lib_base.utils.EditTextEditorAction
import com.gartetix.lib_base.utils.EditTextTextWatcher
import com.gartetix.lib_base.utils.singleClick
import com.gartetix.lib_base.view.MultipleStatusView
import com.gartetix.lib_base.view.TitleView
import com.lihang.ShadowLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.dalvora.client_broadcast.R
import com.dalvora.client_broadcast.device.adapter.DeviceAdapter

import io.reactivex.ObservableTransformer

import zlc.season.butterfly.Butterfly

class DeviceTaskActivity: BaseActivity() {

    /**
     * Holds the loaded devices; each item's check flag is the only selection state, read by
     * select-all, judgeAllCheck and the confirm button.
     */
    private val deviceAdapter = DeviceAdapter()
    /**
     * Search filter sent with each request when non-empty; set by the editor action or search
     * button, reset when the field is emptied.
     */
    private var keyword = ""
    /**
     * Chooses which endpoint getListData calls; it is read only from saved instance state here, so
     * it keeps its empty default when there is none.
     */
    private var key = ""

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TitleView>(R.id.rxTitle).setTitle("选择设备")
        findViewById<RecyclerView>(R.id.commonRv).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.commonRv).adapter = deviceAdapter
    }

    override fun initData(savedInstanceState: Bundle?) {
        if (savedInstanceState != null){
            key = savedInstanceState.getString("key", "")
        }
        // Starts the first load via the base class; getListData, which this class never calls
        // itself, builds the actual request.
        refreshLoad()
    }

    override fun addListener() {
        findViewById<EditText>(R.id.deviceActivitySearch).setOnEditorActionListener(
            EditTextEditorAction().setListener(object : CallBackListener {
                override fun onListener(result: Any) {
                    // The editor action takes the field's text as the new keyword and reloads.
                    keyword = result.toString()
                    refreshLoad()
                }

            }, "请输入设备名称搜索"))
        findViewById<EditText>(R.id.deviceActivitySearch).addTextChangedListener(
            EditTextTextWatcher().setListener(object :CallBackListener{
                override fun onListener(result: Any) {
                    // Only an emptied field triggers work: clearing the search drops the filter
                    // and reloads the unfiltered list, while other edits wait for the action or
                    // button.
                    if ((result as String).isEmpty()){
                        keyword = ""
                        refreshLoad()
                    }
                }
            })
        )
        // Clicks within 500 ms of the previous one are ignored, except on checkable views
        val startSearch = findViewById<TextView>(R.id.deviceActivityStartSearch)
        startSearch.singleClick {
            val text = findViewById<EditText>(R.id.deviceActivitySearch).text.toString()
            // An empty field shows a hint and keeps the previous keyword, so no reload happens.
            if (text.isEmpty()){
                ToastUtils.showShort("请输入设备名称搜索")
                return@singleClick
            }
            keyword = text
            refreshLoad()
        }
        val allCheck = findViewById<CheckBox>(R.id.deviceActivityAllCheck)
        // CheckBox implements Checkable, so singleClick never throttles it.
        allCheck.singleClick {
            // A CheckBox toggles its state before click listeners run, so isChecked is already the
            // new value, and every loaded row is set to it.
            val isChecked = allCheck.isChecked
            deviceAdapter.data.forEach { it.check = isChecked }
            // A full refresh is used because every row may have changed.
            deviceAdapter.notifyDataSetChanged()
        }
        // Registers the row checkbox for child clicks; without it the listener below never
        // receives its taps.
        deviceAdapter.addChildClickViewIds(R.id.itemDeviceCheck)
        deviceAdapter.setOnItemChildClickListener { adapterView, view, i ->
            if (CheckDoubleUtils.isFastClick()){
                return@setOnItemChildClickListener
            }
            val item = deviceAdapter.data[i]
            // Only the row checkbox id is registered, so this has a single branch.
            when(view.id){
                R.id.itemDeviceCheck -> {
                    item.check = !item.check
                    deviceAdapter.notifyItemChanged(i)
                    // Re-syncs select-all after one toggle, e.g. unchecking one of five checked
                    // rows clears the select-all box.
                    judgeAllCheck()
                }
            }
        }
        val addButton = findViewById<ShadowLayout>(R.id.deviceAddActivityBtn)
        addButton.singleClick {
            // find stops at the first checked row; null means nothing is selected, so the user
            // gets a hint instead of an empty result.
            val find = deviceAdapter.data.find { it.check }
            if (find == null){
                ToastUtils.showShort("请先选择设备")
                return@singleClick
            }
            val filter = deviceAdapter.data.filter { it.check }
            // Returns the checked devices to the calling screen as a JSON string under the name
            // key.
            Butterfly.retreat("key" to GsonUtils.toJson(filter))
        }
    }

    private fun judgeAllCheck() {
        // all is true for an empty list, so with no rows loaded the select-all box would end up
        // checked.
        findViewById<CheckBox>(R.id.deviceActivityAllCheck).isChecked = deviceAdapter.data.all { it.check }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_device
    }

    override fun keyboardEnable(): Boolean {
        return false
    }

    override fun getListData() {
        super.getListData()
        val params = HashMap<String, Any>()
        // page comes from the base class; keyword is added only when non-empty, so page 2 with no
        // search sends just {page=2}.
        params["page"] = page
        if (keyword.isNotEmpty()){
            params["keyword"] = keyword
        }
        // With no else branch, any key other than these three, including the empty default, sends
        // no request.
        when(key){
            "addTaskDevice" -> {
                getDeviceIndex(params)
            }
            "addUserDevice" -> {
                getUnDeviceList(params)
            }
            "addChildUserDevice" -> {
                getSonDeviceList(params)
            }
        }
    }

    /**
     * The three fetch methods differ only in endpoint; the transformer chain and result handling
     * are the same, so a change to one usually belongs in all three.
     */
    private fun getDeviceIndex(params: HashMap<String,Any>){
        RetrofitManager.service.getDeviceIndex(params)
            .compose(NetTransformer())
            .compose(getRefreshTransformer())
            .compose(getStatusViewTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<DeviceIndexBean>(){
                override fun onSuccess(result: DeviceIndexBean) {
                    // Load-more stays enabled until the server reports current page equal to last
                    // page, e.g. current 3 of last 3 turns it off.
                    findViewById<SmartRefreshLayout>(R.id.commonSmartRefresh).setEnableLoadMore(result.last_page != result.current_page)
                    if (!result.data.isNullOrEmpty()){
                        findViewById<MultipleStatusView>(R.id.commonStatusView).showContent()
                        // Page 1 replaces the rows; later pages append to them.
                        if (page == 1){
                            deviceAdapter.setList(result.data)
                        }else{
                            deviceAdapter.addData(result.data)
                        }
                    }else if (page == 1){
                        deviceAdapter.setList(null)
                        findViewById<MultipleStatusView>(R.id.commonStatusView).showEmpty()
                    }
                }

                override fun onFail(msg: String) {
                    // Failures only show the message; the rows already loaded stay as they are.
                    ToastUtils.showShort(msg)
                }

            })
    }

    private fun getUnDeviceList(params: HashMap<String,Any>){
        RetrofitManager.service.getUnDeviceList(params)
            .compose(NetTransformer())
            .compose(getRefreshTransformer())
            .compose(getStatusViewTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<DeviceIndexBean>(){
                override fun onSuccess(result: DeviceIndexBean) {
                    findViewById<SmartRefreshLayout>(R.id.commonSmartRefresh).setEnableLoadMore(result.last_page != result.current_page)
                    if (!result.data.isNullOrEmpty()){
                        findViewById<MultipleStatusView>(R.id.commonStatusView).showContent()
                        if (page == 1){
                            deviceAdapter.setList(result.data)
                        }else{
                            deviceAdapter.addData(result.data)
                        }
                    }else if (page == 1){
                        deviceAdapter.setList(null)
                        findViewById<MultipleStatusView>(R.id.commonStatusView).showEmpty()
                    }
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }

            })
    }

    private fun getSonDeviceList(params: HashMap<String,Any>){
        RetrofitManager.service.getSonDeviceList(params)
            .compose(NetTransformer())
            .compose(getRefreshTransformer())
            .compose(getStatusViewTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<DeviceIndexBean>(){
                override fun onSuccess(result: DeviceIndexBean) {
                    findViewById<SmartRefreshLayout>(R.id.commonSmartRefresh).setEnableLoadMore(result.last_page != result.current_page)
                    if (!result.data.isNullOrEmpty()){
                        findViewById<MultipleStatusView>(R.id.commonStatusView).showContent()
                        if (page == 1){
                            deviceAdapter.setList(result.data)
                        }else{
                            deviceAdapter.addData(result.data)
                        }
                    }else if (page == 1){
                        deviceAdapter.setList(null)
                        findViewById<MultipleStatusView>(R.id.commonStatusView).showEmpty()
                    }
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }

            })
    }

    override fun <VT> getRefreshTransformer(): ObservableTransformer<VT, VT> {
        // Supplies this layout's refresh view to the chain so the fetch results drive its refresh
        // state.
        return SmartRefreshTransformer(findViewById(R.id.commonSmartRefresh))
    }

    override fun <VT> getStatusViewTransformer(): ObservableTransformer<VT, VT> {
        // Supplies this layout's status view to the chain used by each fetch method.
        return MultipleStatusViewTransformer(findViewById(R.id.commonStatusView))
    }
}
