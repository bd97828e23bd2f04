// Stand-in for the Hermes push library: a small replacement written from the app's calls.
// HermesInit.setHermesAgent(url) names the websocket server; getHermesAgent() gives a builder whose
// buildConnect(context) opens an OkHttp WebSocket to it. Arriving text and binary messages go to the
// OnSubscribeListener (topic ""), on the main thread; the socket opening is reported as
// onSubscribeSuccess(url), a failure as onSubscribeFailure(url, error).
package com.lodz.android.hermes.modules

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.lodz.android.hermes.contract.Hermes
import com.lodz.android.hermes.contract.OnSubscribeListener
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString

object HermesInit {
    private var url: String? = null

    @JvmStatic
    fun setHermesAgent(url: String) {
        this.url = url
    }

    /** Null until setHermesAgent names a server. */
    @JvmStatic
    fun getHermesAgent(): HermesAgent? = url?.let { HermesAgent(it) }
}

class HermesAgent(private val url: String) {
    private var listener: OnSubscribeListener? = null

    fun setOnSubscribeListener(listener: OnSubscribeListener?) = apply { this.listener = listener }

    fun buildConnect(context: Context): Hermes = WebSocketHermes(url, listener)
}

private class WebSocketHermes(private val url: String, private val listener: OnSubscribeListener?) : Hermes {
    private val main = Handler(Looper.getMainLooper())
    private val client = OkHttpClient()
    @Volatile
    override var isConnected = false
        private set
    private val socket: WebSocket = client.newWebSocket(Request.Builder().url(url).build(), object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            isConnected = true
            main.post { listener?.onSubscribeSuccess(url) }
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            main.post { listener?.onMsgArrived("", text) }
        }

        override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
            main.post { listener?.onMsgArrived("", bytes.asByteBuffer()) }
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            isConnected = false
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            isConnected = false
            main.post { listener?.onSubscribeFailure(url, t) }
        }
    })

    override fun sendTopic(topic: String, content: String) {
        socket.send(content)
    }

    override fun disconnect() {
        isConnected = false
        socket.close(1000, null)
        client.dispatcher().executorService().shutdown()
    }
}
