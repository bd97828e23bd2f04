/*
 * Lets the logged-in user reset the login password with an SMS code sent to the stored number
 * Common.phone. The get-code button calls sendMsg, which checks that number, requests a code of
 * type resetpwd, and starts the shared countdown on the button once the send succeeds. The reset
 * button calls submit, which checks the typed code and both password fields, posts them to
 * setPasswd and finishes the screen on success. Both requests pass through the same chain:
 * NetTransformer, the progress transformer, then binding to the destroy event.
 */
package com.dalvora.client_broadcast.mine

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.AppCommon
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.utils.singleClick
import com.gartetix.lib_base.utils.countdown.GetCodeCountDown
import com.gartetix.lib_base.view.TitleView
import com.lihang.ShadowLayout
import com.dalvora.client_broadcast.R

/**
 * 修改密码
 */
class UpdatePasswordActivity : BaseActivity() {
    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TitleView>(R.id.rxTitle).setTitle("修改登录密码")
        // The countdown singleton is registered as a lifecycle observer here, before any click can
        // reach sendMsg and start a countdown on the button.
        lifecycle.addObserver(GetCodeCountDown.getInstance())
    }


    override fun initData(bundle: Bundle?) {
        // The label shows the form that AppCommon.hidePhoneNo returns, while both requests still
        // send Common.phone unchanged.
        findViewById<TextView>(R.id.passwordPhoneText).text=AppCommon.hidePhoneNo(Common.phone)
    }


    override fun addListener() {
        /**
         * 获取验证码
         */
        val getCodeView = findViewById<TextView>(R.id.getCodeLayout)
        // 500ms 内的重复点击忽略
        // singleClick keeps its click time per view, so this guard and the reset button's guard
        // never block each other.
        getCodeView.singleClick {
            sendMsg()
        }

        /**
         * 重置密码
         */
        val rePasswordView = findViewById<ShadowLayout>(R.id.rePasswordBtn)
        // 500ms 内的重复点击忽略
        rePasswordView.singleClick {
            submit()
        }
    }


    /**
     * 发送验证码
     */
    fun sendMsg(){
        val mobile=Common.phone
        // No request is made unless codeJudge accepts the stored number; the first argument is
        // passed as null.
        if (AppCommon.codeJudge(null, mobile)){
            RetrofitManager
                .service
                .sendMsg(hashMapOf("mobile" to mobile, "type" to "resetpwd"))
                .compose(NetTransformer())
                .compose(getProgressTransformer())
                .compose(bindUntilOnDestroyEvent())
                .subscribe(object : RxSubscribe<String>() {
                    override fun onFail(msg: String) {
                        ToastUtils.showShort(msg)
                    }

                    override fun onSuccess(result: String?) {
                        ToastUtils.showShort("验证码发送成功")
                        // The countdown starts only after the server accepts the send, so a failed
                        // send leaves the button ready for a retry, apart from singleClick's 500
                        // ms guard.
                        AppCommon.getCodeCountDown(null,findViewById<TextView>(R.id.getCodeLayout))
                    }

                })
        }
    }


    /**
     * 提交
     */
    fun submit() {
        val phone = Common.phone
        // The code and both passwords are trimmed, so leading or trailing spaces never reach
        // validation or the server.
        val code = findViewById<EditText>(R.id.passwordCodeText).text.toString().trim()
        val pass = findViewById<EditText>(R.id.passwordText).text.toString().trim()
        val pass2 = findViewById<EditText>(R.id.passwordAgainText).text.toString().trim()
        // registerJudge gets the phone, code and both password entries; nothing is sent unless it
        // returns true.
        if (AppCommon.registerJudge(null, phone, code, pass, pass2)) {
            // password carries the first entry and newpassword the confirmation entry, not an old
            // and a new password.
            hashMapOf(
                "mobile" to phone,
                "code" to code,
                "password" to pass,
                "newpassword" to pass2
            ).apply {
                RetrofitManager.service.setPasswd(this).compose(NetTransformer())
                    .compose(getProgressTransformer())
                    .compose(bindUntilOnDestroyEvent())
                    .subscribe(object : RxSubscribe<String>() {
                        // This RxSubscribe callback only toasts the text it is given; closing the
                        // screen is left to onSuccess.
                        override fun onSuccessHint(result: String) {
                            ToastUtils.showShort(result)
                        }

                        override fun onSuccess(result: String?) {
                            // The screen closes without setting a result for the caller.
                            finish()
                        }

                        override fun onFail(msg: String) {
                            ToastUtils.showShort(msg)
                        }
                    })
            }
        }
    }


    /**
     * 是否需要使用键盘自适应
     */
    override fun keyboardEnable() = false
    override fun getLayoutId(): Int {
        return R.layout.activity_update_password
    }
}
