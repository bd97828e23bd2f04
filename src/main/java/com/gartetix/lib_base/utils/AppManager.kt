/*
 * A process-wide singleton holding a Stack of live activities; finishAllActivity and appExit close
 * everything still on it.
 */
package com.gartetix.lib_base.utils

import android.app.Activity
import android.content.Context
import android.os.Process
import java.util.Stack

/**
 * The stack of open activities: BaseActivity adds itself in onCreate and leaves in onDestroy, so
 * the top of the stack is the screen in front.
 */
class AppManager private constructor() {

    private val activityStack = Stack<Activity>()

    fun addActivity(activity: Activity) {
        // An activity already on the stack is not added twice.
        if (!activityStack.contains(activity)) activityStack.add(activity)
    }

    /** The activity added last; the stack must not be empty. */
    fun currentActivity(): Activity = activityStack.lastElement()

    /** Takes the activity off the stack and finishes it unless it is already finishing or gone. */
    fun finishActivity(activity: Activity?) {
        if (activity == null) return
        // Removed first, so an activity that is already finishing still leaves the stack.
        activityStack.remove(activity)
        if (!activity.isFinishing && !activity.isDestroyed) activity.finish()
    }

    fun finishAllActivity() {
        // Iterates a copy because finishActivity removes from activityStack, which would make the
        // stack's own iterator throw ConcurrentModificationException.
        ArrayList(activityStack).forEach { finishActivity(it) }
        activityStack.clear()
    }

    /** Closes every screen and ends the process. */
    fun appExit(context: Context?) {
        finishAllActivity()
        Process.killProcess(Process.myPid())
    }

    companion object {
        /**
         * One instance, created on first use under a lock.
         */
        private val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AppManager() }

        @JvmStatic
        fun getAppManager(): AppManager = instance
    }
}
