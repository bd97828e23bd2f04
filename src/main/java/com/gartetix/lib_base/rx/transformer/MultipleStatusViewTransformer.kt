/*
 * Adds status-view side effects only; items and errors pass through unchanged, and a null
 * statusView turns every hook into nothing.
 */
package com.gartetix.lib_base.rx.transformer

import com.blankj.utilcode.util.NetworkUtils
import com.gartetix.lib_base.bean.HttpResult
import com.gartetix.lib_base.view.MultipleStatusView
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Drives a MultipleStatusView from a list request: loading while the first page is fetched (a
 * list already on screen stays during refresh and paging), the error view for a failed answer,
 * the no-network view when the request fails offline. Content or empty is the subscriber's call.
 */
class MultipleStatusViewTransformer<T>(private val statusView: MultipleStatusView?) : ObservableTransformer<T, T> {

    override fun apply(upstream: Observable<T>): ObservableSource<T> {
        // Items and errors move to the main thread before the doOnNext and doOnError hooks, which
        // touch views.
        return upstream.observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                if (statusView?.viewStatus != MultipleStatusView.STATUS_CONTENT) statusView?.showLoading()
            }
            .doOnNext {
                // Only a view still showing loading is switched, so a failed answer for a later
                // page keeps the list on screen; e.g. code 0 over STATUS_CONTENT changes nothing.
                if (it is HttpResult<*> && it.code != 1 && statusView?.viewStatus == MultipleStatusView.STATUS_LOADING) {
                    statusView.showError()
                }
            }
            .doOnError {
                if (NetworkUtils.isConnected()) statusView?.showError() else statusView?.showNoNetwork()
            }
    }
}
