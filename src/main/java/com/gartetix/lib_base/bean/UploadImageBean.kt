/*
 * Holds the metadata for one uploaded file; every field is required, with no defaults.
 */
package com.gartetix.lib_base.bean

data class UploadImageBean(
    val file_key: String,
    val file_name: String,
    val file_path: String,
    val file_size: Int,
    val file_type: String,
    val old_name: String,
    val source_path: String,
    val full_src: String,
    val src: String,
    val url: String,
    val fullurl:String
)
