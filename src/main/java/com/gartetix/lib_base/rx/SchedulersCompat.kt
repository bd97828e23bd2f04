/*
 * Builds ObservableTransformers, applied with compose, that choose the scheduler the upstream
 * subscription runs on while always delivering results on the Android main thread. The four
 * factories differ only in the subscribeOn scheduler, and the private constructor leaves the
 * companion as the only entry point.
 */
package com.gartetix.lib_base.rx

import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 *<pre>
 *     desc   : 线程调度封装类
 *</pre>
 */
class SchedulersCompat private constructor() {
    companion object {
        /**
         * io 线程调度
         */
        fun <T> applyIoSchedulers(): ObservableTransformer<T, T> {
            // subscribeOn decides where subscription and upstream work run, whatever its position
            // in the chain, while observeOn moves only what follows it, so observer callbacks land
            // on the main thread.
            return ObservableTransformer<T, T> { observable ->
            observable// 发生在io线程
                        .subscribeOn(Schedulers.io()) // 处理发生在UI线程
                        .observeOn(AndroidSchedulers.mainThread())
            }
        }

        /**
         * newThread 线程调度
         */
        fun <T> applyNewSchedulers(): ObservableTransformer<T, T> {
            return ObservableTransformer<T, T> { observable ->
                observable.subscribeOn(Schedulers.newThread()) // 发生在newThread线程
                        .observeOn(AndroidSchedulers.mainThread()) // 处理发生在UI线程
            }
        }

        /**
         * computation 线程调度
         */
        fun <T> applyComputationSchedulers(): ObservableTransformer<T, T> {
            return ObservableTransformer<T, T> { observable ->
                observable.subscribeOn(Schedulers.computation()) // 发生在computation线程
                        .observeOn(AndroidSchedulers.mainThread()) // 处理发生在UI线程
            }
        }

        /**
         * trampoline 线程调度
         */
        fun <T> applyTrampolineSchedulers(): ObservableTransformer<T, T> {
            // Trampoline runs upstream work on the subscribing thread, so only the delivery hops
            // to the main thread.
            return ObservableTransformer<T, T> { observable ->
                observable.subscribeOn(Schedulers.trampoline()) // 发生在trampoline线程
                        .observeOn(AndroidSchedulers.mainThread()) // 处理发生在UI线程
            }
        }
    }
}
