/*
 * Event data class carrying one mutable string value, empty by default.
 */
package com.gartetix.lib_base.event

data class AddCartSuccessEvent(
    var value: String = ""
)
