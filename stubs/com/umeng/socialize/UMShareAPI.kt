// Stand-in for the Umeng share SDK: a small replacement written from the app's calls.
// No sign-in service is bundled, so getPlatformInfo reports that authorisation is unavailable.
package com.umeng.socialize

import android.app.Activity
import android.content.Context
import com.umeng.socialize.bean.SHARE_MEDIA

class UMShareAPI private constructor() {

    fun getPlatformInfo(activity: Activity?, platform: SHARE_MEDIA, listener: UMAuthListener?) {
        listener?.onStart(platform)
        listener?.onError(platform, ACTION_GET_PROFILE, UnsupportedOperationException("sign-in service not available"))
    }

    companion object {
        private const val ACTION_GET_PROFILE = 2
        private val instance = UMShareAPI()

        /**
         * The context is ignored here; Umeng's get initialises its SDK with it.
         */
        @JvmStatic
        fun get(context: Context?) = instance
    }
}
