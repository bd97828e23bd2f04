/*
 * Carries a nullable type string and two untyped nullable payloads, and all three must be passed.
 */
package com.gartetix.lib_base.event

data class RefreshShareEvent(val type: String?, val data1: Any?, val data2: Any?)
