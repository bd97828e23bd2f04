// Stand-in for the Umeng share SDK: a small replacement written from the app's calls.
// No share service is bundled, so share() reports to the callback that sharing is unavailable.
package com.umeng.socialize

import android.app.Activity
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.BaseMediaObject

class ShareAction(private val activity: Activity?) {
    private var platform: SHARE_MEDIA? = null
    private var media: BaseMediaObject? = null
    private var text: String? = null
    private var callback: UMShareListener? = null

    fun setPlatform(platform: SHARE_MEDIA?) = apply { this.platform = platform }
    fun withMedia(media: BaseMediaObject?) = apply { this.media = media }
    fun withText(text: String?) = apply { this.text = text }
    fun setCallback(callback: UMShareListener?) = apply { this.callback = callback }

    fun share() {
        // Text and media are never sent and onResult never comes, where Umeng's share sends both.
        val target = platform ?: return
        callback?.onStart(target)
        callback?.onError(target, UnsupportedOperationException("share service not available"))
    }
}
