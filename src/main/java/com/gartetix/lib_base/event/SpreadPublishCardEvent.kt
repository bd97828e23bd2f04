package com.gartetix.lib_base.event

/**
 * @job 发布卡片的时候
 *
 */
data class SpreadPublishCardEvent(var value:Int=1)
