/*
 * Centred popup that shows the consent text with two tappable agreement titles and three buttons,
 * and reports the user's choice to the CallBackListener given at construction. onCreate builds the
 * text as a SpannableStringBuilder and marks two fixed character ranges as links. Each link opens
 * WebUrlActivity with a title and a URL in a Bundle. The close icon and the disagree button send
 * "disagree", and the agree layout sends "agree"; each sends its result before it dismisses the
 * popup.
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
import android.widget.ImageView
import android.widget.TextView
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.base.WebUrlActivity
import com.gartetix.lib_base.callback.CallBackListener
import com.gartetix.lib_base.utils.singleClick
import com.lihang.ShadowLayout
import com.lxj.xpopup.core.CenterPopupView

class GuideDialog(
    context: Context,
    val callBackPopupListener: CallBackListener
) : CenterPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.z_dialog_guide
    }

    override fun onCreate() {
        super.onCreate()
        // The span offsets below are fixed indices into this string: counting from 0, the opening
        // bracket at 8 through the closing bracket at 15 is the user agreement title, and 17
        // through 22 is the privacy title, so changing the text means changing 8, 16, 17 and 23
        // too.
        val content = "请充分读阅并理解《用户服务协议》及《隐私政策》"
        val textSpan = SpannableStringBuilder(content)
        val clickableSpan: ClickableSpan = object : ClickableSpan() {
            // The cast requires the popup's context to be a BaseActivity; any other context makes
            // a tap throw ClassCastException.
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

            // Replaces ClickableSpan's default link look, removing the underline and setting the
            // paint colour to tou_ming.
            override fun updateDrawState(ds: TextPaint) {
                ds.color = context.resources.getColor(com.gartetix.lib_base.R.color.tou_ming)
                ds.isUnderlineText = false
            }
        }
        // The end index is exclusive, so 8 to 16 covers eight characters, brackets included, and
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the span.
        textSpan.setSpan(clickableSpan, 8, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        textSpan.setSpan(
            ForegroundColorSpan(context.resources.getColor(R.color.toast_color_bg)),
            8,
            16,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Same link setup as the first span, but it opens the privacy policy under its own title.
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
                ds.color = context.resources.getColor(com.gartetix.lib_base.R.color.tou_ming);
                ds.isUnderlineText = false
            }
        }
        // 17 to 23 covers the six characters of the bracketed privacy title, and index 16, the
        // joining character between the titles, stays plain.
        textSpan.setSpan(clickableSpan1, 17, 23, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        textSpan.setSpan(
            ForegroundColorSpan(context.resources.getColor(R.color.toast_color_bg)),
            17,
            23,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // LinkMovementMethod passes taps on the TextView to the ClickableSpans; without it the
        // titles would not respond.
        findViewById<TextView>(R.id.guideTv).setMovementMethod(LinkMovementMethod.getInstance())
        findViewById<TextView>(R.id.guideTv).setText(textSpan)

        // The callback runs before dismiss(), so the activity reacts while this popup is still
        // showing.
        findViewById<ImageView>(R.id.guideCloseIv).singleClick {
            callBackPopupListener.onListener("disagree")
            dismiss()
        }

        // The disagree button reports the same result as the close icon.
        findViewById<TextView>(R.id.guideDisagree).singleClick {
            callBackPopupListener.onListener("disagree")
            dismiss()
        }

        findViewById<ShadowLayout>(R.id.guideAgree).singleClick {
            callBackPopupListener.onListener("agree")
            dismiss()
        }
    }


}
