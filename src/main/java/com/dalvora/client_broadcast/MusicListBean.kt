/*
 * Data class holding a music entry's name, duration and URL, all as strings.
 */
package com.dalvora.client_broadcast

data class MusicListBean(
    val music_name: String,
    val music_duration: String,
    val music_url: String
)
