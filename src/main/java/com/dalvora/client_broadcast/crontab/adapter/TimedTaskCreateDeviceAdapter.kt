/*
 * Binds each device to a row of the music list layout, so the row's view ids keep their music
 * names: the image goes into the picture view, the name into the name view and the device number
 * into the time view.
 */
package com.dalvora.client_broadcast.crontab.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.DeviceIndexBean
import com.gartetix.lib_base.utils.GlideUtil
import com.dalvora.client_broadcast.R

class TimedTaskCreateDeviceAdapter(layoutResId: Int = R.layout.item_task_music_list, data: MutableList<DeviceIndexBean.Data> = mutableListOf()) :
    BaseQuickAdapter<DeviceIndexBean.Data, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: DeviceIndexBean.Data) {
        // The device's image path is appended to a fixed host to form the full image address.
        GlideUtil.load(context,"https://media.example"+item.device_image,holder.getView<ImageView>(R.id.itemTaskMusicPicTure))
        holder.setText(R.id.itemTaskMusicName, item.device_name)
            .setText(R.id.itemTaskMusicTime, item.device_no)
    }
}
