/*
 * Item with an Int icon and a name, plus a mutable open flag that starts false.
 */
package com.dalvora.client_broadcast

class DeviceControlBean (val icon: Int, val name: String, var open: Boolean = false, ) {
}
