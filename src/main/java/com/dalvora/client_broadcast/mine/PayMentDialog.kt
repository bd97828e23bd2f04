/*
 * Offers a bottom sheet with two payment-method checkboxes that act as a single choice. Confirming
 * reports 1 or 2 through the supplied CallBackListener, depending on which box is checked, and
 * then closes the sheet.
 */
package com.dalvora.client_broadcast.mine

import android.content.Context
import android.widget.CheckBox

import com.gartetix.lib_base.callback.CallBackListener
import com.gartetix.lib_base.utils.singleClick
import com.lihang.ShadowLayout
import com.lxj.xpopup.core.BottomPopupView
import com.dalvora.client_broadcast.R

/**
 * @Description : 方式选择对话框
 */
class PayMentDialog(context: Context,val callBackListener : CallBackListener) : BottomPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.z_dialog_payment
    }

    override fun onCreate() {
        super.onCreate()

        // Each listener sets the other box to the opposite state. Any user tap therefore leaves
        // exactly one box checked, and the second listener's write back does not loop, because the
        // value does not change.
        findViewById<CheckBox>(R.id.paymentWXPayCheckBox).setOnCheckedChangeListener { compoundButton, isCheck ->
            //等同于switch的check选中事件
            findViewById<CheckBox>(R.id.paymentZFBPayCheckBox).isChecked = !isCheck
        }

        findViewById<CheckBox>(R.id.paymentZFBPayCheckBox).setOnCheckedChangeListener { compoundButton, isCheck ->
            //等同于switch的check选中事件
            findViewById<CheckBox>(R.id.paymentWXPayCheckBox).isChecked = !isCheck
        }

        findViewById<ShadowLayout>(R.id.paymentBtn).singleClick{
            // The first checkbox is tested first and reports 1, and the second reports 2. If
            // neither is checked, no callback fires.
            if (findViewById<CheckBox>(R.id.paymentWXPayCheckBox).isChecked) {
                callBackListener.onListener(1)
            } else if (findViewById<CheckBox>(R.id.paymentZFBPayCheckBox).isChecked) {
                callBackListener.onListener(2)
            }
            // The sheet closes on every confirm tap, including one that reported nothing.
            dismiss()
        }

    }

}
