package com.gartetix.lib_base.event

/**
 * 抖音推送消息
 */
data class DouYinPushEvent(
    var value: String = ""
)
