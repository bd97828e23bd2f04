/*
 * Holds one page of a device's sound tracks, with the same paging counters as the device list.
 */
package com.gartetix.lib_base.bean

import java.io.Serializable

data class DeviceSoundBean(
    val current_page: Int,
    val data: List<Data> = ArrayList(),
    val last_page: Int,
    val per_page: Int,
    val total: Int
) : Serializable {

    /**
     * Of a track's fields, only check is var, so a track's check flag can change in place.
     */
    data class Data(
        val creation_time: String,
        val device_id: Int,
        val id: Int,
        val music_duration: String,
        val music_name: String,
        val music_url: String,
        var check:Boolean,
    ) : Serializable
}
