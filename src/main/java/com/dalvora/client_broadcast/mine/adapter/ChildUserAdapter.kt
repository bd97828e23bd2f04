/*
 * Binds sub-user rows: convert builds each avatar URL by appending the item's avatar path to a
 * fixed media host, loads it into the row image through GlideUtil, then shows the nickname and
 * mobile number.
 */
package com.dalvora.client_broadcast.mine.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.SubIndexBean
import com.gartetix.lib_base.utils.GlideUtil
import com.dalvora.client_broadcast.R

class ChildUserAdapter(layoutResId: Int = R.layout.item_child_user, data: MutableList<SubIndexBean.Data> = mutableListOf()) :
    BaseQuickAdapter<SubIndexBean.Data, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: SubIndexBean.Data) {
        // No separator is added between host and path, so the stored avatar value must supply its
        // own leading slash.
        GlideUtil.load(context,"https://media.example${item.avatar}",holder.getView<ImageView>(R.id.itemChildUserPicTure))
        holder.setText(R.id.itemChildUserName,item.nickname)
            .setText(R.id.itemChildUserMobile,item.mobile)
    }
}
