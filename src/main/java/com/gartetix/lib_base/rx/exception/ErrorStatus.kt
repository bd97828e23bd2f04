package com.gartetix.lib_base.rx.exception

/**
 *<pre>
 *     desc   : 错误状态码
 *</pre>
 */
object ErrorStatus {
    const val SUCCESS = 0
    /**
     * UNKNOWN_ERROR, SERVER_ERROR and NETWORK_ERROR are the only values handleExceptionCode
     * returns.
     */
    const val UNKNOWN_ERROR = 1002// 未知错误
    const val SERVER_ERROR = 1003// 服务器错误
    const val NETWORK_ERROR = 1004// 网络错误
    const val API_ERROR = 1005// api错误
    const val LOCAL_LOGIC_ERROR = 1006// 本地处理逻辑出现错误
}
