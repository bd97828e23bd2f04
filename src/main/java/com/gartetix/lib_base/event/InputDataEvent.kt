package com.gartetix.lib_base.event

/**
 * 输入资料，减免资料弹出框那区域所需的事件
 */
data class InputDataEvent(
    val type: Int = 0,//1-水军，2-直播间，3-仓库
    val data: Any?,
)
