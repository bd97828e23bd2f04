/*
 * One Alipay object pays one order. The constructor builds a PayTask from the Activity it is
 * given, and doPay runs payV2 and turns its answer map into a single call on the optional
 * callback.
 */
package com.gartetix.lib_base.pay.alipay

import android.app.Activity
import android.content.Context
import com.alipay.sdk.app.PayTask
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Pays the backend's signed order string through the Alipay SDK and reports the outcome by its
 * resultStatus: 9000 paid, 8000 still being processed, 6001 cancelled, anything else an error.
 */
class Alipay(context: Context, private val payParam: String, private val callback: AlipayResultCallBack?) {

    /**
     * context must be an Activity; any other Context fails this cast when the object is built.
     */
    private val payTask = PayTask(context as Activity)

    interface AlipayResultCallBack {
        fun onSuccess(aliPayData: AliPayData)
        fun onDealing()
        fun onError(error_code: Int)
        fun onCancel()
    }

    data class AliPayData(val resultStatus: String, val result: String, val memo: String)

    /** payV2 blocks, so it runs on an io thread; the callback runs on the main thread. */
    fun doPay() {
        /**
         * An exception thrown by payV2 reaches the error lambda and is reported as ERROR_PAY.
         */
        Observable.fromCallable { payTask.payV2(payParam, true) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ answer ->
                val status = answer["resultStatus"].orEmpty()
                // A missing resultStatus becomes an empty string and ends in ERROR_RESULT; 6004 is
                // reported like 8000, 6002 as ERROR_NETWORK and 4000 as ERROR_PAY, and result and
                // memo are passed on only for 9000.
                when (status) {
                    "9000" -> callback?.onSuccess(AliPayData(status, answer["result"].orEmpty(), answer["memo"].orEmpty()))
                    "8000", "6004" -> callback?.onDealing()
                    "6001" -> callback?.onCancel()
                    "6002" -> callback?.onError(ERROR_NETWORK)
                    "4000" -> callback?.onError(ERROR_PAY)
                    else -> callback?.onError(ERROR_RESULT)
                }
            }, { callback?.onError(ERROR_PAY) })
    }

    companion object {
        const val ERROR_RESULT = 1 // 结果解析错误
        const val ERROR_PAY = 2 // 支付失败
        const val ERROR_NETWORK = 3 // 网络连接错误
    }
}
