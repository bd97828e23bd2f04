/*
 * Builds the settings screen: it shows the app version and the image-cache size, opens the
 * agreement pages, clears caches, routes to account cancellation, logs out, and checks for and
 * downloads updates. initData runs a silent version check. When the server reports an installable
 * file, that check only marks the version row. A later tap on the marked row repeats the check
 * with show set, which opens the update dialog. Confirming that dialog downloads the file through
 * XUpdate while a progress popup follows it, then starts installation. Logout posts a
 * TokenFailureEvent for other code to act on.
 */
package com.dalvora.client_broadcast.mine

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.App
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.base.WebUrlActivity
import com.gartetix.lib_base.bean.CheckVersionBean
import com.gartetix.lib_base.callback.CallBackListener
import com.gartetix.lib_base.event.TokenFailureEvent
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.utils.CleanDataUtils
import com.gartetix.lib_base.utils.GlideCacheUtil
import com.gartetix.lib_base.utils.singleClick
import com.gartetix.lib_base.utils.xUpdate.UpDataProgressPopupWindow
import com.gartetix.lib_base.utils.xUpdate.UpDataVPopupWindow
import com.gartetix.lib_base.view.TitleView
import com.lxj.xpopup.XPopup
import com.dalvora.client_broadcast.R
import com.xuexiang.xupdate.XUpdate
import com.xuexiang.xupdate._XUpdate
import com.xuexiang.xupdate.service.OnFileDownloadListener
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import zlc.season.butterfly.Butterfly
import java.io.File

class SettingsActivity : BaseActivity() {

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TitleView>(R.id.rxTitle).setTitle("设置")
    }

    override fun initData(bundle: Bundle?) {
        // Silent check: show defaults to false, so a found update only reveals the badge and
        // changes the label, and never opens the dialog.
        getCheckVersion()
    }

    override fun addListener() {
        //服务协议
        val userAgreement = findViewById<FrameLayout>(R.id.userAgreement)
        userAgreement.singleClick {
            seeUserAgreement(WebUrlActivity::class.java)
        }
        //隐私协议
        val privacyPolicy = findViewById<FrameLayout>(R.id.privacyPolicy)
        privacyPolicy.singleClick {
            seePrivacyPolicy(WebUrlActivity::class.java)
        }
        findViewById<TextView>(R.id.newVersionsTv02).run {
            text = "v${AppUtils.getAppVersionName()}"
        }
        // Measuring the Glide cache reads the disk, so it runs on the IO dispatcher. The formatted
        // text is then handed to the main dispatcher, because views may only be touched there.
        // Neither scope is tied to the activity's lifecycle.
        CoroutineScope(Dispatchers.IO).launch {
            val formatSize = CleanDataUtils.getFormatSize(
                GlideCacheUtil.getInstance().getCacheSize(App.context)
            )
            CoroutineScope(Dispatchers.Main).launch {
                findViewById<TextView>(R.id.clearCacheTv).text = formatSize
            }
        }
        //清理缓存
        val clearCache = findViewById<FrameLayout>(R.id.clearCache)
        clearCache.singleClick {
            clearCache()
        }
        //账号注销
        val closeAccount = findViewById<FrameLayout>(R.id.closeAccount)
        closeAccount.singleClick {
            // The route string is handed to Butterfly with this activity's context, and nothing is
            // awaited here.
            Butterfly.agile("local_host://cancelAccount").carry(mContext)
        }
        //退出登录
        val logout = findViewById<TextView>(R.id.logout)
        logout.singleClick {
            loginOut()
        }
        //版本检测
        val newVersions = findViewById<FrameLayout>(R.id.newVersions)
        newVersions.singleClick {
            // Only getCheckVersionSuccess makes the badge visible, so taps before an update is
            // known do nothing. A visible badge sends a fresh request with show set instead of
            // reusing the earlier result.
            if(findViewById<CircleImageView>(R.id.newVersionsIv).visibility == View.VISIBLE){
                getCheckVersion(true)
            }
        }
    }

    /**
     * Only the confirm button starts the request. Cancel has no listener, and the dialog is
     * discarded on dismiss.
     */
    fun loginOut() {
        XPopup.Builder(mContext)
            .isDestroyOnDismiss(true)
            .asConfirm("提示", "是否确认退出登录？", "取消", "确定", {
                postLogout()
            }, null, false).show()
    }

    private fun postLogout() {
        //创建一个map对象命名为map
        val map = HashMap<String, Any>()
        //在map对象存入的内容
        map["type"] = "logout"

        RetrofitManager.service.logout(map)
            .compose(NetTransformer())
            .compose(getProgressTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<String>() {
                override fun onSuccess(result: String?) {
                    // This screen does nothing else on success. Ending the session is left to
                    // subscribers of the "destruction" TokenFailureEvent.
                    EventBus.getDefault().post(TokenFailureEvent("destruction"))
                }
                // The server's failure message is shown as-is, and the user stays on this screen.
                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    fun clearCache() {
        XPopup.Builder(mContext)
            .maxWidth(ScreenUtils.getScreenWidth() - SizeUtils.dp2px(100f))
            .isDestroyOnDismiss(true) //对于只使用一次的弹窗，推荐设置这个
            .asConfirm("提示", "确定要清除缓存吗？", "取消", com.gartetix.lib_base.R.color.color_66, "清除缓存", com.gartetix.lib_base.R.color.color_themes, {
                // Clearing runs synchronously inside the confirm callback. The label is then set
                // to a fixed 0.00MB instead of being measured again.
                CleanDataUtils.clearAllCache(App.context)
                findViewById<TextView>(R.id.clearCacheTv).text = "0.00MB"
                ToastUtils.showShort("缓存清除成功")
            }, null, false).show()
    }

    //获取APP版本信息
    fun getCheckVersion(show: Boolean = false) {
        //创建一个map对象命名为map
        val map = HashMap<String, Any>()
        //在map对象存入的内容
        map["type"] = "1"
        // The current version name, for example 1.2.0, is sent for the server to compare. type is
        // always "1".
        map["versions_number"] = AppUtils.getAppVersionName()

        RetrofitManager.service.getCheckVersion(map)
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<CheckVersionBean>() {
                override fun onSuccess(result: CheckVersionBean) {
                    getCheckVersionSuccess(result, show)
                }

                // Failures are ignored. A failed check leaves the row in its default state and
                // shows no message, even when show was requested.
                override fun onFail(msg: String) {
                }
            })
    }

    fun getCheckVersionSuccess(result: CheckVersionBean, show: Boolean = false) {
        //没有新版本安装包时不提示更新
        if(result.versions_file.isNullOrEmpty())return
        findViewById<TextView>(R.id.newVersionsTv01).text = "版本更新"
        findViewById<CircleImageView>(R.id.newVersionsIv).visibility = View.VISIBLE
        if(show) setUpDataV(result)
    }

    private fun setUpDataV(result: CheckVersionBean) {
        // The progress view is held apart from its popup wrapper, so download callbacks can move
        // the bar while the wrapper is shown or dismissed.
        val upDataProgress = UpDataProgressPopupWindow(mContext)
        //下载进度弹窗
        val upDataProgressPopup = XPopup.Builder(mContext)
            .dismissOnTouchOutside(false)
            .dismissOnBackPressed(false)
            .isDestroyOnDismiss(true) //对于只使用一次的弹窗，推荐设置这个
            .asCustom(upDataProgress)
        //版本更新弹窗
        val window = UpDataVPopupWindow(mContext, result.content,
            result.versions_number, result.is_coerce, object : CallBackListener {
            override fun onListener(data: Any) {
            // The APK is saved under the app's external files path. The URL is the download.host
            // system property, or its built-in default, followed by versions_file, so
            // versions_file must be a path and not a full address.
            XUpdate.newBuild(mContext)
                .apkCacheDir(PathUtils.getExternalAppFilesPath())
                .build()
                .download(System.getProperty("download.host", "https://update.example") + result.versions_file, object : OnFileDownloadListener {
                    override fun onStart() {
                        // The isShow check keeps a repeated onStart from showing the popup a
                        // second time.
                        if (upDataProgress.isShow.not()) upDataProgressPopup.show()
                    }

                    override fun onProgress(progress: Float, total: Long) {
                        // progress arrives as a fraction and is scaled to a whole percent, so 0.42
                        // becomes 42.
                        upDataProgress.setProgress((progress * 100).toInt())
                    }

                    override fun onCompleted(file: File): Boolean {
                        // The progress popup is closed before installation starts, and only if it
                        // is showing.
                        if (upDataProgressPopup.isShow) upDataProgressPopup.dismiss()
                        ToastUtils.showShort("新版本下载成功")
                        //开始安装
                        _XUpdate.startInstallApk(mContext, file)
                        return false
                    }

                    override fun onError(throwable: Throwable) {
                        ToastUtils.showShort("新版本下载失败")
                        // The progress popup ignores back presses and outside touches, so without
                        // this dismiss a failed download would leave it on screen.
                        if (upDataProgressPopup.isShow) upDataProgressPopup.dismiss()
                    }
                })
            }
        })
        // The update dialog also ignores outside touches and back presses, so it can only be left
        // through the controls inside UpDataVPopupWindow.
        XPopup.Builder(mContext)
            .dismissOnTouchOutside(false) //触摸外部无法消失
            .dismissOnBackPressed(false)
            .isDestroyOnDismiss(true) //对于只使用一次的弹窗，推荐设置这个
            .asCustom(window)
            .show()
    }

    override fun getLayoutId(): Int = R.layout.activity_settings

}
