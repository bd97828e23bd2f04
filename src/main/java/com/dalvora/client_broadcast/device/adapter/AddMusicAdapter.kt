/*
 * Binds Song items to rows of the music list, showing each song's name, its duration and a check
 * icon that marks it as selected.
 */
package com.dalvora.client_broadcast.device.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalvora.client_broadcast.R
import com.dalvora.client_broadcast.music.Song

class AddMusicAdapter(layoutResId: Int = R.layout.item_play_music_list, data: MutableList<Song> = mutableListOf()) :
    BaseQuickAdapter<Song, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: Song) {
        // The icon follows item.isCheck only when a row is bound, so changing the flag needs a
        // refresh of that row to show.
        holder.setText(R.id.itemPlayMusicName, item.song)
            .setText(R.id.itemPlayMusicTime, item.durations)
            .setImageResource(R.id.itemPlayMusicCheck,if (item.isCheck) com.gartetix.lib_base.R.drawable.public_check else com.gartetix.lib_base.R.drawable.public_uncheck)
    }
}
