/*
 * Holds one mutable string, empty by default, with value-based equality and copy.
 */
package com.gartetix.lib_base.event

data class RecorderStopEvent(var value:String ="")
