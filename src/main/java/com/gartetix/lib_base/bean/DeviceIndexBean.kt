/*
 * Holds one page of devices and its paging counters; data defaults to an empty list when the
 * constructor omits it.
 */
package com.gartetix.lib_base.bean

import java.io.Serializable

data class DeviceIndexBean(
    val current_page: Int,
    val data: List<Data> = ArrayList(),
    val last_page: Int,
    val per_page: Int,
    val total: Int
) : Serializable {

    /**
     * Of a device record's fields, only volume and check are var, so they can be changed in place.
     */
    data class Data(
        val add_time: String,
        val device_image: String,
        val device_name: String,
        val device_no: String,
        val id: Int,
        val is_idle: String,
        val son_user_id: Int,
        val status: Int,
        val user_id: Int,
        var volume: Int,
        var check: Boolean
    ) : Serializable
}
