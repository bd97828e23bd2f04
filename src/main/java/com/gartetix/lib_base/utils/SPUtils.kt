/*
 * Each delegated property is one key in the sp_common preferences file. The runtime type of
 * default picks the getter used to read it, and the runtime type of the written value picks the
 * putter.
 */
package com.gartetix.lib_base.utils

import android.content.Context
import android.content.SharedPreferences
import com.blankj.utilcode.util.Utils
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Property delegate kept in the app's SharedPreferences: reading gives the value stored under
 * name, or default when nothing is stored. The preferences are looked up on every access, from
 * the running application.
 */
class SPUtils<T>(private val name: String, private val default: T) : ReadWriteProperty<Any?, T> {

    /**
     * Read through Utils.getApp(), so the blankj utilities must be initialised before the first
     * access.
     */
    private val prefs: SharedPreferences
        get() = Utils.getApp().getSharedPreferences("sp_common", Context.MODE_PRIVATE)

    /**
     * E.g. SPUtils("n", 0) reads with getInt; a default of any type other than String, Boolean,
     * Int or Long throws on every read.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T = when (default) {
        is String -> prefs.getString(name, default)
        is Boolean -> prefs.getBoolean(name, default)
        is Int -> prefs.getInt(name, default)
        is Long -> prefs.getLong(name, default)
        else -> throw IllegalArgumentException("SPUtils: unsupported type for $name")
    } as T

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        val editor = prefs.edit()
        // A value of another type, or null, throws here before anything is written.
        when (value) {
            is String -> editor.putString(name, value)
            is Boolean -> editor.putBoolean(name, value)
            is Int -> editor.putInt(name, value)
            is Long -> editor.putLong(name, value)
            else -> throw IllegalArgumentException("SPUtils: unsupported type for $name")
        }
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background.
        editor.apply()
    }
}
