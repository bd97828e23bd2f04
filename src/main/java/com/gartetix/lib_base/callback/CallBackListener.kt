package com.gartetix.lib_base.callback

/**
 * Untyped counterpart of CallBackDataListener: the result needs a cast before use.
 */
interface CallBackListener {
    fun onListener(result: Any)
}
