/*
 * Shows a paged device list either for the current user (when the title param is "mine") or for
 * one sub-user identified by sub_id, and lets the user delete devices or, for a sub-user, add
 * devices chosen on another screen. initData starts loading, and getListData picks one of two list
 * requests by the title param. Both requests feed setDeviceIndexData and drive the shared refresh
 * layout and status view through the overridden transformers. Deletes and additions use a progress
 * transformer instead, and afterwards either drop the row locally or reload the list.
 */
package com.dalvora.client_broadcast.mine

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.bean.DeviceIndexBean
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.MultipleStatusViewTransformer
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.rx.transformer.SmartRefreshTransformer
import com.gartetix.lib_base.utils.CheckDoubleUtils
import com.gartetix.lib_base.utils.singleClick
import com.gartetix.lib_base.view.MultipleStatusView
import com.gartetix.lib_base.view.TitleView
import com.lihang.ShadowLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.dalvora.client_broadcast.R
import com.dalvora.client_broadcast.mine.adapter.ChildUserDeviceAdapter
import io.reactivex.ObservableTransformer
import zlc.season.bracer.params
import zlc.season.butterfly.Butterfly
import com.google.gson.reflect.TypeToken

class ChildUserDeviceActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.layout_title_common_list_rv
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<View>(R.id.commonTitle).visibility = View.VISIBLE
        // The literal "mine" marks the current user's own devices; any other title is taken as the
        // sub-user's display name and placed before "的设备" in the heading.
        findViewById<TitleView>(R.id.rxTitle).setTitle(if (title == "mine") "我的设备" else "${title}的设备")
        findViewById<RecyclerView>(R.id.commonTitleRv).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.commonTitleRv).adapter = childUserDeviceAdapter
        refreshAndStatus(findViewById(R.id.commonTitleSmartRefresh), findViewById(R.id.commonTitleStatusView))
    }

    override fun initData(bundle: Bundle?) {
        // Adding devices is only offered for a sub-user, because sonUserAddDevice needs sub_id and
        // has no own-device counterpart.
        findViewById<ShadowLayout>(R.id.deviceChildUserAddBtn).visibility =
            if (title == "mine") View.GONE else View.VISIBLE
        refreshLoad()
    }

    override fun addListener() {
        // Child clicks fire only for view ids registered here, so the delete button must be added
        // before the listener can see it.
        childUserDeviceAdapter.addChildClickViewIds(R.id.itemChildUserDeviceDel)
        childUserDeviceAdapter.setOnItemChildClickListener { _, view, position ->
            if (CheckDoubleUtils.isFastClick()) return@setOnItemChildClickListener
            // The position is captured at tap time and passed on to the delete request, whose
            // success handler removes that index.
            val itemData = childUserDeviceAdapter.data[position]
            if (view.id == R.id.itemChildUserDeviceDel) {
                val params = HashMap<String, Any>()
                params["device_id"] = itemData.id
                // Own devices are deleted by device_id alone; a sub-user's device also needs the
                // sub-user id under "id", and goes to a different endpoint.
                if (title == "mine"){
                    postDeviceDelete(params,position)
                }else{
                    params["id"] = sub_id
                    delSonDevice(params,position)
                }
            }
        }

        val addBtn = findViewById<ShadowLayout>(R.id.deviceChildUserAddBtn)
        // ignore repeated taps within 500 ms
        addBtn.singleClick {
            // Opens the device picker with "key" set to "addChildUserDevice"; the callback gets
            // the returned Bundle, and nothing happens if it is empty or its "key" string is null
            // or empty.
            Butterfly.agile("local_host://device_task").params("key" to "addChildUserDevice")
                .carry(mContext) {
                    if(!it.isEmpty()){
                        val results = it.getString("key")
                        if(!results.isNullOrEmpty()){
                            // The picker returns its selection as a JSON array of
                            // DeviceIndexBean.Data, so a TypeToken is needed to keep the generic
                            // element type for Gson.
                            val mType = object : TypeToken<List<DeviceIndexBean.Data>>() {}.type
                            val mData = GsonUtils.fromJson<List<DeviceIndexBean.Data>>(results, mType)
                            val builder = StringBuilder()
                            // Joins the selected ids into one comma-separated value, adding a
                            // comma before every id except the first; for example, ids 3, 7 and 9
                            // become "3,7,9".
                            mData.forEach {
                                if (builder.isNotEmpty()) {
                                    builder.append(",")
                                }
                                builder.append(it.id)
                            }
                            val mParams = HashMap<String, Any>()
                            mParams["id"] = sub_id
                            mParams["device_id"] = builder.toString()
                            sonUserAddDevice(mParams)
                        }
                    }
                }
        }
    }

    private val childUserDeviceAdapter = ChildUserDeviceAdapter()

    /**
     * Both values are read lazily from the launch params, so they are fixed for the life of this
     * screen.
     */
    private val title by params<String>()
    private val sub_id by params<Int>()

    /**
     * Sends the current page number on every request, and adds the sub-user id only when the list
     * is not the user's own.
     */
    override fun getListData() {
        super.getListData()
        val params = HashMap<String, Any>()
        params["page"] = page
        if (title == "mine"){
            getDeviceIndex(params)
        }else{
            params["id"] = sub_id
            getSubUserDevice(params)
        }
    }

    private fun getDeviceIndex(params: HashMap<String, Any>) {
        RetrofitManager.service.getDeviceIndex(params)
            .compose(NetTransformer())
            .compose(getRefreshTransformer())
            .compose(getStatusViewTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<DeviceIndexBean>() {
                override fun onSuccess(result: DeviceIndexBean) {
                    // Load-more stays enabled until the server reports the last page; for example,
                    // current_page 2 of last_page 5 leaves it on, and 5 of 5 turns it off.
                    findViewById<SmartRefreshLayout>(R.id.commonTitleSmartRefresh).setEnableLoadMore(
                        result.last_page != result.current_page
                    )
                    setDeviceIndexData(result.data)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    private fun getSubUserDevice(params: HashMap<String, Any>) {
        RetrofitManager.service.getSubUserDevice(params)
            .compose(NetTransformer())
            .compose(getRefreshTransformer())
            .compose(getStatusViewTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<DeviceIndexBean>() {
                override fun onSuccess(result: DeviceIndexBean) {
                    // Uses the same page check and data handling as the own-device request, so
                    // both lists page the same way.
                    findViewById<SmartRefreshLayout>(R.id.commonTitleSmartRefresh).setEnableLoadMore(
                        result.last_page != result.current_page
                    )
                    setDeviceIndexData(result.data)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }
    private fun setDeviceIndexData(data: List<DeviceIndexBean.Data>?) {
        // A null or empty first page clears the list and shows the empty view; an empty later page
        // keeps the rows already loaded.
        if (data.isNullOrEmpty()) {
            if (page == 1) {
                childUserDeviceAdapter.setList(null)
                findViewById<MultipleStatusView>(R.id.commonTitleStatusView).showEmpty()
            }
            return
        }
        findViewById<MultipleStatusView>(R.id.commonTitleStatusView).showContent()
        // Page 1 replaces the adapter contents, which clears out rows left from before a refresh;
        // later pages append.
        if (page == 1) {
            childUserDeviceAdapter.setList(data)
        } else {
            childUserDeviceAdapter.addData(data)
        }
    }

    private fun delSonDevice(params: HashMap<String, Any>,position: Int){
        RetrofitManager.service.delSonDevice(params)
            .compose(NetTransformer())
            .compose(getProgressTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<String>() {
                // Shows the server's hint text, kept apart from the result handled in onSuccess.
                override fun onSuccessHint(hint: String) {
                    ToastUtils.showShort(hint)
                }
                override fun onSuccess(result: String?) {
                    // Removes only the local row instead of reloading, so pages already loaded
                    // keep their scroll state.
                    childUserDeviceAdapter.removeAt(position)
                    val data = childUserDeviceAdapter.data
                    // Once the last visible row is gone, reloading either brings in rows from
                    // later pages or lets setDeviceIndexData show the empty view.
                    if (data.isNullOrEmpty()) {
                        refreshLoad()
                    }
                }
                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    private fun sonUserAddDevice(params: HashMap<String, Any>){
        RetrofitManager.service.sonUserAddDevice(params)
            .compose(NetTransformer())
            .compose(getProgressTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<String>() {
                override fun onSuccessHint(hint: String) {
                    ToastUtils.showShort(hint)
                }
                override fun onSuccess(result: String?) {
                    // A full reload is used because the response carries no rows, so the added
                    // devices can only appear by fetching the list again.
                    refreshLoad()
                }
                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    private fun postDeviceDelete(params: HashMap<String, Any>,position: Int){
        RetrofitManager.service.postDeviceDelete(params)
            .compose(NetTransformer())
            .compose(getProgressTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<String>() {
                override fun onSuccessHint(hint: String) {
                    ToastUtils.showShort(hint)
                }
                override fun onSuccess(result: String?) {
                    childUserDeviceAdapter.removeAt(position)
                    val data = childUserDeviceAdapter.data
                    if (data.isNullOrEmpty()) {
                        refreshLoad()
                    }
                }
                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }
    /**
     * Binds the list requests to this layout's SmartRefreshLayout, so each request ends the
     * refresh or load-more animation it started.
     */
    override fun <VT : Any?> getRefreshTransformer(): ObservableTransformer<VT, VT> {
        return SmartRefreshTransformer(findViewById(R.id.commonTitleSmartRefresh))
    }

    /**
     * Binds the list requests to this layout's MultipleStatusView; setDeviceIndexData then
     * switches it between the empty and content states.
     */
    override fun <VT : Any?> getStatusViewTransformer(): ObservableTransformer<VT, VT> {
        return MultipleStatusViewTransformer(findViewById(R.id.commonTitleStatusView))
    }
}
