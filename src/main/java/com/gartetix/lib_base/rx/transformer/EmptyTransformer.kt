/*
 * Passes an Observable through unchanged, for callers that need a transformer but want no extra
 * operators.
 */
package com.gartetix.lib_base.rx.transformer

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer

class EmptyTransformer<T> : ObservableTransformer<T, T> {
    override fun apply(upstream: Observable<T>): ObservableSource<T> {
        return upstream
    }
}
