/*
 * Second consent popup, shown after a first refusal. It has the same linked agreement titles and
 * two buttons, each of which reports "disagree" or "agree" to the CallBackListener and then
 * dismisses the popup. onCreate builds the spanned text, attaches link taps that open
 * WebUrlActivity, and wires the buttons, while the caller decides what each result means.
 */
package com.dalvora.client_broadcast

import android.content.Context
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.base.WebUrlActivity
import com.gartetix.lib_base.callback.CallBackListener
import com.gartetix.lib_base.utils.singleClick
import com.lxj.xpopup.core.CenterPopupView

class GuideTwiceDialog(
    context: Context,
    val callBackPopupListener: CallBackListener
) : CenterPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_twice_guide
    }

    override fun onCreate() {
        super.onCreate()
        // The text starts with the same prefix as GuideDialog's, so the same offsets, 8 to 16 and
        // 17 to 23, select the two titles, and the added sentence after index 23 has no span.
        val content = "请充分读阅并理解《用户服务协议》及《隐私政策》才能继续使用我们的产品及服务。"
        val textSpan = SpannableStringBuilder(content)
        val clickableSpan: ClickableSpan = object : ClickableSpan() {
            // Opens WebUrlActivity with the title and URL in the Bundle, and the cast requires the
            // popup's context to be a BaseActivity or the tap throws.
            override fun onClick(widget: View) {
                val bundle = Bundle()
                bundle.putString("title", "用户协议")
                bundle.putString(
                    "data", "https://agreement.example/api/index/getUserAgreement"
                )
                (context as BaseActivity).startActivity(
                    WebUrlActivity::class.java,
                    bundle
                )
            }

            // Removes the default underline and sets the paint colour to tou_ming for the link
            // range.
            override fun updateDrawState(ds: TextPaint) {
                ds.color = context.resources.getColor(com.gartetix.lib_base.R.color.tou_ming)
                ds.isUnderlineText = false
            }
        }
        // The end index is exclusive, so this range stops at the closing bracket at index 15.
        textSpan.setSpan(clickableSpan, 8, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        textSpan.setSpan(
            ForegroundColorSpan(context.resources.getColor(R.color.toast_color_bg)),
            8,
            16,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Second link, built the same way, for the privacy policy.
        val clickableSpan1: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val bundle = Bundle()
                bundle.putString("title", "隐私政策")
                bundle.putString("data", "https://agreement.example/api/index/getPrivacy")
                (context as BaseActivity).startActivity(
                    WebUrlActivity::class.java,
                    bundle
                )
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = context.resources.getColor(com.gartetix.lib_base.R.color.tou_ming)
                ds.isUnderlineText = false
            }
        }
        textSpan.setSpan(clickableSpan1, 17, 23, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The colour span covers exactly the clickable range, 17 to 23, the same as the link
        // above.
        textSpan.setSpan(
            ForegroundColorSpan(context.resources.getColor(R.color.toast_color_bg)),
            17,
            23,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
        findViewById<TextView>(R.id.guideTwiceTv).setMovementMethod(LinkMovementMethod.getInstance())
        findViewById<TextView>(R.id.guideTwiceTv).setText(textSpan)
        // The finish button sends "disagree", which GuideActivity treats as a final refusal, and
        // the result goes out before the popup is dismissed.
        findViewById<TextView>(R.id.guideTwiceFinish).singleClick {
            callBackPopupListener.onListener("disagree")
            dismiss()
        }
        // The back button sends "agree", which GuideActivity answers by showing the first popup
        // again rather than running setup.
        findViewById<TextView>(R.id.guideTwiceBack).singleClick {
            callBackPopupListener.onListener("agree")
            dismiss()
        }
    }

}
