package com.gartetix.lib_base.bean

/**
 * The envelope fields of every answer: code 1 is success, -1 an expired login, msg the server's text.
 */
open class BaseBean(
    val code: Int = 0,
    val msg: String = ""
)
