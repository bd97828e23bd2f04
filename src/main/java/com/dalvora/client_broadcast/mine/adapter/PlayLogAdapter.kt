/*
 * Binds play log rows: convert writes the device number, creation time, device name, user name and
 * type straight into their text views, with no formatting or mapping.
 */
package com.dalvora.client_broadcast.mine.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.MusicLogListBean
import com.dalvora.client_broadcast.R

class PlayLogAdapter (layoutResId: Int = R.layout.item_play_log, data: MutableList<MusicLogListBean.Data> = ArrayList()
) :BaseQuickAdapter<MusicLogListBean.Data,BaseViewHolder>(layoutResId,data) {
    override fun convert(holder: BaseViewHolder, item: MusicLogListBean.Data) {
        holder.setText(R.id.itemPlayLogCode,item.device_no)
            .setText(R.id.itemPlayLogValue1,item.creation_time)
            .setText(R.id.itemPlayLogValue2,item.device_name)
            .setText(R.id.itemPlayLogValue3,item.username)
            .setText(R.id.itemPlayLogType,item.type)


    }
}
