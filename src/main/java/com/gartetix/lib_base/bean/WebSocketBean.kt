/*
 * Models a message as a top-level type string plus a nested payload whose string fields all
 * default to empty.
 */
package com.gartetix.lib_base.bean

data class WebSocketBean(
    val type: String,
    val data: DataBean
) {
    data class DataBean(
        var voice: String = "",
        var client_id: String = "",
        var task_name: String = "",
        var type: String = "",
        var task_time: String = "",
        var start_time: String = "",
        var music_name: String = ""
    )
}
