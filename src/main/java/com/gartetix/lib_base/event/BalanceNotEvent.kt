package com.gartetix.lib_base.event

/**
 * 余额不足
 */
data class BalanceNotEvent(
    var value: Int = 1
)
