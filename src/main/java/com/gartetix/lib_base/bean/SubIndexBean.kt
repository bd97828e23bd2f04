/*
 * Pairs a list of user entries, empty by default, with a has flag.
 */
package com.gartetix.lib_base.bean

data class SubIndexBean(
    val data: List<Data> = arrayListOf(),
    val has: Boolean
) {
    data class Data(
        val mobile: String,
        val nickname: String,
        val id:Int,
        val avatar: String,
        val createtime: Long
    )
}
