package com.gartetix.lib_base.bean

//{"msg":"获取成功","code":200,"data":{"device_name":"","device_no":"123456","id":7,"import_one":"0","import_two":"0","relay_one":"0","relay_two":"0","sum_switch":"1","through":"1018","volume":10}}
data class DeviceControlInfoBean (
    val device_name: String,
    val device_no: String,
    val id: Int,
    val import_one: String,
    val import_two: String,
    val relay_one: String,
    val relay_two: String,
    val sum_switch: String,
    val through: String,
    val volume: Int
)
