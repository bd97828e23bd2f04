package com.gartetix.lib_base.base

import android.app.Application
import android.content.Context
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import io.reactivex.plugins.RxJavaPlugins

/**
 * The application base: keeps the app context for code without one, and does the start-up work
 * that needs no user consent (the SDKs that do start in GuideActivity.initSDK).
 */
open class App : Application() {

    companion object {
        lateinit var context: Context
    }

    override fun onCreate() {
        super.onCreate()
        context = this
        Utils.init(this)
        // An error that comes after its screen has unsubscribed (e.g. a request that fails once
        // the page is closed) has nobody to tell; it is logged instead of ending the app.
        RxJavaPlugins.setErrorHandler { LogUtils.e(it) }
        // The region lists for the register screen's pickers, parsed once in the background.
        Common.getJsonCity()
        Common.getJsonCityAddress()
    }
}
