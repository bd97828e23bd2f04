/*
 * Every field defaults to an empty string or zero, so the bean can be built without arguments.
 */
package com.gartetix.lib_base.bean

data class VipPayMentBean(val appid: String="", val noncestr: String="", val packageX: String="", val partnerid: String="",
                          val prepayid: String="", val sign: String="", val timestamp: Long=0)
