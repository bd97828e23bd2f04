// Stand-in for the Butterfly router library: a small replacement written from the app's calls.
// Holds the registered route modules and watches the activities so that a routed screen can
// retreat with a result to the callback its opener gave.
package zlc.season.butterfly

import android.app.Activity
import android.app.Application
import android.os.Bundle
import zlc.season.butterfly.module.Module

object ButterflyCore {
    private val modules = mutableListOf<Module>()
    /** The application whose activities are watched; a new one (e.g. the next test's) replaces it. */
    private var tracked: Application? = null
    internal val liveActivities = mutableListOf<Activity>()

    /** Loads the module class by name; its agile map becomes part of the route table. */
    fun addModuleName(className: String) {
        modules.add(Class.forName(className).getDeclaredConstructor().newInstance() as Module)
        // The application is not passed in, so it is taken from the running process when possible.
        runCatching {
            Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Application?
        }.getOrNull()?.let { track(it) }
    }

    internal fun findAgile(scheme: String): Class<*>? =
        modules.firstNotNullOfOrNull { it.agile[scheme] }

    internal fun track(application: Application) {
        if (tracked === application) return
        tracked = application
        liveActivities.clear()
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                liveActivities.add(activity)
            }
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {
                // A finishing screen hands its result back before the opener comes to the front.
                if (activity.isFinishing) Butterfly.deliverResult(activity)
            }
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {
                liveActivities.remove(activity)
                if (activity.isFinishing) Butterfly.deliverResult(activity)
            }
        })
    }
}
