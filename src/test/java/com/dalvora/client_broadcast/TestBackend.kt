/*
 * Holds the shared test fixture: one backend server per process, whose URLs reach the app through
 * system properties. It also holds polling, toast and view-search helpers, and the teardown every
 * screen test calls. Requests are answered on server threads, so tests poll the main looper with
 * waitFor instead of idling once. Server collections are changed under the server's lock.
 * closeScreens returns the shared server and the app's singletons to a state the next test can
 * reuse.
 */
package com.dalvora.client_broadcast

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.BackendServer
import com.gartetix.lib_base.utils.AppManager
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** One backend stand-in for the test run; the app is pointed at it before it first reads its settings. */
object TestBackend {
    /**
     * Lives for the whole process, so users, tasks and orders build up across tests. Only the
     * fleet bindings and latestVersion are reset.
     */
    val server = BackendServer()

    /**
     * Runs on first access to TestBackend, so a test must touch the object before the app reads
     * these properties.
     */
    init {
        System.setProperty("api.base.url", server.start())
        System.setProperty("ws.url", server.socketUrl())
        System.setProperty("download.host", server.downloadHost())
    }

    /** Registers a user straight in the stand-in, as an earlier sign-up would have. */
    fun user(mobile: String, password: String): BackendServer.User =
        BackendServer.User(server.ids.incrementAndGet().toString(), mobile, password, emptyMap()).also { synchronized(server) { server.users.add(it) } }

    /** Runs the main looper until the condition holds: requests answer on other threads. */
    fun waitFor(condition: () -> Boolean) {
        // The deadline is 30 seconds, and the failing assertion shows the newest toast to explain
        // a stall.
        val end = System.currentTimeMillis() + 30_000
        while (true) {
            // Idling delivers callbacks that server threads posted back to the main thread before
            // the condition is checked.
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            assertTrue("timed out; last toast: ${lastToast()}", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    /** The text of the newest toast, whether plain or with its own view. */
    fun lastToast(): String? {
        // Returns null when no toast has been shown.
        val toast = ShadowToast.getLatestToast() ?: return null
        // A toast with a custom view has no plain text, so its view tree is searched instead.
        return ShadowToast.getTextOfLatestToast() ?: findText(toast.view)
    }

    /**
     * Depth-first, this returns the first TextView found, even one with empty text.
     */
    private fun findText(view: View?): String? = when (view) {
        is TextView -> view.text.toString()
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it)) }
        else -> null
    }

    /** The view under [root] showing exactly [text], e.g. a popup's button. */
    fun viewWithText(root: View, text: String): View? = when {
        // Matching is exact, and the first match in depth-first order wins.
        root is TextView && root.text.toString() == text -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { viewWithText(root.getChildAt(it), text) }
        else -> null
    }

    /**
     * Ends what a test leaves behind: its screens and their event subscriptions in the app's
     * process-wide singletons, and in the stand-in its bound speakers (the fleet is small) and newer version.
     */
    fun closeScreens() {
        synchronized(server) {
            // Unbinding every device lets the next test bind the same small fleet again.
            server.fleet.forEach { it.owner = null; it.son = null }
            server.latestVersion = null
        }
        // Finishes every screen the app's AppManager tracks, including screens a test opened
        // indirectly.
        AppManager.getAppManager().finishAllActivity()
        // Clearing EventBus's static default instance drops every subscription, and the next
        // getDefault call builds a new bus.
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Pops the oldest started intent, so each start is seen once.
     */
    fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
}
