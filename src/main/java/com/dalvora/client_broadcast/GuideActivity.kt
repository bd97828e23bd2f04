/*
 * Gates app startup behind consent to the service terms: initData either shows the consent popup
 * or, when Common.guide is already true, goes straight to initSDK. The popups report back through
 * CallBackListener with the strings "agree" or "disagree". Agreeing runs initSDK. Refusing opens a
 * second popup, where refusing again closes the activity and agreeing reopens the first popup.
 * initSDK sets up the shared libraries, sets Common.guide to true and hands over to
 * WelcomeActivity, so it runs only after consent.
 */
package com.dalvora.client_broadcast

import android.os.Bundle
import android.view.Gravity
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.callback.CallBackListener
import com.gartetix.lib_base.utils.xUpdate.UpDataUtils
import com.lxj.xpopup.XPopup
import tech.oom.idealrecorder.IdealRecorder
import zlc.season.butterfly.Butterfly

class GuideActivity : BaseActivity() {

    //服务协议弹窗
    private var guideDialog: GuideDialog? = null

    //服务协议二次弹窗
    private var guideTwiceDialog: GuideTwiceDialog? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_welcome
    }

    /**
     * Common.guide picks the path: false shows the consent popup, and true means consent was
     * already given, so setup runs at once.
     */
    override fun initData(bundle: Bundle?) {
        if (!Common.guide) {
            showGuide()
        } else {
            initSDK()
        }
    }

    private fun showGuide() {
        // The popup and its listener are built once and kept in the field, so a later call, such
        // as a return from the second popup, passes the same instance to XPopup again.
        if (guideDialog == null) {
            guideDialog = GuideDialog(mContext, object : CallBackListener {
                //CallBackListener接口用于接收点击事件回调
                override fun onListener(result: Any) {

                    // The cast requires the listener to receive a String, and any string other
                    // than the two handled here does nothing and opens no further popup.
                    if (result as String == "disagree") {
                        showGuideTwice()
                    } else if (result == "agree") {
                        initSDK()
                    }
                }

            })
        }
        // Outside taps and the back key are turned off, so the popup's own buttons are the only
        // way to leave it.
        XPopup.Builder(mContext)
            .dismissOnTouchOutside(false) //点击外部是否关闭弹窗
            .dismissOnBackPressed(false)//返回键是否关闭弹窗
            .isDestroyOnDismiss(true)//当弹框消失时是否销毁弹框,对于一次性弹框,设为true会更加节省内存
            .asCustom(guideDialog)
            .show()


    }

    private fun showGuideTwice() {
        if (guideTwiceDialog == null) {
            guideTwiceDialog = GuideTwiceDialog(mContext, object : CallBackListener {
                //CallBackListener接口用于接收点击事件回调
                override fun onListener(result: Any) {

                    // A second refusal ends the activity without running any setup.
                    if (result as String == "disagree") {
                        finish()
                    } else if (result == "agree") {
                        // Here "agree" means going back to read the terms, so the first popup is
                        // shown again instead of starting setup.
                        showGuide()
                    }
                }

            })
        }
        XPopup.Builder(mContext)
            .dismissOnTouchOutside(false) //点击外部是否关闭弹窗
            .dismissOnBackPressed(false)//返回键是否关闭弹窗
            .isDestroyOnDismiss(true)//当弹框消失时是否销毁弹框,对于一次性弹框,设为true会更加节省内存
            .asCustom(guideTwiceDialog)
            .show()


    }

    private fun initSDK() {
        // Sets the default toast style, centred and in the app's toast colours, before any later
        // setup step can show a toast.
        ToastUtils.getDefaultMaker().setGravity(Gravity.CENTER, 0, 0)
            .setBgColor(ContextCompat.getColor(this, R.color.toast_color_bg))
            .setTextColor(ContextCompat.getColor(this, R.color.toast_color_txt))
        //设置公共Map
        Common.setCommonHashMap()
        // Butterfly and the recorder log only when the app is a debug build.
        Butterfly.enableLog(AppUtils.isAppDebug())
        IdealRecorder.getInstance()
            .init(
                this,
                AppUtils.isAppDebug()
            ) //初始化录音器，第二个参数为是否打印日志
        //版本更新
        UpDataUtils.initUpdate()
        // The flag is set only after every setup call above has returned, so an exception during
        // setup leaves it false.
        Common.guide = true
        startActivity(WelcomeActivity::class.java)
        // Finishing after the start removes the consent screen from the back stack.
        finish()
    }

    override fun fitsSystemWindows(): Boolean {
        return false
    }

    override fun getColorTheme(): Int {
        return com.gartetix.lib_base.R.color.tou_ming
    }

    override fun initView(savedInstanceState: Bundle?) {

    }
}
