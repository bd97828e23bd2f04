/*
 * Binds each device sound to a row of the music list layout, showing its name in the name view and
 * its duration in the time view.
 */
package com.dalvora.client_broadcast.crontab.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.DeviceSoundBean
import com.dalvora.client_broadcast.R

class TimedTaskCreateAudioAdapter(layoutResId: Int = R.layout.item_task_music_list, data: MutableList<DeviceSoundBean.Data> = mutableListOf()) :
    BaseQuickAdapter<DeviceSoundBean.Data, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: DeviceSoundBean.Data) {
        holder.setText(R.id.itemTaskMusicName, item.music_name)
            .setText(R.id.itemTaskMusicTime, item.music_duration)
    }
}
