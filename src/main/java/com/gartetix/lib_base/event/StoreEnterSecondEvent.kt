/*
 * Holds one mutable integer that defaults to zero when no argument is given.
 */
package com.gartetix.lib_base.event

data class StoreEnterSecondEvent(var value:Int=0)
