/*
 * Device record with id, name, number, address and string coordinates.
 */
package com.gartetix.lib_base.bean

data class DeviceFindBean(
    val id: Int,
    val device_name: String,
    val device_no: String,
    val address: String,
    val longitude: String,
    val latitude: String
)
