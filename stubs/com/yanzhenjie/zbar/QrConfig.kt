// Stand-in for the QR scanner module's QrConfig: a small replacement written from the app's calls.
// Holds the scan settings the app builds. The stand-in scanner has no camera screen, so of these
// only scanType changes what is read (1 = QR codes only, anything else = every zxing format); the
// rest describe the camera screen and are kept as given.
package com.yanzhenjie.zbar

class QrConfig private constructor() {
    var desText = ""; private set
    var isShowDes = true; private set
    var isShowLight = true; private set
    var isShowTitle = true; private set
    var isShowAlbum = true; private set
    var cornerColor = 0; private set
    var lineColor = 0; private set
    var lineSpeed = 0; private set
    var scanType = TYPE_QRCODE; private set
    var scanViewType = 1; private set
    var customBarcodeFormat = 0; private set
    var isPlaySound = true; private set
    var isNeedCrop = true; private set
    var isOnlyCenter = true; private set
    var titleText = ""; private set
    var titleBackgroundColor = 0; private set
    var titleTextColor = 0; private set
    var isShowZoom = false; private set
    var isAutoZoom = false; private set
    var isFingerZoom = false; private set
    var screenOrientation = 0; private set
    var isDoubleEngine = false; private set
    var openAlbumText = ""; private set
    var isLooperScan = false; private set
    var looperWaitTime = 0; private set
    var scanLineStyle = 0; private set
    var isAutoLight = false; private set
    var isShowVibrator = false; private set

    companion object {
        const val TYPE_QRCODE = 1
    }

    class Builder {
        private val c = QrConfig()

        fun setDesText(text: String) = apply { c.desText = text }
        fun setShowDes(show: Boolean) = apply { c.isShowDes = show }
        fun setShowLight(show: Boolean) = apply { c.isShowLight = show }
        fun setShowTitle(show: Boolean) = apply { c.isShowTitle = show }
        fun setShowAlbum(show: Boolean) = apply { c.isShowAlbum = show }
        fun setCornerColor(color: Int) = apply { c.cornerColor = color }
        fun setLineColor(color: Int) = apply { c.lineColor = color }
        fun setLineSpeed(speed: Int) = apply { c.lineSpeed = speed }
        fun setScanType(type: Int) = apply { c.scanType = type }
        fun setScanViewType(type: Int) = apply { c.scanViewType = type }
        fun setCustombarcodeformat(format: Int) = apply { c.customBarcodeFormat = format }
        fun setPlaySound(play: Boolean) = apply { c.isPlaySound = play }
        fun setNeedCrop(crop: Boolean) = apply { c.isNeedCrop = crop }
        fun setIsOnlyCenter(onlyCenter: Boolean) = apply { c.isOnlyCenter = onlyCenter }
        fun setTitleText(text: String) = apply { c.titleText = text }
        fun setTitleBackgroudColor(color: Int) = apply { c.titleBackgroundColor = color }
        fun setTitleTextColor(color: Int) = apply { c.titleTextColor = color }
        fun setShowZoom(show: Boolean) = apply { c.isShowZoom = show }
        fun setAutoZoom(auto: Boolean) = apply { c.isAutoZoom = auto }
        fun setFingerZoom(finger: Boolean) = apply { c.isFingerZoom = finger }
        fun setScreenOrientation(orientation: Int) = apply { c.screenOrientation = orientation }
        fun setDoubleEngine(double: Boolean) = apply { c.isDoubleEngine = double }
        fun setOpenAlbumText(text: String) = apply { c.openAlbumText = text }
        fun setLooperScan(looper: Boolean) = apply { c.isLooperScan = looper }
        fun setLooperWaitTime(millis: Int) = apply { c.looperWaitTime = millis }
        fun setScanLineStyle(style: Int) = apply { c.scanLineStyle = style }
        fun setAutoLight(auto: Boolean) = apply { c.isAutoLight = auto }
        fun setShowVibrator(show: Boolean) = apply { c.isShowVibrator = show }

        fun create() = c
    }
}
