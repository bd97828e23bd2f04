/*
 * Lists devices by reusing the task-music row layout: convert puts each item's device_name in the
 * name field and its device_no in the time field, and the adapter starts empty unless a list is
 * passed in.
 */
package com.dalvora.client_broadcast.mine.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.DeviceIndexBean
import com.dalvora.client_broadcast.R

class ChildAddDeviceAdapter(layoutResId: Int = R.layout.item_task_music_list, data: MutableList<DeviceIndexBean.Data> = mutableListOf()
):BaseQuickAdapter<DeviceIndexBean.Data,BaseViewHolder>(layoutResId,data) {
    override fun convert(holder: BaseViewHolder, item: DeviceIndexBean.Data) {
        holder.setText(R.id.itemTaskMusicName,item.device_name)
            .setText(R.id.itemTaskMusicTime,item.device_no)

    }
}
