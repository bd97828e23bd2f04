/*
 * Starts a single-shot QR code scan with fixed settings and reports the outcome through a
 * CallBackListener. setScanQr builds the QrConfig, hands it to the shared QrManager and starts
 * scanning from the given activity. A non-empty result is forwarded as it is; otherwise a fixed
 * failure text is passed in its place.
 */
package com.dalvora.client_broadcast

import android.app.Activity
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.ObjectUtils
import com.gartetix.lib_base.callback.CallBackListener
import com.yanzhenjie.zbar.QrConfig
import com.yanzhenjie.zbar.QrManager

class QrScanUtils {
    companion object{
        /**
         * Each call rebuilds the config, so no setting carries over from an earlier scan; the
         * corner and line colors are resolved from the activity's resources.
         */
        fun setScanQr( activity: Activity, callback: CallBackListener) {
            val qrConfig: QrConfig = QrConfig.Builder()
                .setDesText("放入框内，自动扫描")//扫描框下文字
                    .setShowDes(true)//是否显示扫描框下面文字
                    .setShowLight(true)//显示手电筒按钮
                    .setShowTitle(false)//显示Title
                    .setShowAlbum(false)//显示从相册选择按钮
                    .setCornerColor(ContextCompat.getColor(activity, R.color.lottie_blue_color))//设置扫描框颜色
                    .setLineColor(ContextCompat.getColor(activity, R.color.lottie_blue_color))//设置扫描线颜色
                    .setLineSpeed(2 * 1000)//设置扫描线速度
                    .setScanType(QrConfig.TYPE_QRCODE)//设置扫码类型（二维码，条形码，全部，自定义，默认为二维码）
                    .setScanViewType(1)//设置扫描框类型（二维码还是条形码，默认为二维码）
                    .setCustombarcodeformat(25)//此项只有在扫码类型为TYPE_CUSTOM时才有效
                    .setPlaySound(true)//是否扫描成功后bi~的声音
                    .setNeedCrop(true)//从相册选择二维码之后再次截取二维码
                    .setIsOnlyCenter(true)//是否只识别框中内容(默认为全屏识别)
                    .setTitleText("扫描二维码")//设置Tilte文字
                    .setTitleBackgroudColor(R.color.color_ff)//设置状态栏颜色
                    .setTitleTextColor(com.gartetix.lib_base.R.color.color_33)//设置Title文字颜色
                    .setShowZoom(false)//是否手动调整焦距
                    .setAutoZoom(false)//是否自动调整焦距
                    .setFingerZoom(false)//是否双指缩放焦距
                    .setScreenOrientation(1)//设置屏幕的方向
                    .setDoubleEngine(false)//是否使用双引擎识别(识别速度较慢,但成功率较高)
                    .setOpenAlbumText("选择要识别的图片")//打开相册的提示文字
                    .setLooperScan(false)//是否连续扫描二维码
                    .setLooperWaitTime(5 * 1000)//循环扫描时间间隔
                    .setScanLineStyle(1)//扫描线的样式(网格状/线状)
                    .setAutoLight(false)//自动开启灯光
                    .setShowVibrator(false)//是否震动
                    .create()
            QrManager.getInstance().init(qrConfig).startScan(
                activity
            ) { result ->
                if(ObjectUtils.isNotEmpty(result)){
                    // Both outcomes arrive as a String through the same callback, so callers
                    // receive text whether or not the scan produced a code.
                    callback.onListener(result)
                }else{
                    callback.onListener("二维码解析失败")
                }
            }
        }
    }
}
