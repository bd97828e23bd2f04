/*
 * Shows a centred popup that asks how many times to loop playback and passes the entered text to
 * the caller's listener. The layout from getImplLayoutId is inflated first, so onCreate can find
 * its views. onCreate then wires the start button to check the input, forward it and close, and
 * the close button to close only.
 */
package com.dalvora.client_broadcast.device

import android.content.Context
import android.widget.EditText
import android.widget.ImageView
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.callback.CallBackListener
import com.gartetix.lib_base.utils.singleClick
import com.lihang.ShadowLayout
import com.lxj.xpopup.core.CenterPopupView
import com.dalvora.client_broadcast.R

class PlayMusicLoopDialog(context: Context, val callBackListener: CallBackListener) :
    CenterPopupView(context) {
    override fun onCreate() {
        super.onCreate()
        val count: EditText = findViewById(R.id.playMusicLoopCount)
        // Puts the cursor at index 1, so the field must already hold at least one character when
        // the popup is created.
        count.setSelection(1)
        val loopStart: ShadowLayout = findViewById(R.id.playMusicLoopStart)
        // ignore repeated clicks within 500 ms
        loopStart.singleClick {
            val content = count.text.toString().trim()
            // Text made only of spaces trims to empty, so the user gets a prompt to enter a play
            // count and the popup stays open.
            if (content.isEmpty()) {
                ToastUtils.showShort("请输入播放次数")
                return@singleClick
            }
            // The trimmed text is passed unparsed, so " 3 " arrives as "3" and any number check is
            // the listener's job; the listener runs before the popup closes.
            callBackListener.onListener(content)
            this.dismiss()
        }
        val loopClose: ImageView = findViewById(R.id.playMusicLoopClose)
        loopClose.singleClick {
            this.dismiss()
        }
    }

    override fun getImplLayoutId(): Int = R.layout.z_dialog_play_music_loop
}
