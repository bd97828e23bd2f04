/*
 * Plain holder for an icon id, a display name and a mutable jump string.
 */
package com.dalvora.client_broadcast

class MineBean(
    val icon: Int,
    val name: String,
    var jump: String
) {
}
