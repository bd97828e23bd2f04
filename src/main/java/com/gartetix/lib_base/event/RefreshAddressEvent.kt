/*
 * Holds one read-only string, which is empty when no argument is given.
 */
package com.gartetix.lib_base.event

data class RefreshAddressEvent(val value:String="")
