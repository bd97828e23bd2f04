/*
 * Callback contract with a single no-argument success notification method.
 */
package com.gartetix.lib_base.utils.permissions.callbacks

interface SuccessCallback {
    fun onSuccess()
}
