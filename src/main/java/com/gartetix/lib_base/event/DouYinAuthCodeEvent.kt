package com.gartetix.lib_base.event

/**
 * 抖音授权code回调事件
 */
data class DouYinAuthCodeEvent(
    var value: String = ""
)
