package com.gartetix.lib_base.event

/**
 * @job 置顶
 */
data class SpreadTopEvent(var value:String="")
