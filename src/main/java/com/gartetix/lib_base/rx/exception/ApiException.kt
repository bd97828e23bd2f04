/*
 * RuntimeException built from a cause with an int code, or from a message that ExceptionHandle
 * shows as is.
 */
package com.gartetix.lib_base.rx.exception

/**
 *<pre>
 *     desc   : 错误异常
 *</pre>
 */
internal class ApiException : RuntimeException {
    private var code: Int? = null

    constructor(throwable: Throwable, code: Int) : super(throwable) {
        this.code = code
    }

    constructor(message: String) : super(message)
}
