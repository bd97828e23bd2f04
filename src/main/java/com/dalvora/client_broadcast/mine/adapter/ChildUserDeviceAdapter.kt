/*
 * Binds a user's device rows: convert builds each image URL by appending device_image to a fixed
 * media host and loads it through GlideUtil, then shows device_name and device_no. The adapter
 * starts with an empty list unless data is passed in.
 */
package com.dalvora.client_broadcast.mine.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.DeviceIndexBean
import com.gartetix.lib_base.utils.GlideUtil
import com.dalvora.client_broadcast.R

class ChildUserDeviceAdapter(layoutResId: Int = R.layout.item_child_user_device, data: MutableList<DeviceIndexBean.Data> = mutableListOf()
):BaseQuickAdapter<DeviceIndexBean.Data,BaseViewHolder>(layoutResId,data) {
    override fun convert(holder: BaseViewHolder, item: DeviceIndexBean.Data) {
        // The path is appended directly after the host with no separator, so device_image must
        // begin with its own slash.
        GlideUtil.load(context,"https://media.example${item.device_image}",holder.getView<ImageView>(R.id.itemChildUserDevicePicTure))
        holder.setText(R.id.itemChildUserDeviceName,item.device_name)
            .setText(R.id.itemChildUserDeviceCode,item.device_no)
    }
}
