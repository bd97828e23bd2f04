package com.gartetix.lib_base.event

/**
 *
 * @param type 刷新类型
 * @param data any
 */
data class RefreshInfoEvent(val type:String="", val data: Any = Any())
