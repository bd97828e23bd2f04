/*
 * Generic single-method callback interface that delivers one result of type T to its implementer.
 */
package com.gartetix.lib_base.callback

interface CallBackDataListener<T> {
    fun onListener(result: T)
}
