/*
 * Pairs a type string with a nested Data holding one domain.
 */
package com.gartetix.lib_base.bean

data class UploadTypeBean(
    val data: Data,
    val type: String
) {
    data class Data(
        val domain: String
    )
}
