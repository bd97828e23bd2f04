// Stand-in for the Alipay SDK's PayTask: a small replacement written from the app's calls.
// Billing is not available here: payV2 answers resultStatus "6001" (the user cancelled), unless a
// test has set nextResultStatus for the next call (e.g. "9000", paid). Like the SDK, payV2 blocks,
// so call it off the main thread. A paid answer's "result" is the order string that was paid.
package com.alipay.sdk.app

import android.app.Activity

class PayTask(private val activity: Activity) {

    /**
     * isShowPayLoading is ignored here; the Alipay SDK shows a loading view when it is true.
     */
    fun payV2(orderInfo: String, isShowPayLoading: Boolean): Map<String, String> {
        val status = nextResultStatus ?: STATUS_CANCELLED
        nextResultStatus = null
        return mapOf(
            "resultStatus" to status,
            "result" to if (status == STATUS_PAID) orderInfo else "",
            "memo" to if (status == STATUS_CANCELLED) "用户中途取消" else ""
        )
    }

    companion object {
        private const val STATUS_CANCELLED = "6001"
        private const val STATUS_PAID = "9000"

        /** Test hook only: the resultStatus the next payV2 call answers with; cleared once used. */
        @JvmStatic
        @Volatile
        var nextResultStatus: String? = null
    }
}
