// Stand-in for the AMap location SDK: a small replacement written from the app's calls.
// No location service is bundled: startLocation reports, on the main thread, an AMapLocation with
// an error code and no coordinates.
package com.amap.api.location

import android.content.Context
import android.os.Handler
import android.os.Looper

class AMapLocationClient(context: Context) {
    private val main = Handler(Looper.getMainLooper())
    private var option: AMapLocationClientOption? = null
    private var listener: AMapLocationListener? = null
    private var started = false

    fun setLocationOption(option: AMapLocationClientOption?) {
        this.option = option
    }

    fun setLocationListener(listener: AMapLocationListener?) {
        this.listener = listener
    }

    /**
     * Reports once per call, ignoring the option; AMap keeps reporting at the option's interval
     * unless isOnceLocation is set.
     */
    fun startLocation() {
        started = true
        main.post {
            if (started) listener?.onLocationChanged(
                AMapLocation(ERROR_UNAVAILABLE, "location service not available", "no location provider in this build")
            )
        }
    }

    fun stopLocation() {
        started = false
    }

    fun onDestroy() {
        started = false
        listener = null
    }

    private companion object {
        const val ERROR_UNAVAILABLE = 19
    }
}
