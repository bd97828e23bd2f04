/*
 * Does the process-wide setup in onCreate. It stores the application as App.context, initialises
 * the blankj utilities, installs a global RxJava error handler and the default SmartRefreshLayout
 * header and footer, and starts the region-list parsing in Common.
 */
package com.gartetix.lib_base.base

import android.app.Application
import android.content.Context
import android.view.Gravity
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.Utils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.wrapper.RefreshFooterWrapper
import com.scwang.smart.refresh.layout.wrapper.RefreshHeaderWrapper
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
        // Set first so everything below, and any later code, can read App.context; because it is
        // lateinit, reading it before onCreate throws.
        context = this
        // Hands the application to the blankj utilities used across the app, such as LogUtils and
        // SizeUtils below.
        Utils.init(this)
        // An error that comes after its screen has unsubscribed (e.g. a request that fails once
        // the page is closed) has nobody to tell; it is logged instead of ending the app.
        RxJavaPlugins.setErrorHandler { LogUtils.e(it) }
        // Pull-down and pull-up indicators for every SmartRefreshLayout (its kernel brings none):
        // a line of text each; without them neither gesture can refresh or load more.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, _ -> RefreshHeaderWrapper(indicator(context, "正在刷新…")) }
        SmartRefreshLayout.setDefaultRefreshFooterCreator { context, _ -> RefreshFooterWrapper(indicator(context, "正在加载…")) }
        // The region lists for the register screen's pickers, parsed once in the background.
        Common.getJsonCity()
        Common.getJsonCityAddress()
    }

    /**
     * Builds a fresh centred TextView, with 14 dp above and below, each time a creator is called.
     */
    private fun indicator(context: Context, text: String) = TextView(context).apply {
        this.text = text
        gravity = Gravity.CENTER
        setPadding(0, SizeUtils.dp2px(14f), 0, SizeUtils.dp2px(14f))
    }
}
