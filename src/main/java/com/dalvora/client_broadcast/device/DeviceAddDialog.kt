/*
 * A centered popup collects a device number and passes it, trimmed, to the callback its creator
 * supplies. It never dismisses itself, so the owner decides when to close it; DeviceAddActivity
 * does so after a successful lookup.
 */
package com.dalvora.client_broadcast.device

import android.content.Context
import android.widget.EditText
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.callback.CallBackListener
import com.gartetix.lib_base.utils.singleClick
import com.lihang.ShadowLayout
import com.lxj.xpopup.core.CenterPopupView
import com.dalvora.client_broadcast.R

class DeviceAddDialog(context: Context, val callBackListener: CallBackListener) :
    CenterPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.z_dialog_device_add
    }

    override fun onCreate() {
        super.onCreate()
        val dialogDeviceAddBtn = findViewById<ShadowLayout>(R.id.dialogDeviceAddBtn)
        // 500ms 内重复点击不响应
        dialogDeviceAddBtn.singleClick {
            // Input made only of whitespace counts as empty and is rejected with a toast before
            // the callback runs.
            val deviceNo = findViewById<EditText>(R.id.dialogDeviceAddNo).text.toString().trim()
            if (deviceNo.isEmpty()) {
                ToastUtils.showShort("请输入设备编号")
                return@singleClick
            }
            callBackListener.onListener(deviceNo)
        }

    }
}
