/*
 * Wraps an Observable with a blocking loading popup. The popup is built once per transformer from
 * the given activity and text. It is shown when a subscriber attaches and dismissed when the
 * stream completes or fails.
 */
package com.gartetix.lib_base.rx.transformer

import android.app.Activity
import com.gartetix.lib_base.base.LoadingBasePopupView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

class ProgressTransformer<T>(activity: Activity, val content:String = "正在加载...") : ObservableTransformer<T, T> {
    private val subject: Subject<Boolean> = PublishSubject.create<Boolean>()

    private var loadingDataDialog: LoadingBasePopupView? = null
    var basePopupView: BasePopupView? = null

    init {
        loadingDataDialog =
            LoadingBasePopupView(activity,content)
        // No shadow, and neither outside touches nor the back key close it, so only dismiss()
        // removes the popup.
        basePopupView = XPopup.Builder(activity)
            .hasShadowBg(false)
            .dismissOnTouchOutside(false)
            .dismissOnBackPressed(false)
            .asCustom(loadingDataDialog)
    }

    override fun apply(upstream: Observable<T>): ObservableSource<T> {
        return upstream.takeUntil(subject.filter { it }.take(1))
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { show() }
            .doOnComplete { dismiss() }
            .doOnError { throwable -> dismiss() }
    }

    private fun show() {
        basePopupView?.show()
    }

    private fun dismiss() {
        basePopupView?.dismiss()
    }


}
