/*
 * Groups four strings: title, text, link and images, none of them nullable.
 */
package com.gartetix.lib_base.bean

 data class ShareBeanData(
    val images: String,
    val link: String,
    val text: String,
    val title: String
)
