/*
 * Lets the user pick a volume for one device on an eleven-step seek bar and submit it to the
 * server. The launch params `volume` and `device_id` come in first. `initData` seeds
 * `selectedVolume` and places the seek ball, and each finished drag updates `selectedVolume`. The
 * button then posts the id and volume through `setVolume`, which hands the volume back to the
 * caller and closes the screen. A two-column grid of switch items is also wired up, and taps on an
 * item's open control flip that item's state locally.
 */
package com.dalvora.client_broadcast.device

import android.os.Bundle
import android.widget.SeekBar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.bean.DeviceControlInfoBean
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.utils.CheckDoubleUtils
import com.gartetix.lib_base.utils.singleClick
import com.gartetix.lib_base.view.TitleView
import com.lihang.ShadowLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.dalvora.client_broadcast.DeviceControlBean
import com.dalvora.client_broadcast.R
import com.dalvora.client_broadcast.SingleSeekBarView
import com.dalvora.client_broadcast.device.adapter.DeviceControlAdapter
import zlc.season.bracer.params
import zlc.season.butterfly.Butterfly

class DeviceControlActivity : BaseActivity() {

    /**
     * Starting volume from the launch params; it seeds `selectedVolume` and sets where the seek
     * ball first sits.
     */
    private val volume by params<Int>()
    private val device_id by params<Int>()

    private val deviceControlAdapter = DeviceControlAdapter()

    /**
     * The value that is sent. It stays at the launch volume unless a drag finishes, so an
     * untouched slider resends the original value, even one that is not a multiple of 10.
     */
    var selectedVolume = 0

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TitleView>(R.id.rxTitle).setTitle("音量控制")
        findViewById<SmartRefreshLayout>(R.id.commonSmartRefresh).setEnableRefresh(false)
        findViewById<SmartRefreshLayout>(R.id.commonSmartRefresh).setEnableLoadMore(false)
        // Two columns, so the six items built in `getDeviceControlInfo` would fill three rows.
        findViewById<RecyclerView>(R.id.commonRv).layoutManager = GridLayoutManager(mContext, 2)
        findViewById<RecyclerView>(R.id.commonRv).adapter = deviceControlAdapter
    }

    override fun initData(bundle: Bundle?) {
        selectedVolume = volume

        // Eleven labels, where index i reads i * 10, matching the `pos * 10` mapping below.
        val mRangeData = mutableListOf<String>()
        mRangeData.add("0")
        mRangeData.add("10")
        mRangeData.add("20")
        mRangeData.add("30")
        mRangeData.add("40")
        mRangeData.add("50")
        mRangeData.add("60")
        mRangeData.add("70")
        mRangeData.add("80")
        mRangeData.add("90")
        mRangeData.add("100")
        findViewById<SingleSeekBarView>(R.id.range_seek_bar).setRangeData(mRangeData)

        // Seek positions 0..10 map to volume in steps of 10
        findViewById<SingleSeekBarView>(R.id.range_seek_bar).setOnLayoutLoadCompleteListener {
            // Placing the ball has to wait until the bar has laid itself out. Integer division
            // truncates, so a volume of 45 puts the ball at index 4 ("40") while `selectedVolume`
            // stays 45.
            findViewById<SingleSeekBarView>(R.id.range_seek_bar).setSeekBallPos(volume / 10)
        }

        // For example, dropping the ball at index 7 sets `selectedVolume` to 70.
        findViewById<SingleSeekBarView>(R.id.range_seek_bar).setOnDragFinishedListener { pos ->
            selectedVolume = pos * 10
        }
    }

    override fun addListener() {
        deviceControlAdapter.addChildClickViewIds(R.id.itemDeviceControlOpen)
        deviceControlAdapter.setOnItemChildClickListener { _, _, position ->
            if (CheckDoubleUtils.isFastClick(100)) {
                return@setOnItemChildClickListener
            }
            val devData = deviceControlAdapter.data[position]
            // Only the in-memory item changes and no request is made; `notifyItemChanged` redraws
            // just that cell.
            devData.open = !devData.open
            deviceControlAdapter.notifyItemChanged(position)
        }

        findViewById<ShadowLayout>(R.id.deviceControlBtn).singleClick {
            // Sends `device_id` under "id" and the current `selectedVolume` under "volume".
            setVolume(HashMap<String, Any>().apply {
                put("id", device_id)
                put("volume", selectedVolume)
            })
        }
    }

    /**
     * Posts the given params to the control endpoint. A success hint is shown as a toast, success
     * closes the screen, and a failure message is toasted.
     */
    private fun controlDevice(params: HashMap<String, Any>) {
        RetrofitManager.service.controlDevice(params)
                .compose(NetTransformer())
                .compose(getProgressTransformer())
                .compose(bindUntilOnDestroyEvent())
                .subscribe(object : RxSubscribe<String>() {
                    override fun onSuccessHint(hint: String) {
                        ToastUtils.showShort(hint)
                    }

                    override fun onSuccess(t: String?) {
                        finish()
                    }

                    override fun onFail(msg: String) {
                        ToastUtils.showShort(msg)
                    }
                })
    }

    private fun getDeviceControlInfo(params: HashMap<String, Any>) {
        RetrofitManager.service.getDeviceControlInfo(params)
                .compose(NetTransformer())
                .compose(getProgressTransformer())
                .compose(bindUntilOnDestroyEvent())
                .subscribe(object : RxSubscribe<DeviceControlInfoBean>() {
                    override fun onSuccess(result: DeviceControlInfoBean) {
                        // Builds six items in a fixed order. Each flag is true only when the
                        // matching field is exactly the string "1", so any other value shows as
                        // off.
                        var list = mutableListOf<DeviceControlBean>()

                        list.add(DeviceControlBean(R.drawable.home_icon_11, "电源直通", result.through == "1"))
                        list.add(DeviceControlBean(R.drawable.home_icon_12, "继电器控制COM1", result.relay_one == "1"))
                        list.add(DeviceControlBean(R.drawable.home_icon_13, "继电器控制COM2", result.relay_two == "1"))

                        list.add(DeviceControlBean(R.drawable.home_icon_14, "电源输入1", result.import_one == "1"))
                        list.add(DeviceControlBean(R.drawable.home_icon_15, "电源输入2", result.import_two == "1"))
                        list.add(DeviceControlBean(R.drawable.home_icon_16, "总开关", result.sum_switch == "1"))

                        // Fills `repairSeekBar`, a different view from `range_seek_bar`, with the
                        // server volume.
                        findViewById<SeekBar>(R.id.repairSeekBar).progress = result.volume

                        // Replaces the adapter's whole list, so earlier local toggles are
                        // discarded.
                        deviceControlAdapter.setList(list)
                    }

                    override fun onFail(msg: String) {
                        ToastUtils.showShort(msg)
                    }
                })
    }

    private fun setVolume(params: HashMap<String, Any>) {
        RetrofitManager.service.setVolume(params)
                .compose(NetTransformer())
                .compose(getProgressTransformer())
                .compose(bindUntilOnDestroyEvent())
                .subscribe(object : RxSubscribe<String>() {
                    override fun onSuccessHint(hint: String) {
                        ToastUtils.showShort(hint)
                    }

                    override fun onSuccess(t: String?) {
                        // Returns the volume under the key "volume" to the previous screen before
                        // finishing. The value is read from the request map, so it is the volume
                        // as it was at click time.
                        Butterfly.retreat("volume" to params["volume"])
                        finish()
                    }

                    override fun onFail(msg: String) {
                        ToastUtils.showShort(msg)
                    }
                })
    }

    override fun getLayoutId() = R.layout.activity_device_control
}
