package com.gartetix.lib_base.event

/**
 *
 * @param value 失效类型
 */
class TokenFailureEvent(val value:String="")
