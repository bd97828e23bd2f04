/*
 * A TextWatcher whose two change hooks do nothing; only afterTextChanged reports, to the
 * CallBackListener given to setListener.
 */
package com.gartetix.lib_base.utils

import android.text.Editable
import android.text.TextWatcher
import com.gartetix.lib_base.callback.CallBackListener

/**
 * Hands the listener the field's whole text, as a String, after every change.
 */
class EditTextTextWatcher : TextWatcher {
    private var callBackListener: CallBackListener? = null

    /**
     * Returns itself so the result can go straight to addTextChangedListener.
     */
    fun setListener(callBackListener: CallBackListener): TextWatcher {
        this.callBackListener = callBackListener
        return this
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        // A null Editable is reported as an empty string; with no listener set, nothing happens.
        callBackListener?.onListener(s?.toString() ?: "")
    }
}
