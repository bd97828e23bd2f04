/*
 * Models one page of paged results: page counters sit beside rows that default to an empty mutable
 * list.
 */
package com.gartetix.lib_base.bean

/**
 * @description
 * 日志中心music项目的列表
 */
data class MusicLogListBean(
    val current_page: Int,
    val data: MutableList<Data> = arrayListOf(),
    val last_page: Int,
    val per_page: Int,
    val total: Int
) {
    /**
     * Every row field, creation_time included, is a string.
     */
    data class Data(
        val creation_time: String,
        val device_name: String,
        val device_no: String,
        val type: String,
        val username: String
    )
}
