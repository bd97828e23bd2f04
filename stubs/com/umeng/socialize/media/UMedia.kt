// Stand-in for the Umeng share SDK: a small replacement written from the app's calls.
// The share contents: plain holders of what the app sets (nothing is shared by this stand-in).
package com.umeng.socialize.media

import android.content.Context
import android.graphics.Bitmap

open class BaseMediaObject(val url: String?) {
    private var mTitle: String? = null
    private var mDescription: String? = null
    private var mThumb: UMImage? = null

    fun setTitle(title: String?) {
        mTitle = title
    }

    fun setDescription(description: String?) {
        mDescription = description
    }

    fun setThumb(thumb: UMImage?) {
        mThumb = thumb
    }
}

class UMImage private constructor(url: String?, val bitmap: Bitmap?) : BaseMediaObject(url) {
    constructor(context: Context?, bitmap: Bitmap?) : this(null as String?, bitmap)
    constructor(context: Context?, url: String?) : this(url, null)
}

class UMWeb(url: String?) : BaseMediaObject(url)

class UMVideo(url: String?) : BaseMediaObject(url)

class UMMin(url: String?) : BaseMediaObject(url) {
    private var mUserName: String? = null

    fun setUserName(userName: String?) {
        mUserName = userName
    }
}
