/*
 * The instance is built once, under a lock, on the first getInstance call, and every later call
 * returns that same instance; its queue is a thread-safe LinkedBlockingQueue.
 */
package com.gartetix.lib_base.utils.queue

import java.util.concurrent.LinkedBlockingQueue

/**
 * The app-wide queue of tasks waiting their turn; clearExecutor drops every waiting task.
 */
class TaskScheduler private constructor() {
    private val taskQueue = LinkedBlockingQueue<Runnable>()

    fun clearExecutor() {
        taskQueue.clear()
    }

    companion object {
        private val sInstance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { TaskScheduler() }

        @JvmStatic
        fun getInstance(): TaskScheduler = sInstance
    }
}
