/*
 * Holds one task record with its device and music lists.
 */
package com.gartetix.lib_base.bean

/**
 * Both lists default to a separate new empty ArrayList per instance.
 */
data class TaskInfoBean(
    val creation_time: String,
    val device: MutableList<DeviceIndexBean.Data> = ArrayList(),
    val device_id: String,
    val id: Int,
    val music: MutableList<DeviceSoundBean.Data> = ArrayList(),
    val start_time: String,
    val task_name: String,
    val task_time: String,
    val type: String,
    val user_id: Int
)
