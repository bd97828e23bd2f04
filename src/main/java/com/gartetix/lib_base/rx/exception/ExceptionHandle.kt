/*
 * Maps a Throwable to a user-facing message or to one of the ErrorStatus codes. handleExceptionMsg
 * serves the Rx observers' failure callbacks. handleExceptionCode is reachable only through
 * isExceptionCode, which compares its result with a caller's code.
 */
package com.gartetix.lib_base.rx.exception

import com.blankj.utilcode.util.AppUtils
import com.google.gson.JsonParseException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.ParseException
import org.json.JSONException
import retrofit2.adapter.rxjava2.HttpException

/**
 *<pre>
 *     desc   : 生成Api 统一错误信息
 *</pre>
 */
internal class ExceptionHandle {

    companion object {
        /**
         * 异常错误信息
         */
        fun handleExceptionMsg(e: Throwable): String {
            // This default is kept for any type not matched below, and in release builds also for
            // HttpException and unmatched types.
            var msg ="请求异常，请重试"
            // Branches are checked in order and the first match wins, so a Throwable fitting two
            // types gets the earlier message.
            if (e is NullPointerException) {
                msg="空指针异常"
            } else if (e is UnknownHostException || e is SocketTimeoutException) {
                msg="网络连接超时"
            } else if (e is ConnectException) {
                msg="网络连接异常"
            } else if (e is JsonParseException || e is JSONException || e is ParseException) {
                msg="数据解析异常"
            }else if (e is ApiException) {
                msg=e.message.toString()
            }else if (e is IllegalArgumentException) {
                msg="参数错误"
            } else if (e is HttpException) {
                 if (AppUtils.isAppDebug()) {
                     // Example: a 503 gives the status-code message with 503 in it, while a 404
                     // gives the exception's own message.
                     msg= if (e.code() >= 500) {
                         "code：${e.code()}，服务器出错"
                     } else {
                         e.message.toString()
                     }
                }
            } else if (AppUtils.isAppDebug()){
                msg="未知错误，请检查代码"
            }
            return msg
        }

        /**
         * 异常错误code
         */
        private fun handleExceptionCode(e: Throwable): Int {
            // ConnectException maps to NETWORK_ERROR here even though it has its own message
            // above, and HttpException and NullPointerException fall through to UNKNOWN_ERROR.
            return if (e is UnknownHostException || e is SocketTimeoutException || e is ConnectException) {
                ErrorStatus.NETWORK_ERROR
            } else if (e is JsonParseException || e is JSONException || e is ApiException || e is IllegalArgumentException || e is ParseException) {
                ErrorStatus.SERVER_ERROR
            } else  {
                ErrorStatus.UNKNOWN_ERROR
            }
        }

        /**
         * 是否是这个异常
         */
        fun isExceptionCode(e: Throwable,code: Int):Boolean{
            // Because of that mapping, passing SUCCESS, API_ERROR or LOCAL_LOGIC_ERROR always
            // returns false.
            return handleExceptionCode(e) ==code
        }
    }
}
