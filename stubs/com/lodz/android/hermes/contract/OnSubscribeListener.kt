// Stand-in for the Hermes push library: a small replacement written from the app's calls.
// Messages arriving on the connection, and whether receiving them was set up.
package com.lodz.android.hermes.contract

import java.nio.ByteBuffer

interface OnSubscribeListener {
    fun onMsgArrived(subTopic: String, msg: String)

    fun onMsgArrived(subTopic: String, msg: ByteBuffer)

    fun onSubscribeSuccess(topic: String?) {}

    fun onSubscribeFailure(topic: String?, code: Throwable?) {}
}
