/*
 * Resets a forgotten password in two steps: the user asks for an SMS code for the typed mobile,
 * then submits that mobile, the code and the new password typed twice. Both requests run through
 * the same Rx chain of NetTransformer, a progress transformer and binding to the destroy event.
 * The shared countdown singleton is attached to this activity's lifecycle in initView, before any
 * code request can start it on the get-code button. A successful reset closes the screen, while
 * failures only show the message.
 */
package com.dalvora.client_broadcast.login

import android.os.Bundle
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.AppCommon
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.utils.countdown.GetCodeCountDown
import com.gartetix.lib_base.utils.singleClick
import com.dalvora.client_broadcast.R
import kotlinx.android.synthetic.main.activity_forget_pwd.*

class ForgetActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_forget_pwd

    override fun fitsSystemWindows(): Boolean = false

    override fun keyboardEnable(): Boolean = false

    override fun getColorTheme(): Int = com.gartetix.lib_base.R.color.tou_ming

    override fun initView(savedInstanceState: Bundle?) {
        // GetCodeCountDown is a single shared instance, so it is registered as a lifecycle
        // observer here before sendMsg can start a countdown.
        lifecycle.addObserver(GetCodeCountDown.getInstance())
        loginForgetClose.singleClick { finish() }
    }

    override fun initData(bundle: Bundle?) {

    }

    override fun addListener() {
        loginForgetGetCode.singleClick{ sendMsg() }
        loginForgetBtn.singleClick{ submit() }
    }

    private fun sendMsg() {
        val mobile = loginForgetMobile.text.toString().trim()
        // A false result from codeJudge ends the call with no request sent.
        if(!AppCommon.codeJudge(null, mobile)) return
        val params = hashMapOf<String, Any>().apply {
            put("mobile", mobile)
            put("type", "resetpwd")
        }
        RetrofitManager.service
            .sendMsg(params)
            .compose(NetTransformer())
            .compose(getProgressTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object: RxSubscribe<String>() {
                override fun onSuccess(result: String?) {
                    ToastUtils.showShort("验证码发送成功")
                    // The countdown starts only after the server confirms the send, so a failed
                    // request leaves the button usable for another try.
                    AppCommon.getCodeCountDown(null, loginForgetGetCode)
                }
                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    private fun submit() {
        val mobile = loginForgetMobile.text.toString().trim()
        val code = loginForgetCode.text.toString().trim()
        val newPwd = loginForgetPwd.text.toString().trim()
        val againPwd = loginForgetPwd2.text.toString().trim()
        // The validation used for registration also checks these four reset inputs, and a false
        // result sends nothing.
        if(!AppCommon.registerJudge(null, mobile, code, newPwd, againPwd)) return
        val params = hashMapOf<String, Any>().apply {
            put("mobile", mobile)
            put("code", code)
            put("password", newPwd)
            // Both password entries are sent, under "password" and "newpassword".
            put("newpassword", againPwd)
        }
        RetrofitManager.service
            .forget(params)
            .compose(NetTransformer())
            .compose(getProgressTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object: RxSubscribe<String>() {
                // The server's hint text is shown as a toast, and onSuccess separately closes the
                // screen.
                override fun onSuccessHint(result: String) {
                    ToastUtils.showShort(result)
                }
                override fun onSuccess(result: String?) {
                    finish()
                }
                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }
}
