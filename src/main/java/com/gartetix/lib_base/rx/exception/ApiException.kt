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

    /**
     * Wrapping makes the message read "java.lang.Throwable: " followed by the given text.
     */
    constructor(message: String) : super(Throwable(message))
}
