/*
 * Two callbacks a subscriber implements: onSuccess receives the result and onFail a message.
 */
package com.gartetix.lib_base.rx;

/**
 * The outcome callbacks of RxSubscribe. Declared in Java so that a Kotlin subscriber may take the
 * result as T or as T?, and the message as String or String?.
 */
public interface RxCallback<T> {
    void onSuccess(T result);

    void onFail(String msg);
}
