/*
 * Ends a SmartRefreshLayout's refresh and load-more animations once the wrapped stream completes
 * or errors, with both callbacks delivered on the main thread.
 */
package com.gartetix.lib_base.rx.transformer

import com.scwang.smart.refresh.layout.SmartRefreshLayout
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers

class SmartRefreshTransformer<T>(private var smartRefresh: SmartRefreshLayout?) : ObservableTransformer<T, T> {

    override fun apply(upstream: Observable<T>): ObservableSource<T> {
        return upstream.observeOn(AndroidSchedulers.mainThread())
            .doOnError {
                refreshComplete()
            }
            .doOnComplete {
                refreshComplete()
            }
    }

    private fun refreshComplete() {
        smartRefresh?.finishRefresh(0)
        smartRefresh?.finishLoadMore(0)
        // Dropping the layout makes any later call a no-op and stops this transformer from keeping
        // the view referenced.
        smartRefresh=null
    }
}
