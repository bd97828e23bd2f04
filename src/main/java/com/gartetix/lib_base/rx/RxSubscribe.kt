/*
 * Base RxJava observer for server responses wrapped in HttpResult, which routes each response by
 * its code. Code 1 calls onSuccessHint with the message and then onSuccess with the data. A few
 * reserved codes post EventBus events instead, and any other code goes to onFail with the server
 * message. Stream errors, and exceptions thrown inside that dispatch, are turned into a message by
 * ExceptionHandle and are also logged in debug builds.
 */
package com.gartetix.lib_base.rx

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.bean.HttpResult
import com.gartetix.lib_base.event.BalanceNotEvent
import com.gartetix.lib_base.event.PaymentNotEvent
import com.gartetix.lib_base.event.SpreadPublishCardEvent
import com.gartetix.lib_base.event.TokenFailureEvent
import com.gartetix.lib_base.rx.exception.ExceptionHandle
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus

/**
 *<pre>
 *     desc   : Rx订阅封装类基类
 *</pre>
 */
abstract class RxSubscribe<T> : Observer<HttpResult<T>>, RxCallback<T> {

    /**
     * 获取 data 之前提示的消息 hint
     */
    open fun onSuccessHint(hint: String) {
    }

    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(t: HttpResult<T>) {
        try {
            // Codes -1, 1188, 1301 and 1302 never call onSuccess or onFail, so a subscriber
            // waiting on either callback gets neither for them.
            when (t.code) {
                1 -> {
                    onSuccessHint(t.msg)
                    onSuccess(t.data)
                }
                -1 -> {
                    ToastUtils.showShort(t.msg)
                    EventBus.getDefault().post(TokenFailureEvent())
                }
                1188->//章节需要付款
                { EventBus.getDefault().post(PaymentNotEvent()) }
                1301->//发布天天赚赚钱笔记，账号中又0份天天赚卡
                { EventBus.getDefault().post(SpreadPublishCardEvent()) }
                1302->//余额不足，请充值
                { EventBus.getDefault().post(BalanceNotEvent()) }
                else -> onFail(t.msg)
            }
        } catch (e: Exception) {
            onFail(ExceptionHandle.handleExceptionMsg(e))
            if (AppUtils.isAppDebug()) {
                LogUtils.d(e.message)
            }
        }
    }

    override fun onError(e: Throwable) {
        onFail(ExceptionHandle.handleExceptionMsg(e))
        if (AppUtils.isAppDebug()) {
            LogUtils.d(e.message)
        }
    }

    override fun onComplete() {
    }
}
