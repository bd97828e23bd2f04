// Stand-in for the Butterfly router library: a small replacement written from the app's calls.
// Butterfly.agile("scheme://path") looks the route up in the modules added to ButterflyCore,
// params(...) become Intent extras, carry(context) starts the Activity and carry(context) { bundle -> }
// also waits for its result. Butterfly.retreat(pairs) closes the current routed screen and hands the
// pairs as a Bundle to the callback of the screen that opened it; a screen closed any other way
// (e.g. Back) hands an empty Bundle.
package zlc.season.butterfly

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import java.io.Serializable

object Butterfly {
    private const val TAG = "Butterfly"
    internal const val KEY_ROUTE = "butterfly_route"
    internal const val KEY_REQUEST = "butterfly_request"
    private var logEnabled = false
    private var nextRequest = 1
    private val callbacks = HashMap<Int, (Bundle) -> Unit>()
    private val results = HashMap<Int, Bundle>()

    fun enableLog(enable: Boolean) {
        logEnabled = enable
    }

    fun agile(scheme: String): AgileRequest = AgileRequest(scheme)

    /** Closes the topmost live screen opened by the router (else the topmost screen) with [pairs] as its result. */
    fun retreat(vararg pairs: Pair<String, Any?>) {
        val live = ButterflyCore.liveActivities.filter { !it.isFinishing }
        val activity = live.lastOrNull { it.intent?.hasExtra(KEY_ROUTE) == true } ?: live.lastOrNull()
        if (activity == null) {
            log("retreat: no screen to close")
            return
        }
        val bundle = bundleOf(pairs)
        val request = activity.intent.getIntExtra(KEY_REQUEST, 0)
        if (callbacks.containsKey(request)) results[request] = bundle
        activity.setResult(Activity.RESULT_OK, Intent().putExtras(bundle))
        log("retreat ${activity.javaClass.name} with $bundle")
        activity.finish()
    }

    internal fun deliverResult(activity: Activity) {
        val request = activity.intent?.getIntExtra(KEY_REQUEST, 0) ?: 0
        val callback = callbacks.remove(request) ?: return
        callback(results.remove(request) ?: Bundle())
    }

    internal fun carry(request: AgileRequest, context: Context, onResult: ((Bundle) -> Unit)?) {
        (context.applicationContext as? Application)?.let { ButterflyCore.track(it) }
        val target = ButterflyCore.findAgile(request.scheme)
        if (target == null) {
            log("no route for ${request.scheme}")
            return
        }
        val intent = Intent(context, target).putExtras(request.bundle).putExtra(KEY_ROUTE, request.scheme)
        if (onResult != null) {
            val id = nextRequest++
            callbacks[id] = onResult
            intent.putExtra(KEY_REQUEST, id)
        }
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        log("agile ${request.scheme} -> ${target.name}")
        context.startActivity(intent)
    }

    internal fun bundleOf(pairs: Array<out Pair<String, Any?>>): Bundle = Bundle().apply {
        for ((key, value) in pairs) {
            when (value) {
                null -> putString(key, null)
                is String -> putString(key, value)
                is Int -> putInt(key, value)
                is Long -> putLong(key, value)
                is Boolean -> putBoolean(key, value)
                is Double -> putDouble(key, value)
                is Float -> putFloat(key, value)
                is CharSequence -> putCharSequence(key, value)
                is Bundle -> putBundle(key, value)
                is Parcelable -> putParcelable(key, value)
                is Serializable -> putSerializable(key, value)
                else -> throw IllegalArgumentException("Butterfly: unsupported value for \"$key\": ${value.javaClass.name}")
            }
        }
    }

    private fun log(msg: String) {
        if (logEnabled) Log.d(TAG, msg)
    }
}

class AgileRequest internal constructor(internal val scheme: String) {
    internal val bundle = Bundle()

    fun params(vararg pairs: Pair<String, Any?>): AgileRequest {
        bundle.putAll(Butterfly.bundleOf(pairs))
        return this
    }

    /** Starts the route's Activity; [onResult] receives the Bundle the screen retreats with. */
    fun carry(context: Context, onResult: ((Bundle) -> Unit)? = null) {
        Butterfly.carry(this, context, onResult)
    }
}
