package com.gartetix.lib_base.event

/**
 * @job 支付不成功
 */

data class PaymentNotEvent(var value:Int =1)
