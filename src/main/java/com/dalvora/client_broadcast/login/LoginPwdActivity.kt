/*
 * Signs in with mobile and password, optionally remembering the password in Common. When
 * Common.savePwd is set, initData fills in the stored phone and password, and each checkbox click
 * writes the checked state back to savePwd. Submit validates the input and posts it. On success it
 * stores the user id, token and phone in Common, and the password only if savePwd is still on,
 * then opens the main route and finishes. The register and forget links open their screens by
 * route string through Butterfly.
 */
package com.dalvora.client_broadcast.login

import android.os.Bundle
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.AppCommon
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.bean.LoginBean
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.utils.singleClick
import com.dalvora.client_broadcast.R
import kotlinx.android.synthetic.main.activity_login_pwd.*
import zlc.season.butterfly.Butterfly

class LoginPwdActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_login_pwd

    override fun fitsSystemWindows(): Boolean = false

    override fun keyboardEnable(): Boolean = false

    override fun getColorTheme(): Int = com.gartetix.lib_base.R.color.tou_ming

    override fun initView(savedInstanceState: Bundle?) {
        loginPwdClose.singleClick { finish() }
        // The show/hide flag lives in AppCommon, so it is reset to false each time this screen is
        // created.
        AppCommon.loginPwdShowHide = false
    }

    override fun initData(bundle: Bundle?) {
        if(Common.savePwd) {
            loginKeepPwdCheckBox.isChecked = Common.savePwd
            loginPwdMobile.setText(Common.phone)
            // setSelection with the text length puts the cursor after the restored text. For an
            // 11-character phone the cursor lands at index 11.
            loginPwdMobile.setSelection(Common.phone.length)
            loginPwdInputPwd.setText(Common.pwd)
            loginPwdInputPwd.setSelection(Common.pwd.length)
        }
    }

    override fun addListener() {
        AppCommon.loginClearInput(loginPwdMobile, loginPwdClear)
        AppCommon.loginHideShow(loginPwdInputPwd, loginPwdShow, loginPwdShowIv)
        AppCommon.seeUserAgreement(this, userAgreement, privacyAgreement)
        // The checkbox state is copied on every click and is read again when a login succeeds.
        loginKeepPwdCheckBox.singleClick{ Common.savePwd = loginKeepPwdCheckBox.isChecked }
        loginPwdRegister.singleClick{ Butterfly.agile("local_host://login/register").carry(mContext) }
        loginPwdForget.singleClick{ Butterfly.agile("local_host://login/forget").carry(mContext) }
        loginPwdBtn.singleClick{ submit() }
    }

    private fun submit() {
        val mobile = loginPwdMobile.text.toString().trim()
        val pwd = loginPwdInputPwd.text.toString().trim()
        // loginJudge also receives the agreement view, and a false result stops before any
        // request.
        if(!AppCommon.loginJudge(2, loginAgreement, mobile, pwd)) return
        val params = hashMapOf<String, Any>().apply {
            put("mobile", mobile)
            put("password", pwd)
        }
        RetrofitManager.service
            .login(params)
            .compose(NetTransformer())
            .compose(getProgressTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object: RxSubscribe<LoginBean>() {
                override fun onSuccess(result: LoginBean) {
                    ToastUtils.showShort("登录成功")
                    // savePwd is read at success time, and when it is off Common.pwd is not
                    // cleared here.
                    if(Common.savePwd) {
                        Common.pwd = pwd
                    }
                    Common.userId = result.userinfo.user_id
                    Common.token = result.userinfo.token
                    // This is the same trimmed mobile that was sent in the request.
                    Common.phone = params["mobile"].toString()
                    Butterfly.agile("local_host://main").carry(mContext)
                    // Finishing after starting the main route leaves the login screen out of the
                    // back stack.
                    finish()
                }
                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }
}
