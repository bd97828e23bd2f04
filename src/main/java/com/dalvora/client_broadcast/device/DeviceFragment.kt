/*
 * Shows a paged, searchable list of broadcast devices and lets the user tick online ones to open a
 * control screen, start music playback, or hold a button to talk to them live. Search input, the
 * add-device screen and the volume screen all lead to refreshLoad, whose request is built in
 * getListData and handled in getDeviceIndex, which replaces or appends adapter rows depending on
 * page. The check flags on the adapter's items are the shared selection state: the select-all box
 * writes them, row taps toggle them, and each action reads them back into a comma-joined id
 * string. Live talk goes through the hosting MainActivity: startRecord stores the ids there and
 * checks permissions, recheckPermissions starts recording, and stopRecord or a RecorderStopEvent
 * ends it, the event also posting a speak log.
 */
package com.dalvora.client_broadcast.device

import android.graphics.Color
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseFragment
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.bean.DeviceIndexBean
import com.gartetix.lib_base.callback.CallBackListener
import com.gartetix.lib_base.event.RecorderStopEvent
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.MultipleStatusViewTransformer
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.rx.transformer.SmartRefreshTransformer
import com.gartetix.lib_base.utils.CheckDoubleUtils
import com.gartetix.lib_base.utils.EditTextEditorAction
import com.gartetix.lib_base.utils.EditTextTextWatcher
import com.gartetix.lib_base.utils.singleClick
import com.gartetix.lib_base.utils.permissions.requestPermissionsForResult
import com.dalvora.client_broadcast.MainActivity
import com.dalvora.client_broadcast.R
import com.dalvora.client_broadcast.device.adapter.DeviceAdapter
import io.reactivex.ObservableTransformer
import kotlinx.android.synthetic.main.fragment_device.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import zlc.season.butterfly.Butterfly
import java.util.HashMap

class DeviceFragment : BaseFragment() {

    /**
     * The adapter's item list doubles as the selection store; each item's check flag is what every
     * action button reads.
     */
    private val deviceAdapter = DeviceAdapter()

    /**
     * Search term for the list request; while empty it is left out of the params entirely.
     */
    private var keyword = ""

    companion object {
        /**
         * Returns a new fragment with no arguments on each call.
         */
        fun getInstance(): DeviceFragment {
            return DeviceFragment()
        }
    }

    override fun getLayoutId() = R.layout.fragment_device

    override fun initView(savedInstanceState: Bundle?, rootView: View) {
        rxTitle.setLeftIconVisibility(false)
        rxTitle.setTitle("4G云广播")
        commonRv.layoutManager = LinearLayoutManager(requireContext())
        commonRv.adapter = deviceAdapter
    }

    /**
     * The control button is set up disabled while shout and music start enabled, and
     * refreshAndStatus receives the refresh layout and status view before the first refreshLoad.
     */
    override fun initData() {
        initControlButton(false)
        initShoutButton(true)
        initPlayMusicButton(true)
        refreshAndStatus(commonSmartRefresh, commonStatusView)
        refreshLoad()
    }

    override fun addListener() {
        // On the keyboard's search action the submitted text becomes the keyword and the list
        // reloads; the listener is also given the search hint text.
        deviceSearch.setOnEditorActionListener(
            EditTextEditorAction().setListener(object : CallBackListener {
                override fun onListener(result: Any) {
                    keyword = result.toString()
                    refreshLoad()
                }
            }, "请输入设备名称搜索")
        )
        // Only a cleared field triggers a reload, dropping the filter; typing alone never
        // searches.
        deviceSearch.addTextChangedListener(EditTextTextWatcher().setListener(object : CallBackListener {
            override fun onListener(result: Any) {
                val text = result as String
                if (text.isEmpty()) {
                    keyword = ""
                    refreshLoad()
                }
            }
        }))
        // Searching by button rejects an empty box with a toast, so this path only ever sets a
        // non-empty keyword; clearing is handled by the watcher above.
        deviceStartSearch.singleClick {
            val text = deviceSearch.text.toString()
            if (text.isEmpty()) {
                ToastUtils.showShort("请输入设备名称搜索")
                return@singleClick
            }
            keyword = text
            refreshLoad()
        }
        deviceAdd.singleClick {
            // A non-empty result bundle from the add screen triggers a reload; an empty one leaves
            // the list as it is.
            Butterfly.agile("local_host://device_add").carry(requireContext()) {
                if (!it.isEmpty) {
                    refreshLoad()
                }
            }
        }
        // The checkbox has already toggled when the click runs, so its new state is copied to
        // every row, including offline rows that row taps refuse to change.
        deviceAllCheck.singleClick {
            val isChecked = deviceAllCheck.isChecked
            deviceAdapter.data.forEach {
                it.check = isChecked
            }
            deviceAdapter.notifyDataSetChanged()
        }
        // Only these two child views route taps to the listener below.
        deviceAdapter.addChildClickViewIds(R.id.itemDeviceCheck, R.id.itemDeviceVolumeTv)
        deviceAdapter.setOnItemChildClickListener { _, view, position ->
            if (CheckDoubleUtils.isFastClick()) {
                return@setOnItemChildClickListener
            }
            val model = deviceAdapter.data[position]
            // Items with any status other than 1 get the offline toast and cannot be ticked or
            // adjusted.
            if (model.status != 1) {
                ToastUtils.showShort("离线设备不允许操作")
                return@setOnItemChildClickListener
            }
            when (view.id) {
                R.id.itemDeviceCheck -> {
                    // Toggling and then judgeAllCheck keeps the header box in sync, e.g. with
                    // three rows and two ticked, ticking the third makes all true and ticks the
                    // header.
                    model.check = !model.check
                    deviceAdapter.notifyItemChanged(position)

                    judgeAllCheck()
                }
                R.id.itemDeviceVolumeTv -> {
                    // The volume screen gets the device id and current volume; a non-empty result
                    // carries the new volume, which is written into the item and redrawn in place
                    // without a server reload.
                    Butterfly.agile("local_host://device_control")
                        .params("device_id" to model.id)
                        .params("volume" to model.volume)
                        .carry(requireContext()) {
                            if (!it.isEmpty) {
                                val volume = it.getInt("volume")
                                model.volume = volume
                                deviceAdapter.notifyItemChanged(position)
                            }
                        }
                }
            }
        }
    }

    private fun judgeAllCheck() {
        // all is true for an empty list, so with no rows the header box ends up checked.
        val all = deviceAdapter.data.all {
            it.check
        }
        deviceAllCheck.isChecked = all
    }

    /**
     * The enabled flag only sets isEnabled and the gradient, blue when enabled and grey when not;
     * the click handler is installed either way.
     */
    private fun initControlButton(enabled: Boolean) {
        deviceControl.isEnabled = enabled
        val start = Color.parseColor(if (enabled) "#258EFF" else "#CCCCCC")
        val end = Color.parseColor(if (enabled) "#146DFF" else "#CCCCCC")
        deviceControl.setGradientColor(start, end)
        deviceControl.singleClick {
            val filter = deviceAdapter.data.filter {
                it.check
            }
            if (filter.isEmpty()) {
                ToastUtils.showShort("请选择要控制的设备")
                return@singleClick
            }
            // Joins ids with a comma placed only once the builder is non-empty, e.g. ids 3, 7, 9
            // give "3,7,9".
            val stringBuilder = StringBuilder()
            filter.forEach {
                if (stringBuilder.isNotEmpty()) {
                    stringBuilder.append(",")
                }
                stringBuilder.append(it.id)
            }
            // The control screen receives the selected item list itself under device_id, and the
            // list reloads whenever that screen returns, whatever its result.
            Butterfly.agile("local_host://device_control")
                .params("device_id" to filter)
                .carry(requireContext()) {
                    refreshLoad()
                }
        }
    }

    private fun initShoutButton(enabled: Boolean) {
        deviceShout.isEnabled = enabled
        val start = Color.parseColor(if (enabled) "#258EFF" else "#CCCCCC")
        val end = Color.parseColor(if (enabled) "#146DFF" else "#CCCCCC")
        deviceShout.setGradientColor(start, end)

        // Returning true consumes the whole gesture, so ACTION_UP reaches this view and the button
        // works as press-and-hold: recording starts on press and stops on release, or on cancel
        // when a parent takes the gesture.
        deviceShout.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    startRecord()
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    stopRecord()
                }
            }
            return@setOnTouchListener true
        }
    }

    /**
     * Runs on press and needs at least one ticked row; the joined ids are stored on MainActivity
     * before recording is requested.
     */
    private fun startRecord() {
        val filter = deviceAdapter.data.filter {
            it.check
        }
        if (filter.isEmpty()) {
            ToastUtils.showShort("请选择要控制的设备")
            return
        }
        val stringBuilder = StringBuilder()
        filter.forEach {
            if (stringBuilder.isNotEmpty()) {
                stringBuilder.append(",")
            }
            stringBuilder.append(it.id)
        }
        // The button turns red as soon as devices are selected, before any permission check.
        deviceShout.setLayoutBackground(Color.parseColor("#FF0000"))
        (requireActivity() as MainActivity).deviceIds = stringBuilder.toString()
        //判断权限
        val idealRecorder = (requireActivity() as MainActivity).idealRecorder
        // Recording is requested only when the activity has no recorder yet or it has not started,
        // so a press during a running recording asks for nothing more.
        if (idealRecorder == null) {
            recheckPermissions()
        } else {
            if (!idealRecorder.isStarted) {
                recheckPermissions()
            }
        }
    }

    /**
     * Runs on release or cancel; the UI reset and stop both depend on the activity holding a
     * recorder, and with none this method changes nothing.
     */
    private fun stopRecord() {
        val idealRecorder = (requireActivity() as MainActivity).idealRecorder
        if (idealRecorder != null) {
            //恢复背景
            val start = Color.parseColor("#258EFF")
            val end = Color.parseColor("#146DFF")
            deviceShout.setGradientColor(start, end)
            //恢复文字
            deviceShoutTv.text = "实时喊话"
            //隐藏波浪
            waveViewShadow.visibility = View.GONE
            waveViewLayout.visibility = View.GONE
            //停止录制
            (requireActivity() as MainActivity).stopRecord()
        }
    }

    private fun initPlayMusicButton(enabled: Boolean) {
        devicePlayMusic.isEnabled = enabled
        val start = Color.parseColor(if (enabled) "#258EFF" else "#CCCCCC")
        val end = Color.parseColor(if (enabled) "#146DFF" else "#CCCCCC")
        devicePlayMusic.setGradientColor(start, end)
        // Music playback is handed the joined id string under devices, and its result is not
        // handled.
        devicePlayMusic.singleClick {
            val filter = deviceAdapter.data.filter {
                it.check
            }
            if (filter.isEmpty()) {
                ToastUtils.showShort("请选择要控制的设备")
                return@singleClick
            }
            val stringBuilder = StringBuilder()
            filter.forEach {
                if (stringBuilder.isNotEmpty()) {
                    stringBuilder.append(",")
                }
                stringBuilder.append(it.id)
            }
            Butterfly.agile("local_host://play_music")
                .params("devices" to stringBuilder.toString())
                .carry(requireContext())
        }
    }

    /**
     * Runs on the main thread because it touches views, and is delivered only because useEventBus
     * returns true. It resets the text and waves, stops recording, then logs the talk with the
     * currently ticked ids joined as the id param.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBusEvent(event: RecorderStopEvent) {
        deviceShoutTv.text = "实时喊话"
        waveViewShadow.visibility = View.GONE
        waveViewLayout.visibility = View.GONE
        //停止录制
        (requireActivity() as MainActivity).stopRecord()
        //发送到服务器
        val filter = deviceAdapter.data.filter {
            it.check
        }
        val stringBuilder = StringBuilder()
        filter.forEach {
            if (stringBuilder.isNotEmpty()) {
                stringBuilder.append(",")
            }
            stringBuilder.append(it.id)
        }
        addSpeakLog(hashMapOf("id" to stringBuilder.toString()))
    }

    /**
     * All three callbacks are empty, so the log request's outcome changes nothing on screen.
     */
    private fun addSpeakLog(params: HashMap<String, Any>) {
        RetrofitManager.service.addSpeakLog(params)
            .compose(NetTransformer())
            .compose(getProgressTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<String>() {
                override fun onFail(msg: String) {
                }

                override fun onSuccess(bean: String) {
                }

                override fun onSuccessHint(hint: String) {
                }
            })
    }

    /**
     * page comes from the base class; the request always carries it and carries keyword only when
     * non-empty.
     */
    override fun getListData() {
        super.getListData()
        val params = HashMap<String, Any>()
        params["page"] = page
        if (keyword.isNotEmpty()) {
            params["keyword"] = keyword
        }
        getDeviceIndex(params)
    }

    private fun getDeviceIndex(params: HashMap<String, Any>) {
        // The chain runs through NetTransformer, the refresh-layout and status-view transformers
        // this class supplies, then the lifecycle binding.
        RetrofitManager.service.getDeviceIndex(params)
            .compose(NetTransformer())
            .compose(getRefreshTransformer())
            .compose(getStatusViewTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<DeviceIndexBean>() {
                override fun onSuccess(bean: DeviceIndexBean) {
                    // Load more stays on until the last page, e.g. current_page 2 of last_page 5
                    // enables it, 5 of 5 disables it.
                    commonSmartRefresh.setEnableLoadMore(bean.last_page != bean.current_page)
                    // An empty first page clears the rows and shows the empty state; an empty later
                    // page keeps the rows already loaded.
                    if (bean.data.isNullOrEmpty()) {
                        if (page == 1) {
                            deviceAdapter.setList(null)
                            commonStatusView.showEmpty()
                        }
                    } else {
                        commonStatusView.showContent()
                        if (page == 1) {
                            deviceAdapter.setList(bean.data)
                        } else {
                            deviceAdapter.addData(bean.data)
                        }
                    }
                }

                // Failure only shows the message.
                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    //重新检测权限
    override fun recheckPermissions() {
        // Runs on a background coroutine: view changes switch to Main, while record() is called
        // from the coroutine itself. When permissions are missing they are requested, and a grant
        // only returns, so recording starts on a later press.
        GlobalScope.launch {
            // Common.record is spread as the list of permissions checked and requested.
            if (PermissionUtils.isGranted(*Common.record)) {
                withContext(Dispatchers.Main) {
                    deviceShoutTv.text = "停止喊话"
                    waveViewShadow.visibility = View.VISIBLE
                    waveViewLayout.visibility = View.VISIBLE
                }
                (requireActivity() as MainActivity).record()
            } else {
                val granted = requestPermissionsForResult(this@DeviceFragment, *Common.record)
                if (!granted) {
                    ToastUtils.showShort("请同意使用录音和文件读写权限")
                    return@launch
                }
            }
        }
    }

    override fun useEventBus(): Boolean {
        return true
    }

    /**
     * Binds refresh handling to this layout's own refresh view.
     */
    override fun <VT> getRefreshTransformer(): ObservableTransformer<VT, VT> {
        return SmartRefreshTransformer(commonSmartRefresh)
    }

    /**
     * Binds loading and error states to this layout's own status view.
     */
    override fun <VT> getStatusViewTransformer(): ObservableTransformer<VT, VT> {
        return MultipleStatusViewTransformer(commonStatusView)
    }
}
