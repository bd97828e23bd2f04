/*
 * Immutable holder of relay, input and switch states as strings, plus an integer volume.
 */
package com.dalvora.client_broadcast

class ControlBean(val through: String, val relay_one: String, val relay_two: String,
                  val import_one: String, val import_two: String, val sum_switch: String,
                  val volume: Int) {
}
