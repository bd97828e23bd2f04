/*
 * Binds MineBean entries to an icon-and-label row: convert passes item.icon to GlideUtil exactly
 * as it is stored, adding no host prefix unlike the child-user adapters, and sets name as the
 * label.
 */
package com.dalvora.client_broadcast.mine.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.utils.GlideUtil
import com.dalvora.client_broadcast.MineBean
import com.dalvora.client_broadcast.R

class MineCommonAdapter(layoutResId: Int = R.layout.item_mine_common, data: MutableList<MineBean> = mutableListOf())
    :BaseQuickAdapter<MineBean,BaseViewHolder>(layoutResId,data){
    override fun convert(holder: BaseViewHolder, item: MineBean) {
        GlideUtil.load(context,item.icon,holder.getView<ImageView>(R.id.itemMineCommonIv)
        )
        holder.setText(R.id.itemMineCommonTv,item.name)
    }
}
