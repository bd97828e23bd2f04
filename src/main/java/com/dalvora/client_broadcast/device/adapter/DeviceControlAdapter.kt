/*
 * Binds device control entries to rows, loading each icon, showing its name and choosing an on or
 * off switch image from the open flag.
 */
package com.dalvora.client_broadcast.device.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.utils.GlideUtil
import com.dalvora.client_broadcast.DeviceControlBean
import com.dalvora.client_broadcast.R

class DeviceControlAdapter(layoutResId: Int = R.layout.item_device_control, data: MutableList<DeviceControlBean> = mutableListOf()) :
    BaseQuickAdapter<DeviceControlBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: DeviceControlBean) {
        // Unlike the device list, the icon value goes to the loader as given, with no host
        // prefixed.
        GlideUtil.load(context, item.icon, holder.getView<ImageView>(R.id.itemDeviceControlPicTure))
        holder.setText(R.id.itemDeviceControlName, item.name)
            .setImageResource(R.id.itemDeviceControlOpen, if (item.open) R.drawable.home_icon_10 else R.drawable.home_icon_09)
    }
}
