/*
 * Holds one page of payment records, with paging counters beside a list of entries that starts
 * empty when omitted.
 */
package com.gartetix.lib_base.bean

data class PayFeesLogBean(
    val current_page: Int,
    val data: MutableList<Data> = arrayListOf(),
    val last_page: Int,
    val per_page: Int,
    val total: Int
) {
    /**
     * Price, duration and status arrive as unparsed strings.
     */
    data class Data(
        val creation_time: String,
        val duration: String,
        val id: Int,
        val order_sn: String,
        val pay_type: String,
        val price: String,
        val status: String,
        val type: String,
        val user_id: Int
    )
}
