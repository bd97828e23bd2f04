/*
 * Binds a device's sound entries to rows of the music list, showing each entry's name and duration
 * and a check icon for selection.
 */
package com.dalvora.client_broadcast.device.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.DeviceSoundBean
import com.dalvora.client_broadcast.R

class PlayMusicAdapter(layoutResId: Int = R.layout.item_play_music_list, data: MutableList<DeviceSoundBean.Data> = mutableListOf()) :
    BaseQuickAdapter<DeviceSoundBean.Data, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: DeviceSoundBean.Data) {
        // The duration is set as it comes, with no formatting, and the check icon switches on the
        // entry's check flag.
        holder.setText(R.id.itemPlayMusicName, item.music_name)
            .setText(R.id.itemPlayMusicTime, item.music_duration)
            .setImageResource(R.id.itemPlayMusicCheck,if (item.check) com.gartetix.lib_base.R.drawable.public_check else com.gartetix.lib_base.R.drawable.public_uncheck)
    }
}
