package com.gartetix.lib_base.event

/**
 * 支付成功-传递支付方式
 */
data class PaySuccessEvent(
    var value: String = ""
)
