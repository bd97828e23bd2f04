/*
 * Closes the user's account after checking an SMS code. The masked form of Common.phone is shown,
 * and getCode asks the server to send a code of type "destruction" to the unmasked number. On
 * success it starts a countdown on the get-code view. The confirm button opens a dialog, and only
 * its confirm action runs postCloseAccount. That method sends the entered code and, on success,
 * posts TokenFailureEvent("destruction") on EventBus. The countdown instance is added as an
 * observer of this activity's lifecycle in initView, before any code can be requested.
 */
package com.dalvora.client_broadcast.mine

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.AppCommon
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.event.TokenFailureEvent
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.utils.countdown.GetCodeCountDown
import com.gartetix.lib_base.utils.singleClick
import com.gartetix.lib_base.view.TitleView
import com.lihang.ShadowLayout
import com.lxj.xpopup.XPopup
import com.dalvora.client_broadcast.R
import java.util.HashMap
import org.greenrobot.eventbus.EventBus

/**
 *
 * @Description 注销账号activity
 */
class CancelAccountActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_close_account

    override fun keyboardEnable(): Boolean = false

    override fun initView(savedInstanceState: Bundle?) {
        // The object from GetCodeCountDown.getInstance() is added as a lifecycle observer here, so
        // it receives this activity's lifecycle events.
        lifecycle.addObserver(GetCodeCountDown.getInstance())
        findViewById<TitleView>(R.id.rxTitle).setTitle("注销账号")
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Only the masked number is displayed; getCode still sends the raw Common.phone value.
        findViewById<TextView>(R.id.closeAccountPhoneText).text =
            AppCommon.hidePhoneNo(Common.phone)
    }

    override fun addListener() {
        val getCodeLayout = findViewById<TextView>(R.id.getCodeLayout)
        // ignore repeated clicks within 500 ms
        getCodeLayout.singleClick {
            getCode()
        }
        val confirmCloseAccount = findViewById<ShadowLayout>(R.id.confirmCloseAccount)
        // ignore repeated clicks within 500 ms
        confirmCloseAccount.singleClick {
            closeAccount()
        }
    }

    private fun closeAccount() {
        // The dialog width is the screen width minus 100 dp. Its confirm action calls
        // postCloseAccount, and the cancel action is null, so cancelling only closes the dialog.
        XPopup.Builder(mContext)
            .maxWidth(ScreenUtils.getScreenWidth() - SizeUtils.dp2px(100f))
            .isDestroyOnDismiss(true)
            .asConfirm(
                "提示", "请确认是否要注销账号？",
                "取消", com.gartetix.lib_base.R.color.color_66,
                "确定", com.gartetix.lib_base.R.color.color_themes,
                { postCloseAccount() }, null, false
            )
            .show()
    }

    private fun postCloseAccount() {
        // The code is checked only after the user confirms in the dialog, so an empty code still
        // shows the dialog first and the toast appears afterwards.
        val codeStr: String = findViewById<EditText>(R.id.closeAccountCodeText).text.trim().toString()
        if (codeStr.isEmpty()) {
            ToastUtils.showShort("请输入验证码")
            return
        }
        val params = HashMap<String, Any>()
        params["code"] = codeStr
        RetrofitManager.service
            .postCloseAccount(params)
            .compose(NetTransformer())
            .compose(getProgressTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<String>() {
                override fun onSuccess(result: String) {
                    ToastUtils.showShort("注销成功")
                    // This screen does not finish itself on success; whatever handles the event is
                    // left to react to the closed account.
                    EventBus.getDefault().post(TokenFailureEvent("destruction"))
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    /**
     * 获取验证码
     */
    private fun getCode() {
        val phone = Common.phone
        // The send is skipped whenever codeJudge returns false for this phone value; the first
        // argument is passed as null.
        if (!AppCommon.codeJudge(null,phone)) return
        val params = HashMap<String,Any>()
        params["mobile"] = phone
        // The type "destruction" matches the string carried by the event posted after a successful
        // close.
        params["type"] = "destruction"
        RetrofitManager.service
            .sendMsg(params)
            .compose(NetTransformer())
            .compose(getProgressTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object :RxSubscribe<String>(){
                override fun onSuccess(result: String?) {
                    ToastUtils.showShort("验证码发送成功")
                    // The countdown starts only after the server has accepted the send, and it
                    // runs on the same getCodeLayout view that triggers getCode.
                    AppCommon.getCodeCountDown(null,findViewById<TextView>(R.id.getCodeLayout))
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }

            })
    }

}
