/*
 * Holds back subscription to a network Observable for a given number of milliseconds, then runs it
 * with the scheduler setup from SchedulersCompat and prints any error's stack trace before passing
 * the error downstream.
 */
package com.gartetix.lib_base.rx.transformer

import com.gartetix.lib_base.rx.SchedulersCompat
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class NetTransformer<T> @JvmOverloads constructor(private val delay: Long = 0) : ObservableTransformer<T, T> {


    override fun apply(observable: Observable<T>): ObservableSource<T> {
        val on = observable.flatMap<T> { t -> Observable.just(t) }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError { it.printStackTrace() }
        // The timer emits once, so the upstream is subscribed once; even with the default delay of
        // 0, subscription waits for the timer to fire.
        return Observable.timer(delay, TimeUnit.MILLISECONDS)
            .flatMap<T> { on.compose(SchedulersCompat.applyIoSchedulers()) }
    }
}
