/*
 * A single shared countdown. startCountDown replaces any running interval, setCallback picks the
 * receiver, and cancel or the observed screen's ON_DESTROY stops it. The callback is read at each
 * tick, so whichever callback was set last is the one that hears it.
 */
package com.gartetix.lib_base.utils.countdown

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * The one SMS-code countdown of the app. startCountDown(60) ticks 60, 59 … 1 a second apart on
 * the main thread, then completes. Screens add it as a lifecycle observer, so the countdown stops
 * (and its callback is dropped) when the screen is destroyed.
 */
class GetCodeCountDown private constructor() : LifecycleEventObserver {

    interface Callback {
        fun onNext(time: Long)
        fun onComplete()
    }

    private var disposable: Disposable? = null
    private var mCallback: Callback? = null

    /** Starts again from time seconds; a countdown still running is stopped first. */
    fun startCountDown(time: Long): GetCodeCountDown {
        cancel()
        // E.g. time 3: interval emits 0 to 3 (take 4) and map turns them into 3, 2, 1, 0; the 0 is
        // not passed to onNext, and onComplete follows straight after it.
        disposable = Observable.interval(0, 1, TimeUnit.SECONDS)
            .take(time + 1)
            .map { time - it }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ if (it > 0) mCallback?.onNext(it) }, {}, { mCallback?.onComplete() })
        return this
    }

    fun setCallback(callback: Callback): GetCodeCountDown {
        mCallback = callback
        return this
    }

    fun cancel() {
        disposable?.dispose()
        disposable = null
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            cancel()
            // The callback is dropped so the shared instance no longer holds the destroyed screen,
            // and the observer then removes itself from that screen's lifecycle.
            mCallback = null
            source.lifecycle.removeObserver(this)
        }
    }

    companion object {
        private val sInstance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { GetCodeCountDown() }

        @JvmStatic
        fun getInstance(): GetCodeCountDown = sInstance
    }
}
