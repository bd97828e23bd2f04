// Stand-in for the Hermes push library: a small replacement written from the app's calls.
// A connected client: send text, ask whether connected, disconnect.
package com.lodz.android.hermes.contract

interface Hermes {
    val isConnected: Boolean

    /** Sends [content]; over a websocket there are no topics, so [topic] is not sent. */
    fun sendTopic(topic: String, content: String)

    fun disconnect()
}
