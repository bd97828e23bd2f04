/*
 * Counts and formats the size of cache folders recursively, and empties the internal and external
 * cache directories.
 */
package com.gartetix.lib_base.utils

import android.content.Context
import java.io.File
import java.util.Locale

/**
 * Clearing the app's cache folders and showing sizes.
 */
object CleanDataUtils {

    /** Deletes everything in the internal and external cache folders (the folders stay). */
    @JvmStatic
    fun clearAllCache(context: Context) {
        deleteContents(context.cacheDir)
        deleteContents(context.externalCacheDir)
    }

    @JvmStatic
    fun getFolderSize(file: File?): Long = when {
        // A null or missing file counts as 0, and so does a folder that listFiles cannot read.
        file == null || !file.exists() -> 0L
        file.isFile -> file.length()
        else -> file.listFiles()?.sumOf { getFolderSize(it) } ?: 0L
    }

    /** Bytes as megabytes with two decimals ("0.00MB", "12.35MB"), from 1 GB on as gigabytes. */
    @JvmStatic
    fun getFormatSize(size: Long): String {
        // E.g. 5,242,880 bytes give 5.00MB; 2,147,483,648 bytes give 2048 MB and so 2.00GB.
        val mb = size / 1024.0 / 1024.0
        return if (mb < 1024) String.format(Locale.US, "%.2fMB", mb)
        else String.format(Locale.US, "%.2fGB", mb / 1024.0)
    }

    private fun deleteContents(dir: File?) {
        // A null directory, which externalCacheDir can be, is skipped; entries that fail to delete
        // stay without any error.
        dir?.listFiles()?.forEach { it.deleteRecursively() }
    }
}
