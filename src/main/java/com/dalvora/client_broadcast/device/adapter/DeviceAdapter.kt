/*
 * Binds device entries to list rows: picture, name, number, volume, an online or offline label
 * with its icon, and a selection check mark.
 */
package com.dalvora.client_broadcast.device.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.DeviceIndexBean
import com.gartetix.lib_base.utils.GlideUtil
import com.dalvora.client_broadcast.R

class DeviceAdapter(layoutResId: Int = R.layout.item_device_list, data: MutableList<DeviceIndexBean.Data> = mutableListOf()) :
    BaseQuickAdapter<DeviceIndexBean.Data, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: DeviceIndexBean.Data) {
        // Only status 1 counts as online; 0 or any other code shows the offline text and icon.
        val status = if (item.status == 1) "在线" else "离线"
        val drawableStatus = if (item.status == 1) R.drawable.home_icon_04 else R.drawable.home_icon_03
        // The picture address is a fixed host with device_image appended as is, with no separator
        // added, so the stored path must supply its own.
        GlideUtil.load(context, "https://device-images.example" + item.device_image, holder.getView<ImageView>(R.id.itemDevicePicTure))
        // Volume is numeric and is shown via toString, so a volume of 35 appears as "35".
        holder.setText(R.id.itemDeviceName, item.device_name)
            .setText(R.id.itemDeviceCode, item.device_no)
            .setText(R.id.itemDeviceVolumeTv, item.volume.toString())
            .setImageResource(R.id.itemDeviceOnline, drawableStatus)
            .setText(R.id.itemDeviceOnlineTv, status)
            .setImageResource(R.id.itemDeviceCheck,if (item.check) com.gartetix.lib_base.R.drawable.public_check else com.gartetix.lib_base.R.drawable.public_uncheck)
    }
}
