/*
 * Holds one mutable integer defaulting to zero, and instances with equal values are equal.
 */
package com.gartetix.lib_base.event

data class StoreEnterThirdlyEvent(var value:Int=0)
