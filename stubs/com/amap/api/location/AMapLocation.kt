// Stand-in for the AMap location SDK: a small replacement written from the app's calls.
// A location result; errorCode 0 means a fix, any other code an error described by errorInfo.
package com.amap.api.location

class AMapLocation(
    val errorCode: Int,
    val errorInfo: String,
    val locationDetail: String,
    val longitude: Double = 0.0,
    val latitude: Double = 0.0
)
