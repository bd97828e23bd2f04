/*
 * Immutable holder pairing a record type and device id with a message.
 */
package com.dalvora.client_broadcast

class RecordDataBean(val type:String, val device_id:String, val message:String) {
}
