package com.gartetix.lib_base.event

/**
 * 订单操作后的回调
 *value:-1,取消订单操作，0接单操作，1录入操作，2确认付款，3删除订单
 */
data class OrderOperationEvent(
    var value: Int = 0,
    var order_id: Int = 0,
)
