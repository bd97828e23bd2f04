/*
 * Version check result; every field defaults to zero or an empty string.
 */
package com.gartetix.lib_base.bean

data class CheckVersionBean(
    val is_coerce: Int = 0,
    val content: String = "",
    val versions_number: String = "",
    val versions_file: String = ""
)
