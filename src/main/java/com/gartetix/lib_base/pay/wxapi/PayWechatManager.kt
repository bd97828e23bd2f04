/*
 * Copies the backend's order fields into a PayReq and sends it through an IWXAPI created for the
 * order's own appid.
 */
package com.gartetix.lib_base.pay.wxapi

import android.content.Context
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.bean.VipPayMentBean
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * Hands the backend's signed WeChat order to the WeChat app.
 */
class PayWechatManager(private val context: Context) {

    fun createPayReq(payParam: VipPayMentBean) {
        val api = WXAPIFactory.createWXAPI(context, payParam.appid)
        // The appid is registered on every call, before sendReq, and it is the same one the
        // request carries.
        api.registerApp(payParam.appid)
        val req = PayReq().apply {
            appId = payParam.appid
            partnerId = payParam.partnerid
            prepayId = payParam.prepayid
            packageValue = payParam.packageX
            nonceStr = payParam.noncestr
            // The numeric timestamp is converted to its decimal string for the String field.
            timeStamp = payParam.timestamp.toString()
            sign = payParam.sign
        }
        // sendReq answers false when WeChat is missing or refuses the request.
        if (!api.sendReq(req)) ToastUtils.showShort("无法打开微信支付")
    }
}
