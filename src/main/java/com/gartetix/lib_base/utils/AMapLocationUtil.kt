/*
 * Runs a single AMap location fix per client and hands the result to an OnAMapListener. A caller
 * sets the listener, then calls initLocation before startLocation, since startLocation
 * dereferences the client with !!. The SDK then invokes locationListener: on error code 0 it
 * stores the coordinates in the companion fields, reports success and stops the client; otherwise
 * it stops the client and reports failure. destroyLocation releases the client, so initLocation
 * must run again before another start. The companion getLocation runs this whole sequence on the
 * main thread once location permissions are granted.
 */
package com.gartetix.lib_base.utils

import android.content.Context
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode
import com.amap.api.location.AMapLocationClientOption.AMapLocationProtocol
import com.amap.api.location.AMapLocationClientOption.AMapLocationPurpose
import com.amap.api.location.AMapLocationListener
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.callback.CallBackListener
import com.gartetix.lib_base.utils.permissions.InlineRequestPermissionException
import com.gartetix.lib_base.utils.permissions.requestPermissionsForResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 高德定位
 */
class AMapLocationUtil(private val mContext: Context) {


    /**
     * Created by initLocation and cleared by destroyLocation; startLocation and the !! uses in
     * initLocation assume it is non-null.
     */
    private var locationClient: AMapLocationClient? = null
    private var locationOption: AMapLocationClientOption? = null
    private var mOnCallBackListener: OnAMapListener? = null

    interface OnAMapListener {
        fun locationSuccess(
            longitude: Double,
            latitude: Double,
            location: AMapLocation,
            isSuccess: Boolean
        )

        fun locationFail(content: String)

    }

    companion object {
        /**
         * Coordinates of the last successful fix from any instance, shared process-wide; both stay
         * 0.0 until a fix succeeds.
         */
        var longitude: Double = 0.0//经度
        var latitude: Double = 0.0//纬度

        fun getLocation(mContext: BaseActivity, callBackListener: CallBackListener?) {
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    // Suspends until the user answers; a refusal throws
                    // InlineRequestPermissionException, so no client is created and the catch
                    // shows a toast instead.
                    mContext.requestPermissionsForResult(*Common.permissionsLocate)
                    // Each call builds its own instance and client, destroyed once its one result
                    // is in. Only the AMapLocation reaches callBackListener; failures only show a toast.
                    val locationUtil = AMapLocationUtil(mContext)
                    locationUtil.setOnCallBackListener(object : OnAMapListener {
                        override fun locationSuccess(
                            longitude: Double, latitude: Double,
                            location: AMapLocation,
                            isSuccess: Boolean
                        ) {
                            // The longitude, latitude and isSuccess arguments are dropped; callers
                            // read the coordinates from the AMapLocation.
                            callBackListener?.onListener(location)
                            locationUtil.destroyLocation()
                        }

                        override fun locationFail(content: String) {
                            ToastUtils.showShort(content)
                            locationUtil.destroyLocation()
                        }
                    })
                    locationUtil.initLocation()
                    locationUtil.startLocation()
                } catch (e: InlineRequestPermissionException) {
                    ToastUtils.showShort("请同意定位权限")
                }
            }
        }
    }

    fun initLocation() {
        //初始化定位
        if (locationClient == null) {
            // An existing client is reused, so calling initLocation twice keeps one client and
            // only replaces its option and listener.
            locationClient = AMapLocationClient(mContext)
        }


        locationOption = getDefaultOption()
        locationClient!!.setLocationOption(locationOption)

        locationClient!!.setLocationListener(locationListener)

    }

    /**
     * 默认的定位参数
     */
    private fun getDefaultOption(): AMapLocationClientOption {
        val mOption = AMapLocationClientOption()
        // Connectivity is checked only when the options are built: with a network, high-accuracy
        // mode is used; offline, only device sensors are used.
        if (NetworkUtils.isConnected()) {
            mOption.locationMode = AMapLocationMode.Hight_Accuracy //可选，设置定位模式，可选的模式有高精度、仅设备、仅网络
            mOption.isGpsFirst = true
        } else {
            mOption.locationMode = AMapLocationMode.Device_Sensors //可选，设置定位模式，可选的模式有高精度、仅设备、仅网络
            mOption.isGpsFirst = true
        }
        // Both values are in milliseconds, so 30000 means 30 seconds.
        mOption.httpTimeOut = 30000 //可选，设置网络请求超时时间
        mOption.interval = 30000 //可选，设置定位间隔
        mOption.isNeedAddress = true //可选，设置是否返回逆地理地址信息
        mOption.isOnceLocation = true //可选，设置是否单次定位
        mOption.isOnceLocationLatest = false //可选，设置是否等待wifi刷新
        // This is a static call on the option class, so the protocol applies to every client in
        // the process, not just this option.
        AMapLocationClientOption.setLocationProtocol(AMapLocationProtocol.HTTPS) //可选， 设置网络请求的协议。可选HTTP或者HTTPS
        mOption.isSensorEnable = true //可选，设置是否使用传感器
        mOption.isWifiScan = true //可选，设置是否开启wifi扫描
        mOption.isLocationCacheEnable = false //可选，设置是否使用缓存定位
        mOption.setLocationPurpose(AMapLocationPurpose.Transport)//设置定位场景为出行
        return mOption
    }

    /**
     * 定义接收定位服务类型
     */
    private val locationListener: AMapLocationListener =
        AMapLocationListener { amapLocation: AMapLocation? ->
            if (amapLocation != null) {
                // Error code 0 is success; any other code is logged with its info and detail, then
                // reported as a failure.
                if (amapLocation.errorCode == 0) {
                    // 定位成功回调信息，设置相关消息
                    longitude = amapLocation.longitude
                    latitude = amapLocation.latitude
                    locationSuccess(longitude, latitude, true, amapLocation)
                    // The client is stopped only after the success callback has run, which matches
                    // the single fix requested by isOnceLocation.
                    stopLocation()
                } else {
                    LogUtils.d(
                        "---> 定位失败", StringBuffer()
                            .append("定位失败\n")
                            .append("错误码:" + amapLocation.errorCode + "\n")
                            .append("错误信息:" + amapLocation.errorInfo + "\n")
                            .append("错误描述:" + amapLocation.locationDetail + "\n")
                            .toString()
                    )
                    stopLocation()
                    locationFail("定位失败")
                }
            } else {
                // A null location is reported as a failure without stopping the client.
                locationFail("定位失败")
            }
        }


    /**
     * 定位失败
     */
    private fun locationFail(content: String) {
        mOnCallBackListener?.locationFail(content)
    }

    /**
     * 获取数据成功，经纬度
     */
    private fun locationSuccess(
        longitude: Double, latitude: Double,
        isSuccess: Boolean,
        location: AMapLocation,
    ) {
        // isSuccess is ignored, and true is always passed on.
        mOnCallBackListener?.locationSuccess(longitude, latitude, location, true)
    }


    /**
     * 位置信息回调接口
     *
     * @param mOnCallBackListener
     */
    fun setOnCallBackListener(mOnCallBackListener: OnAMapListener?) {
        this.mOnCallBackListener = mOnCallBackListener
    }


    /**
     * 开始定位
     */
    fun startLocation() {
        // Throws NullPointerException if initLocation never ran or destroyLocation has since
        // cleared the client.
        locationClient!!.startLocation()
    }

    /**
     * 停止定位
     */
    fun stopLocation() {
        // Does nothing once the client is null.
        locationClient?.stopLocation()
    }

    /**
     * 销毁定位
     */
    fun destroyLocation() {
        if (null != locationClient) {
            /**
             * 如果AMapLocationClient是在当前Activity实例化的，
             * 在Activity的onDestroy中一定要执行AMapLocationClient的onDestroy
             */
            locationClient!!.onDestroy()
            // Clearing both fields lets a later initLocation build a fresh client, and makes a
            // repeated destroyLocation do nothing.
            locationClient = null
            locationOption = null
        }
    }
}
