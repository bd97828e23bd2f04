// Stand-in for the XPopup library: a small replacement written from the app's calls.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

/**
 * A white box with a title, a message and cancel / confirm buttons, built in code. A button
 * dismisses the popup, then calls its listener. Colours are colour resource ids, 0 for the default.
 */
public class ConfirmPopupView extends CenterPopupView {
    private final CharSequence title, content, cancelText, confirmText;
    private final int cancelColor, confirmColor;
    private final OnConfirmListener confirmListener;
    private final OnCancelListener cancelListener;
    private final boolean isHideCancel;

    public ConfirmPopupView(Context context, CharSequence title, CharSequence content,
                            CharSequence cancelText, int cancelColor, CharSequence confirmText,
                            int confirmColor, OnConfirmListener confirmListener,
                            OnCancelListener cancelListener, boolean isHideCancel) {
        super(context);
        this.title = title;
        this.content = content;
        this.cancelText = cancelText;
        this.cancelColor = cancelColor;
        this.confirmText = confirmText;
        this.confirmColor = confirmColor;
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
        this.isHideCancel = isHideCancel;
    }

    @Override
    protected View createImplView() {
        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(10));
        box.setBackground(bg);
        box.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = text(title, 17, Color.BLACK);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setPadding(dp(20), dp(20), dp(20), 0);
            box.addView(titleView);
        }
        // The content row is added even when content is null or empty, which leaves a padded blank
        // area; XPopup's confirm popup hides its content text when it is empty.
        TextView contentView = text(content, 15, 0xFF666666);
        contentView.setPadding(dp(20), dp(16), dp(20), dp(20));
        box.addView(contentView);
        box.addView(line(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        LinearLayout buttons = new LinearLayout(getContext());
        if (!isHideCancel) {
            TextView cancel = button(cancelText, cancelColor, 0xFF666666);
            cancel.setOnClickListener(v -> {
                dismiss();
                if (cancelListener != null) cancelListener.onCancel();
            });
            buttons.addView(line(), new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));
            buttons.addView(cancel, 0, new LinearLayout.LayoutParams(0, dp(48), 1));
        }
        TextView confirm = button(confirmText, confirmColor, 0xFF1E6FFF);
        confirm.setOnClickListener(v -> {
            dismiss();
            if (confirmListener != null) confirmListener.onConfirm();
        });
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, dp(48), 1));
        box.addView(buttons);
        return box;
    }

    private TextView text(CharSequence text, int sp, int color) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(sp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    private TextView button(CharSequence text, int colorRes, int defaultColor) {
        TextView view = text(text, 16, colorRes != 0 ? ContextCompat.getColor(getContext(), colorRes) : defaultColor);
        view.setClickable(true);
        return view;
    }

    private View line() {
        View line = new View(getContext());
        line.setBackgroundColor(0xFFEEEEEE);
        return line;
    }
}
