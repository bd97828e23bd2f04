/*
 * Holds a single process-wide slot for a Runnable: getCurrentShowingTask reads it and
 * removeCurrentShowingTask empties it.
 */
package com.gartetix.lib_base.utils.queue

/**
 * Holds the task of the queue that is showing now, if any.
 */
object CurrentRunningTask {
    private var currentShowingTask: Runnable? = null

    @JvmStatic
    fun getCurrentShowingTask(): Runnable? = currentShowingTask

    @JvmStatic
    fun removeCurrentShowingTask() {
        currentShowingTask = null
    }
}
