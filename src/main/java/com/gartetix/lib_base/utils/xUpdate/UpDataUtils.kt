package com.gartetix.lib_base.utils.xUpdate

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.Utils
import com.xuexiang.xupdate.XUpdate

object UpDataUtils {
    /**
     * Global update settings: the app checks and asks itself (MainActivity, Settings), and the
     * new package is downloaded on any network, then installed by the user.
     */
    @JvmStatic
    fun initUpdate() {
        XUpdate.get()
            .debug(AppUtils.isAppDebug())
            .isWifiOnly(false)
            .isGet(true)
            .isAutoMode(false)
            .supportSilentInstall(false)
            .init(Utils.getApp())
    }
}
