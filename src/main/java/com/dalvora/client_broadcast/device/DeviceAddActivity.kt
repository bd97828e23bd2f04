/*
 * Lets the user pick a device by typing its number in a popup or scanning a QR code, looks that
 * number up on the server, fills the form with the returned number, name, coordinates and address,
 * and then submits the number to add the device. The dialog and scan paths both end in
 * getDeviceFind with a map holding only device_no. Its success handler writes into the same
 * TextViews that postDeviceAdd later reads and checks, so adding depends on those views being
 * non-empty, which a successful lookup provides. The stored popup reference lets a successful
 * lookup close the entry dialog.
 */
package com.dalvora.client_broadcast.device

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.bean.DeviceFindBean
import com.gartetix.lib_base.callback.CallBackListener
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.utils.singleClick
import com.gartetix.lib_base.view.TitleView
import com.lihang.ShadowLayout
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.dalvora.client_broadcast.QrScanUtils
import com.dalvora.client_broadcast.R
import com.yanzhenjie.zbar.ScanResult
import zlc.season.butterfly.Butterfly

class DeviceAddActivity : BaseActivity() {
    /**
     * Set only by showDeviceAddDialog, so it stays null until the dialog has been opened once, and
     * the safe call in onSuccess then does nothing for a scan-only lookup.
     */
    private var basePopupView: BasePopupView? = null
    /**
     * Holds "0.0" until a lookup succeeds, then the server's longitude string.
     */
    private var longitude: String = "0.0"
    private var latitude: String = "0.0"

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TitleView>(R.id.rxTitle).setTitle("添加设备")
    }

    override fun addListener() {
        val deviceAddCode = findViewById<TextView>(R.id.deviceAddCode)
        // 500ms 内重复点击不响应
        deviceAddCode.singleClick {
            // Tapping the number field opens the entry dialog, whose result goes to getDeviceFind.
            showDeviceAddDialog()
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        getLocation()
        val deviceAddQRCode = findViewById<ImageView>(R.id.deviceAddQRCode)
        deviceAddQRCode.singleClick {
            // The listener receives either a String, shown as a toast, or a ScanResult whose
            // content is parsed; any other type is ignored.
            QrScanUtils.setScanQr(
                this@DeviceAddActivity,
                object : CallBackListener {
                    override fun onListener(t: Any) {
                        if (t is String) {
                            ToastUtils.showShort(t)
                        } else if (t is ScanResult) {
                            with(t.content) {
                                // Only the text between the first and any second "=" is used:
                                // "abc=123" gives device_no "123" and "a=b=c" gives "b". Content
                                // without "=" splits into one element and is dropped without a
                                // message.
                                val list = split("=")
                                if (list.size > 1) {
                                    val param = HashMap<String, Any>()
                                    param["device_no"] = list[1]
                                    getDeviceFind(param)
                                }
                            }
                        }

                    }
                })
        }
        val deviceAddBtn = findViewById<ShadowLayout>(R.id.deviceAddBtn)
        // Submitting reads the form views again rather than using a stored lookup result.
        deviceAddBtn.singleClick {
            postDeviceAdd()
        }
    }

    private fun getLocation() {
    }

    private fun showDeviceAddDialog() {
        basePopupView = XPopup.Builder(this)
            .asCustom(DeviceAddDialog(mContext, object : CallBackListener {
                override fun onListener(t: Any) {
                    val param = HashMap<String, Any>()
                    param["device_no"] = t as String
                    getDeviceFind(param)
                }
            }))
            .show()
    }

    private fun getDeviceFind(hashMap: HashMap<String, Any>) {
        RetrofitManager.service.getDeviceFind(hashMap)
            .compose(NetTransformer())
            .compose(getProgressTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<DeviceFindBean>() {
                override fun onSuccess(result: DeviceFindBean) {
                    // The dialog closes only on success, so after a failed lookup it stays open
                    // for another attempt.
                    basePopupView?.dismiss()
                    findViewById<TextView>(R.id.deviceAddCode).text = result.device_no
                    findViewById<TextView>(R.id.deviceAddName).text = result.device_name
                    longitude = result.longitude
                    latitude = result.latitude
                    findViewById<TextView>(R.id.deviceAddLon).text = "经度：" + result.longitude
                    findViewById<TextView>(R.id.deviceAddLat).text = "纬度：" + result.latitude
                    findViewById<TextView>(R.id.deviceAddLocation).text = result.address
                }

                // A failed lookup only shows the message and leaves the form and stored
                // coordinates as they were.
                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }

            })
    }

    private fun postDeviceAdd() {
        // The three checks run in order and stop at the first empty field, each with its own
        // toast. Only the number is sent; name and location just have to be non-empty.
        val deviceNo = findViewById<TextView>(R.id.deviceAddCode).text.toString().trim()
        if (deviceNo.isEmpty()) {
            ToastUtils.showShort("设备编号不能为空")
            return
        }
        if (findViewById<TextView>(R.id.deviceAddName).text.toString().trim().isEmpty()) {
            ToastUtils.showShort("设备名称不能为空")
            return
        }
        if (findViewById<TextView>(R.id.deviceAddLocation).text.toString().trim().isEmpty()) {
            ToastUtils.showShort("设备当前位置不能为空")
            return
        }
        val param = HashMap<String, Any>()
        param["device_no"] = deviceNo
        RetrofitManager.service.postDeviceAdd(param)
            .compose(NetTransformer())
            .compose(getProgressTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<String>() {
                // Any success hint is shown as a toast, separately from the navigation in
                // onSuccess.
                override fun onSuccessHint(hint: String) {
                    ToastUtils.showShort(hint)
                }

                override fun onSuccess(result: String) {
                    //返回上一页并携带参数
                    Butterfly.retreat(
                        "key" to "value"
                    )
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }

            })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_device_add
    }

    override fun keyboardEnable(): Boolean {
        return false
    }

}
