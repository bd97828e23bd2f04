// Stand-in for the AMap location SDK: a small replacement written from the app's calls.
// The options the app sets; the stand-in client keeps them but has no location service to apply them to.
package com.amap.api.location

class AMapLocationClientOption {
    enum class AMapLocationMode { Device_Sensors, Hight_Accuracy }
    enum class AMapLocationProtocol { HTTP, HTTPS }
    enum class AMapLocationPurpose { Transport }

    var locationMode = AMapLocationMode.Hight_Accuracy
    var isGpsFirst = false
    var httpTimeOut = 30000L
    var interval = 2000L
    var isNeedAddress = true
    var isOnceLocation = false
    var isOnceLocationLatest = false
    var isSensorEnable = false
    var isWifiScan = true
    var isLocationCacheEnable = true
    private var purpose: AMapLocationPurpose? = null

    fun setLocationPurpose(purpose: AMapLocationPurpose?) {
        this.purpose = purpose
    }

    companion object {
        private var protocol = AMapLocationProtocol.HTTP

        @JvmStatic
        fun setLocationProtocol(protocol: AMapLocationProtocol) {
            this.protocol = protocol
        }
    }
}
