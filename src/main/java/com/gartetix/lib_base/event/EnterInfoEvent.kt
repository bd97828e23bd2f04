package com.gartetix.lib_base.event

/**
 * 传递进入直播间需要的type和其他类型data
 */
data class EnterInfoEvent(
    val type: String?,
    val data: Any?,
)
