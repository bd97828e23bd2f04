/*
 * Adapts a plain RxJava Observer to two callbacks: each emitted value goes to onSuccess. Both
 * stream errors and exceptions thrown by onSuccess reach onFail as a message built by
 * ExceptionHandle.
 */
package com.gartetix.lib_base.rx

import com.gartetix.lib_base.rx.exception.ExceptionHandle
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 *<pre>
 *     des  :RxOtherSubscribe  的主要功能描述
 *</pre>
 */
abstract class RxOtherSubscribe<T> : Observer<T> {

    abstract fun onSuccess(result: T?)

    abstract fun onFail(msg: String?)

    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(t: T) {
        try {
            onSuccess(t)
        } catch (e: Exception) {
            onFail(ExceptionHandle.handleExceptionMsg(e))
        }
    }

    override fun onError(e: Throwable) {
        onFail(ExceptionHandle.handleExceptionMsg(e))
    }

    override fun onComplete() {
    }
}
