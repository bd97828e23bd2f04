/*
 * Holds one mutable string, empty by default, so two instances compare equal when their strings
 * match.
 */
package com.gartetix.lib_base.event

data class SpreadDeleteEvent(var value:String="")
