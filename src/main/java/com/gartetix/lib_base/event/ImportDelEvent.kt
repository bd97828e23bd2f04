package com.gartetix.lib_base.event

/**
 * 导入页面-删除略缩图回调
 */
data class ImportDelEvent(
    var id:Int = 0,
    var number:Int = 0,
)
