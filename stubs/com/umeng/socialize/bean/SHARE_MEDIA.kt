// Stand-in for the Umeng share SDK: a small replacement written from the app's calls.
@file:Suppress("ClassName")

package com.umeng.socialize.bean

/**
 * Two platforms only; Umeng's SHARE_MEDIA lists many more.
 */
enum class SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE
}
