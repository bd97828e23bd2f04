/*
 * Hosts the app's three tab fragments and owns the long-lived services they share: a WebSocket
 * agent, a PCM recorder and an update check. initView builds the fragments before initNavBar hands
 * them to the navigation bar. initData then connects the agent and asks the server whether a newer
 * version exists. record() streams each captured audio block over the agent as a hex-encoded voice
 * message tagged with deviceIds, while feeding the wave view, and the end of a recording posts a
 * RecorderStopEvent. onDestroy tears down the recorder and the connection, and leaving by the back
 * key takes two presses within two seconds.
 */
package com.dalvora.client_broadcast

import android.graphics.Color
import android.media.AudioFormat
import android.media.MediaRecorder
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.bean.CheckVersionBean
import com.gartetix.lib_base.callback.CallBackListener
import com.gartetix.lib_base.event.RecorderStopEvent
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.utils.xUpdate.UpDataProgressPopupWindow
import com.gartetix.lib_base.utils.xUpdate.UpDataVPopupWindow
import com.lodz.android.hermes.contract.Hermes
import com.lodz.android.hermes.contract.OnSubscribeListener
import com.lodz.android.hermes.modules.HermesInit
import com.lxj.xpopup.XPopup
import com.next.easynavigation.view.EasyNavigationBar
import com.dalvora.client_broadcast.crontab.TimedTaskFragment
import com.dalvora.client_broadcast.device.DeviceFragment
import com.dalvora.client_broadcast.mine.MineFragment
import com.xuexiang.xupdate.XUpdate
import com.xuexiang.xupdate._XUpdate
import com.xuexiang.xupdate.service.OnFileDownloadListener
import org.greenrobot.eventbus.EventBus
import tech.oom.idealrecorder.IdealRecorder
import tech.oom.idealrecorder.StatusListener
import tech.oom.idealrecorder.play.AudioPlayerHandler
import tech.oom.idealrecorder.utils.BytesTransUtil
import tech.oom.idealrecorder.widget.WaveView
import java.io.File
import java.nio.ByteBuffer
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask

class MainActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun fitsSystemWindows(): Boolean {
        return false
    }

    override fun getColorTheme(): Int {
        return com.gartetix.lib_base.R.color.tou_ming
    }

    override fun keyboardEnable(): Boolean {
        return false
    }

    override fun useEventBus(): Boolean {
        return true
    }

    private lateinit var deviceFragment: DeviceFragment
    private lateinit var timedTaskFragment: TimedTaskFragment
    private lateinit var mineFragment: MineFragment
    /**
     * Tab titles; index i pairs with fragments[i], normalIcon[i] and selectIcon[i], so all four
     * must keep the same order and length.
     */
    private val tabText = arrayOf("设备", "定时任务", "我的")
    private var fragments: MutableList<Fragment> = ArrayList()
    private val normalIcon =
        intArrayOf(R.drawable.tab_icon_01, R.drawable.tab_icon_03, R.drawable.tab_icon_05)
    private val selectIcon =
        intArrayOf(R.drawable.tab_icon_02, R.drawable.tab_icon_04, R.drawable.tab_icon_06)

    /**
     * The fragments must be in the list before initNavBar runs, and they are added in tab order:
     * device, timed task, mine.
     */
    override fun initView(savedInstanceState: Bundle?) {
        deviceFragment = DeviceFragment.getInstance()
        timedTaskFragment = TimedTaskFragment.getInstance()
        mineFragment = MineFragment.getInstance()
        fragments.add(deviceFragment)
        fragments.add(timedTaskFragment)
        fragments.add(mineFragment)
        initNavBar()
    }

    //录音相关
    var idealRecorder: IdealRecorder? = null
    private var recordConfig: IdealRecorder.RecordConfig? = null
    private val audioPlayerHandler = AudioPlayerHandler()
    /**
     * Holds the connection built in receiveWebSocketData; it stays null when HermesInit returns no
     * agent, and every send goes through ?. so audio is then not sent.
     */
    var hermes: Hermes? = null
    /**
     * Device ids attached to every voice message; they stay empty until a caller assigns them.
     */
    var deviceIds: String = ""
    /**
     * The agent URL comes from the ws.url system property, with a built-in fallback, and is set
     * before receiveWebSocketData fetches the agent.
     */
    override fun initData(bundle: Bundle?) {
        HermesInit.setHermesAgent(System.getProperty("ws.url", "ws://broadcast.example:8282"))
        receiveWebSocketData()
        getCheckVersion()
    }

    /**
     * Registers the subscription listener on the agent and connects it with this activity; the
     * result is kept in hermes for sending and for teardown in onDestroy.
     */
    private fun receiveWebSocketData() {
        hermes = HermesInit.getHermesAgent()?.setOnSubscribeListener(object : OnSubscribeListener {
            override fun onMsgArrived(subTopic: String, msg: String) {

            }

            override fun onMsgArrived(subTopic: String, msg: ByteBuffer) {

            }

            override fun onSubscribeSuccess(topic: String?) {
                super.onSubscribeSuccess(topic)
            }

            override fun onSubscribeFailure(topic: String?, code: Throwable?) {
                super.onSubscribeFailure(topic, code)

            }
        })?.buildConnect(this)
    }

    /**
     * Takes the shared recorder once, then reconfigures it on every call, so each recording gets a
     * fresh file path, config and listener.
     */
    fun record() {
        if (idealRecorder == null) {
            idealRecorder = IdealRecorder.getInstance()
        }
        idealRecorder?.let {
            it.setRecordFilePath(getSaveFilePath())
            // 8000 Hz mono 16-bit PCM is 16000 bytes per second, so a full 30000 ms recording
            // holds about 480000 bytes of audio.
            recordConfig = IdealRecorder.RecordConfig(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
            // Caps a recording at 30000 ms and asks for volume updates every 200 ms; onVoiceVolume
            // does nothing with them.
            it.setRecordConfig(recordConfig)
                .setMaxRecordTime(30000)
                .setVolumeInterval(200)
            it.setStatusListener(statusListener)
            //2.开始录音
            it.start()
        }
    }

    /**
     * 获取文件储存路径
     */
    private fun getSaveFilePath(): String {
        // The millisecond timestamp keeps file names distinct between recordings, and the file is
        // created up front before its path is handed to the recorder.
        val path =
            PathUtils.getExternalAppFilesPath() + "/recode" + System.currentTimeMillis() + ".wav"
        FileUtils.createOrExistsFile(path)
        return path
    }

    /**
     * Receives the recorder callbacks; the object captures this activity, which is why onDestroy
     * detaches it.
     */
    private val statusListener = object : StatusListener {
        override fun onStartRecording() {
            LogUtils.d("开始录音")
        }

        override fun onRecordData(data: ShortArray, length: Int) {
            // Only the first length samples are valid, so the array is trimmed before each 16-bit
            // sample becomes two bytes; those bytes are then hex-encoded for the JSON body.
            val dataArray = BytesTransUtil.getInstance().Shorts2Bytes(data.copyOf(length))
            val dataHex = BytesTransUtil.conver2HexStr(dataArray)
            // Each block is sent as soon as it arrives, so the receiver gets a stream of small
            // voice messages rather than the saved file.
            hermes?.sendTopic(
                "",
                GsonUtils.toJson(RecordDataBean("voice", deviceIds, dataHex))
            )
            // Feeds one sample in 60 to the wave view; for a length of 1600 that is indices 0, 60
            // up to 1560, which makes 27 points.
            for (i in 0 until length step 60) {
                //设置波动数据
                findViewById<WaveView>(R.id.waveView).addData(data[i])
            }
        }

        override fun onRecordError(code: Int, errorMsg: String) {
            LogUtils.d("录音错误：$errorMsg")
        }

        override fun onFileSaveFailed(error: String) {
            LogUtils.d("文件保存失败")
        }

        override fun onFileSaveSuccess(fileUri: String) {
            LogUtils.d("文件保存成功,路径是$fileUri")
        }

        override fun onVoiceVolume(volume: Int) {

        }

        override fun onStopRecording() {
            LogUtils.d("录音结束")
            // Posted on the default EventBus so that subscribers learn the recording has ended.
            EventBus.getDefault().post(RecorderStopEvent())
        }
    }

    /**
     * Does nothing if record() has never run, because idealRecorder is then still null.
     */
    fun stopRecord() {
        idealRecorder?.stop()
    }

    /**
     * Swiping between pages is disabled (canScroll and smoothScroll are false), so pages change
     * only through the tab bar.
     */
    private fun initNavBar() {
        val navigationBar = findViewById<EasyNavigationBar>(R.id.navigationBar)
        navigationBar.defaultSetting()
            .titleItems(tabText)
            .normalIconItems(normalIcon)
            .selectIconItems(selectIcon)
            .fragmentList(fragments)
            .fragmentManager(supportFragmentManager)
            .iconSize(21)
            .tabTextSize(13)
            .tabTextTop(1)
            .normalTextColor(Color.parseColor("#000000"))
            .selectTextColor(Color.parseColor("#115AFF"))
            .scaleType(ImageView.ScaleType.CENTER_INSIDE)
            .navigationBackground(Color.parseColor("#ffffff"))
            .smoothScroll(false)
            .canScroll(false)
            .navigationHeight(50)
            .lineColor(Color.parseColor("#efefef"))
            .hasPadding(true)
            .textSizeType(1)
            .setOnTabLoadListener { }
            .setOnTabClickListener(object : EasyNavigationBar.OnTabClickListener {
                override fun onTabSelectEvent(view: View?, position: Int): Boolean {

                    return false
                }

                override fun onTabReSelectEvent(view: View?, position: Int): Boolean {

                    return false
                }

            })
            .setOnCenterTabClickListener {
                false
            }.build()
    }


    /**
     * Sends type "1" and the installed version name; the request is bound to this activity's
     * destroy event, so it is dropped once the activity is gone.
     */
    private fun getCheckVersion() {
        val map: MutableMap<String, Any?> = HashMap()
        map["type"] = "1"
        map["versions_number"] = AppUtils.getAppVersionName()
        RetrofitManager.service.getCheckVersion(map).compose(
            NetTransformer()
        ).compose(bindUntilOnDestroyEvent()).subscribe(object : RxSubscribe<CheckVersionBean>() {
            override fun onSuccess(result: CheckVersionBean) {
                getCheckVersionSuccess(result)
            }

            override fun onFail(msg: String) {
            }

        })
    }

    /**
     * A non-empty versions_file is the only sign of a newer build; null or empty means no prompt
     * is shown.
     */
    fun getCheckVersionSuccess(result: CheckVersionBean) {
        if (!result.versions_file.isNullOrEmpty()) {
            //有新版本
            setUpDataV(result)
        }
    }

    /**
     * The progress popup is built here but shown only when the download starts; both popups ignore
     * outside taps and back presses, so the user cannot close them partway through.
     */
    private fun setUpDataV(bean: CheckVersionBean) {//有新版本
        val updataProgress = UpDataProgressPopupWindow(mContext)
        val progressPopup = XPopup.Builder(mContext)
            .dismissOnTouchOutside(false)
            .dismissOnBackPressed(false)
            .isDestroyOnDismiss(true)
            .asCustom(updataProgress)


        val updatePopup = UpDataVPopupWindow(
            mContext,
            bean.content, bean.versions_number, bean.is_coerce, object : CallBackListener {
                // Runs when the update popup fires its callback; versions_file is appended to the
                // download.host property or to its fallback to form the download address.
                override fun onListener(data: Any) {
                    //xupdate跟新
                    XUpdate.newBuild(mContext).apkCacheDir(PathUtils.getExternalAppFilesPath())
                        .build().download(
                            System.getProperty("download.host", "https://broadcast.example") + bean.versions_file,
                            object : OnFileDownloadListener {
                                override fun onStart() {
                                    if (!updataProgress.isShow) {
                                        progressPopup.show()
                                    }
                                }

                                override fun onProgress(progress: Float, total: Long) {
                                    // progress is treated as a fraction, so 0.456 is shown as 45.
                                    updataProgress.setProgress((progress * 100).toInt())
                                }

                                // Closes the progress popup first, then hands the downloaded APK
                                // to the system installer.
                                override fun onCompleted(file: File): Boolean {
                                    if (progressPopup.isShow) {
                                        progressPopup.dismiss()
                                    }
                                    ToastUtils.showShort("新版本下载成功")
                                    _XUpdate.startInstallApk(mContext, file)
                                    return false
                                }

                                override fun onError(throwable: Throwable) {
                                    ToastUtils.showShort("新版本下载失败")
                                    if (progressPopup.isShow) {
                                        progressPopup.dismiss()
                                    }
                                }
                            })
                }
            })

        XPopup.Builder(mContext).dismissOnTouchOutside(false)
            .dismissOnBackPressed(false)
            .isDestroyOnDismiss(true)
            .asCustom(updatePopup).show()
    }

    /**
     * Stops recording first, then detaches the listener so later recorder callbacks no longer
     * reach this activity; the agent is disconnected only while connected and is then dropped.
     */
    override fun onDestroy() {
        stopRecord()
        idealRecorder?.setStatusListener(null)
        if (hermes?.isConnected == true) hermes?.disconnect()
        hermes = null
        super.onDestroy()
    }

    /**
     * Set by the first back press and cleared 2000 ms later; while it is true, a back press skips
     * the toast branch and reaches super, which leaves the activity.
     */
    private var mBackKeyPressed = false
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN
            && !mBackKeyPressed
        ) {
            ToastUtils.showShort("再按一次退出程序")
            mBackKeyPressed = true
            // The reset runs on the Timer's own thread after 2000 ms, which gives the user a
            // two-second window for the second press.
            Timer().schedule(object : TimerTask() {
                override fun run() {
                    mBackKeyPressed = false
                }
            }, 2000)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
