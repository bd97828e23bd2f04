/*
 * Carries a response payload; out T lets HttpResult<Sub> serve as HttpResult<Super>.
 */
package com.gartetix.lib_base.bean

data class HttpResult<out T> (
    val data: T
):BaseBean()
