package com.gartetix.lib_base.base

import androidx.lifecycle.LifecycleObserver

/**
 * Base of presenters: an observer of its view's lifecycle.
 */
open class ViewLifecycle : LifecycleObserver
