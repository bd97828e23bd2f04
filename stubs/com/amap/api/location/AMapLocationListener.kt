// Stand-in for the AMap location SDK: a small replacement written from the app's calls.
package com.amap.api.location

fun interface AMapLocationListener {
    fun onLocationChanged(location: AMapLocation?)
}
