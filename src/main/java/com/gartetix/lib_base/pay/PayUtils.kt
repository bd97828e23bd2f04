/*
 * Launches a payment through WeChat or Alipay from static companion helpers. The WeChat path
 * passes the payment bean to PayWechatManager and reports nothing back here. The Alipay path
 * reports success only as a PaySuccessEvent on the default EventBus, and its other outcomes only
 * as short toasts.
 */
package com.gartetix.lib_base.pay

import android.content.Context
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.bean.VipPayMentBean
import com.gartetix.lib_base.event.PaySuccessEvent
import com.gartetix.lib_base.pay.alipay.Alipay
import com.gartetix.lib_base.pay.wxapi.PayWechatManager
import org.greenrobot.eventbus.EventBus

class PayUtils {

    companion object {
        fun doWeChat(mContext: Context,pay_param: VipPayMentBean) {
            PayWechatManager(mContext).createPayReq(pay_param)
        }

        fun doAliPay(mContext: Context, pay_param: String) {
            val alipay=Alipay(mContext,pay_param, object :Alipay.AlipayResultCallBack {
                override fun onSuccess(aliPayData: Alipay.AliPayData) {
                    // A success result that ObjectUtils reports as empty posts no event and shows
                    // no toast.
                    if (ObjectUtils.isNotEmpty(aliPayData)) {
                        EventBus.getDefault().post(PaySuccessEvent())
                    }

                }

                override fun onDealing() {
                    ToastUtils.showShort("支付处理中...")
                }

                override fun onError(error_code: Int) {
                    ToastUtils.showShort("支付失败，请重新支付")
                }

                override fun onCancel() {
                    ToastUtils.showShort("取消支付")
                }
            })
            alipay.doPay()
        }
    }
}
