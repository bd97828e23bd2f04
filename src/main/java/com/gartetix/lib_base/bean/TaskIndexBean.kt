/*
 * Holds one page of task records plus paging counters; both the page and its entries implement
 * Serializable, so the whole object graph can be serialized.
 */
package com.gartetix.lib_base.bean

import java.io.Serializable

data class TaskIndexBean(
    val current_page: Int,
    val data: MutableList<Data> = arrayListOf(),
    val last_page: Int,
    val per_page: Int,
    val total: Int
) : Serializable {
    /**
     * Must stay Serializable, or serializing the outer page throws NotSerializableException.
     */
    data class Data(
        val user_id: Int,
        val device_id: String,
        val task_name: String,
        val type: String,
        val task_time: String,
        val creation_time: String,
        val music_id: String,
        val start_time: String,
        val id: Int,
        val music_name: String
    ) : Serializable
}
