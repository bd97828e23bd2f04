package com.gartetix.lib_base.utils

import android.content.Context

/**
 * 收集程序崩溃信息
 */
class CrashCollectHandler : Thread.UncaughtExceptionHandler {

    // 程序的Context对象
    private var mContext: Context? = null

    // 系统默认的UncaughtException处理类
    private var mDefaultHandler: Thread.UncaughtExceptionHandler? = null


    /**
     * 初始化
     *
     * @param pContext
     */
    fun init(pContext: Context) {
        mContext = pContext
        // The previous default handler is kept before this instance replaces it process-wide.
        this.mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler() // 获取系统默认的UncaughtHandler
        Thread.setDefaultUncaughtExceptionHandler(this) // 设置该CrashHandler为程序的默认处理器
    }

    /**
     * Any uncaught exception on any thread goes to the saved default handler, then exits the app.
     * mContext is null unless init ran first.
     */
    override fun uncaughtException(thread: Thread, ex: Throwable) {
        mDefaultHandler?.uncaughtException(thread, ex)
        AppManager.getAppManager().appExit(mContext)
    }

    private fun handleException(ex: Throwable?): Boolean {
        if (ex == null) {
            return false
        }
        return true
    }


    companion object {

        // CrashHandler实例
        val instance: CrashCollectHandler by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            CrashCollectHandler()
        }

    }
}
