/*
 * Binds payment log rows: convert maps the type code to a fee label and fills in the order number,
 * price, duration in years and creation time.
 */
package com.dalvora.client_broadcast.mine.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.PayFeesLogBean
import com.dalvora.client_broadcast.R

class PaymentRecordAdapter(layoutResId: Int = R.layout.item_payment_records, data: MutableList<PayFeesLogBean.Data> = ArrayList()
):BaseQuickAdapter<PayFeesLogBean.Data,BaseViewHolder>(layoutResId,data) {
    override fun convert(holder: BaseViewHolder, item: PayFeesLogBean.Data) {
        // Type "1" gives the traffic payment label and "2" the space service fee; any other value,
        // including null, falls back to the traffic label.
        holder.setText(R.id.itemPaymentType,"费用类型：${when(item.type){
            "1"->"流量缴费"
            "2"->"空间服务费"
            else->"流量缴费"
        }}")
            .setText(R.id.itemPaymentValue1,item.order_sn)
            .setText(R.id.itemPaymentValue2,item.price)
            .setText(R.id.itemPaymentValue3,"${item.duration}年")
            .setGone(R.id.itemPaymentValue4Layout,false)
            .setText(R.id.itemPaymentValue4,item.creation_time)
    }
}
