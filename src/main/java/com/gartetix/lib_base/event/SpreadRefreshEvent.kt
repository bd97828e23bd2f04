package com.gartetix.lib_base.event

/**
 *
 * @param data any
 */
data class SpreadRefreshEvent(val data: Any = Any())
