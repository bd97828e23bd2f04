/*
 * Base presenter that holds a view and a lazily built model, and turns the view's lifecycle into
 * stream transformers that stop at destroy; view must be set before any bind call.
 */
package com.gartetix.lib_base.base

import com.gartetix.lib_base.utils.ReflectionUtils
import com.trello.rxlifecycle2.LifecycleTransformer
import com.trello.rxlifecycle2.android.ActivityEvent
import com.trello.rxlifecycle2.android.FragmentEvent
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.trello.rxlifecycle2.components.support.RxFragment
import kotlin.properties.Delegates

/** 父类泛型只能是类类型，普通类型不能放到父类泛型中 */
open class BasePresenter<V : Any  ,M> : ViewLifecycle() {

    /**
     * Reading this before it is assigned throws IllegalStateException.
     */
    var view: V by Delegates.notNull()

    val model by lazy {
        // Index 1 is the position of M among the type parameters; this runs once, on first read.
        ReflectionUtils.getSuperClassGenericType<M>(this, 1)
    }

    fun <T> bindUntilOnDestroyEvent(): LifecycleTransformer<T> {
        // Any view that is not an RxFragment goes down the activity path, where the cast fails
        // unless it is an RxAppCompatActivity.
        return if (view is RxFragment)
            bindFragmentUntilEvent(FragmentEvent.DESTROY)
        else
            bindActivityUntilEvent(ActivityEvent.DESTROY)
    }

    fun <T> bindActivityUntilEvent(event: ActivityEvent): LifecycleTransformer<T> {
        return (view as RxAppCompatActivity).bindUntilEvent(event)
    }

    fun <T> bindFragmentUntilEvent(event: FragmentEvent): LifecycleTransformer<T> {
        return (view as RxFragment).bindUntilEvent(event)
    }
}
