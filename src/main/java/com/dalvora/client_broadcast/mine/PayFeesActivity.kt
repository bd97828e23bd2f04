/*
 * Shows the fee-payment menu under a transparent title bar. Each of its three cards routes through
 * Butterfly with a title parameter. Two cards share the details route and differ only by that
 * title, while the third opens the records route.
 */
package com.dalvora.client_broadcast.mine

import android.graphics.Color
import android.os.Bundle

import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.utils.singleClick
import com.gartetix.lib_base.view.TitleView
import com.lihang.ShadowLayout
import com.dalvora.client_broadcast.R

import zlc.season.butterfly.Butterfly

/**
 * @Description : 缴费页面
 */
class PayFeesActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_pay_fees
    }

    override fun fitsSystemWindows(): Boolean {
        return false
    }

    /**
     * The title bar gets white text, a white back icon and a fully transparent background so the
     * page behind it shows through; this matches fitsSystemWindows returning false and the
     * transparent theme colour.
     */
    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TitleView>(R.id.rxTitle).setTitle("缴费")
        findViewById<TitleView>(R.id.rxTitle).setTitleColor(Color.parseColor("#FFFFFF"))
        findViewById<TitleView>(R.id.rxTitle).setLeftIcon(com.gartetix.lib_base.R.drawable.reverse_white)
        findViewById<TitleView>(R.id.rxTitle).rootLayout.setBackgroundColor(Color.parseColor("#00FFFFFF"))

    }

    override fun initData(savedInstanceState: Bundle?) {
        // Both fee cards open the same details screen, which can tell them apart only by the
        // "title" value passed along.
        findViewById<ShadowLayout>(R.id.trafficCharge).singleClick {
            jump("local_host://pay_fees_details", "title", "流量缴费")
        }

        findViewById<ShadowLayout>(R.id.spaceServiceCharge).singleClick {
            jump("local_host://pay_fees_details", "title", "空间服务费")
        }

        findViewById<ShadowLayout>(R.id.paymentRecords).singleClick {
            jump("local_host://payment_records", "title", "缴费记录")
        }

    }

    override fun getColorTheme(): Int {
        return com.gartetix.lib_base.R.color.tou_ming
    }

    /**
     * Sends one key/value pair with the route and uses mContext from the base class as the
     * launching context.
     */
    fun jump(schemes: String, key: String = "", value: String = "") {
        Butterfly.agile(schemes).params(key to value).carry(mContext)
    }

}
