/*
 * Listener contract pairing no-argument success and failure notifications for one request.
 */
package com.gartetix.lib_base.utils.permissions.callbacks

interface RequestResultListener {
    fun onSuccess()
    fun onFailed()
}
