/*
 * Adds a sub-user: the form collects a name, mobile number and verification code, and another page
 * is used to pick devices. sendMsg requests a code for the typed mobile number and starts a
 * countdown on the button. The device page returns its selection as JSON, which fills the adapter.
 * postSubAdd checks the fields, joins the ids of the checked rows, posts everything, and on
 * success returns a result to the calling page. The adapter's list is the state shared by the
 * picker callback and the submit step.
 */
package com.dalvora.client_broadcast.mine

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.AppCommon
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.bean.DeviceIndexBean
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.utils.countdown.GetCodeCountDown
import com.gartetix.lib_base.utils.singleClick
import com.google.gson.reflect.TypeToken
import com.dalvora.client_broadcast.R
import com.dalvora.client_broadcast.mine.adapter.ChildAddDeviceAdapter
import kotlinx.android.synthetic.main.activity_child_user_add.*
import zlc.season.butterfly.Butterfly

class ChildUserAddActivity : BaseActivity() {
    private val childAddDeviceAdapter = ChildAddDeviceAdapter()

    override fun initView(savedInstanceState: Bundle?) {
        // The shared countdown instance observes this activity's lifecycle; sendMsg starts it
        // through AppCommon.getCodeCountDown.
        lifecycle.addObserver(GetCodeCountDown.getInstance())
        rxTitle.setTitle("添加用户")

        childUserAddDeviceListRv.layoutManager = LinearLayoutManager(mContext)
        childUserAddDeviceListRv.adapter = childAddDeviceAdapter
    }

    override fun addListener() {
        childUserAddGetCode.singleClick {
            sendMsg()
        }

        childUserAddDeviceList.singleClick {
            // Pick devices on the device task page; the selection comes back as JSON under "key"
            Butterfly.agile("local_host://device_task")
                .params("key" to "addUserDevice")
                .carry(mContext) {
                    // An empty bundle or a missing key means nothing was chosen, and the current
                    // list stays as it is.
                    if (it.isEmpty) return@carry
                    val data = it.getString("key")
                    if (data.isNullOrEmpty()) return@carry

                    // The TypeToken keeps the element type at runtime, so Gson builds
                    // DeviceIndexBean.Data objects rather than generic maps.
                    val typeToken = object : TypeToken<MutableList<DeviceIndexBean.Data>>() {}.type
                    val deviceList: MutableList<DeviceIndexBean.Data> = GsonUtils.fromJson(data, typeToken)
                    // setList replaces any earlier selection instead of adding to it.
                    childAddDeviceAdapter.setList(deviceList)
                }
        }

        childUserAddBtn.singleClick {
            postSubAdd()
        }
    }

    /**
     * Fields are checked in order, and the first empty one shows its toast and stops the submit
     * before any request is built.
     */
    private fun postSubAdd() {
        val name = childUserAddName.text.toString().trim()
        if (name.isEmpty()) {
            ToastUtils.showShort("请输入用户姓名")
            return
        }

        val mobile = childUserAddMobile.text.toString().trim()
        if (mobile.isEmpty()) {
            ToastUtils.showShort("请输入用户手机号码")
            return
        }

        val code = childUserAddCode.text.toString().trim()
        if (code.isEmpty()) {
            ToastUtils.showShort("请输入验证码")
            return
        }

        val params = hashMapOf<String, Any>()
        params["username"] = name
        params["mobile"] = mobile
        params["code"] = code

        // Comma-separated ids of the checked devices
        val deviceIds = StringBuilder()
        // Only rows with check set are used. For example, if ids 3 and 7 are checked, the value
        // sent is "3,7"; if no row is checked, an empty string is sent.
        childAddDeviceAdapter.data
            .filter { it.check }
            .forEach {
                // The comma goes only before the second and later ids, so the string never starts
                // with a separator.
                if (deviceIds.isNotEmpty()) deviceIds.append(",")
                deviceIds.append(it.id)
            }
        params["device_id"] = deviceIds.toString()

        // bindUntilOnDestroyEvent ties the request to this activity's destroy event.
        RetrofitManager.service
            .postSubAdd(params)
            .compose(NetTransformer())
            .compose(getProgressTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<String>() {
                override fun onSuccessHint(hint: String) {
                    ToastUtils.showShort(hint)
                }

                override fun onSuccess(result: String) {
                    // On success, this page retreats and hands the pair back to the page that
                    // opened it.
                    Butterfly.retreat("key" to "value")
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    private fun sendMsg() {
        val mobileNumber = childUserAddMobile.text.toString().trim()
        // If AppCommon.codeJudge rejects the number, no request is sent.
        if (!AppCommon.codeJudge(null, mobileNumber)) return

        val params = hashMapOf<String, Any>()
        params["mobile"] = mobileNumber
        params["type"] = "sub"

        RetrofitManager.service
            .sendMsg(params)
            .compose(NetTransformer())
            .compose(getProgressTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<String>() {
                override fun onSuccess(result: String) {
                    ToastUtils.showShort("验证码发送成功")
                    // The countdown starts only after the server accepts the request; a failure
                    // shows only the message.
                    AppCommon.getCodeCountDown(null, childUserAddGetCode)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    override fun getLayoutId(): Int = R.layout.activity_child_user_add

    override fun keyboardEnable(): Boolean = false

    override fun initData(savedInstanceState: Bundle?) {
    }
}
