/*
 * A singleton that sizes Glide's default disk cache folder inside cacheDir. It sums the folder
 * with CleanDataUtils.getFolderSize, which gives 0 while the folder does not exist.
 */
package com.gartetix.lib_base.utils

import android.content.Context
import com.bumptech.glide.load.engine.cache.DiskCache
import java.io.File

/**
 * Size of Glide's disk cache, the image cache the settings screen reports.
 */
class GlideCacheUtil private constructor() {

    /** Bytes held in Glide's default disk cache folder; read it off the main thread. */
    fun getCacheSize(context: Context): Long =
        CleanDataUtils.getFolderSize(File(context.cacheDir, DiskCache.Factory.DEFAULT_DISK_CACHE_DIR))

    companion object {
        // Created on first use under a lock.
        private val sInstance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { GlideCacheUtil() }

        @JvmStatic
        fun getInstance(): GlideCacheUtil = sInstance
    }
}
