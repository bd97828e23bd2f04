/*
 * Initializes XUpdate with the application object obtained from Utils.getApp; this is the only
 * setup this object does.
 */
package com.gartetix.lib_base.utils.xUpdate

import com.blankj.utilcode.util.Utils
import com.xuexiang.xupdate.XUpdate

object UpDataUtils {
    /**
     * The app checks and asks itself (MainActivity, Settings); the library only downloads the new
     * package, which the user then installs.
     */
    @JvmStatic
    fun initUpdate() {
        XUpdate.get().init(Utils.getApp())
    }
}
