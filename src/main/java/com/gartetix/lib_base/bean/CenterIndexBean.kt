/*
 * Holds a user's nickname, mobile number and logo string.
 */
package com.gartetix.lib_base.bean

data class CenterIndexBean(
    val nickname: String,
    val mobile: String,
    val logo: String

)
