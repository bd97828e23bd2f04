/*
 * Starts a WeChat authorization through Umeng's share API and reports the outcome with a toast.
 * The UMShareAPI instance is cached in the companion object. It is created from the activity
 * passed on the first call and reused for every later call.
 */
package com.gartetix.lib_base.share

import android.app.Activity
import com.blankj.utilcode.util.ToastUtils
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

class ThirdLoginUtils {
    companion object{
        private var mShareAPI: UMShareAPI? = null

        fun weChatLogin(context: Activity?){
            // Later calls skip this step even when given a different activity, so the API stays
            // tied to the first one passed in.
            if (mShareAPI==null){
                mShareAPI = UMShareAPI.get(context)
            }
            // The !! depends on the check above having set mShareAPI; getPlatformInfo asks WeChat
            // for the user's profile.
            mShareAPI!!.getPlatformInfo(
                context,
                SHARE_MEDIA.WEIXIN,
                object : UMAuthListener {
                    override fun onStart(platform: SHARE_MEDIA) {}
                    override fun onComplete(
                        platform: SHARE_MEDIA,
                        action: Int,
                        data: Map<String, String>
                    ) {
                        // The user info map arrives in data, but here only a success toast is
                        // shown.
                        ToastUtils.showShort("授权成功")
                    }
                    override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable) {
                        ToastUtils.showShort("授权失败")
                    }
                    override fun onCancel(platform: SHARE_MEDIA, action: Int) {
                        ToastUtils.showShort("用户取消")
                    }
                })
        }
    }
}
