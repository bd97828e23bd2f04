/*
 * Builds a compound title bar that inflates include_title into itself and keeps references to its
 * parts; the setters only relabel or restyle those parts. Every constructor ends in the
 * three-argument one, so the layout is inflated exactly once however the view is created. A tap on
 * the left area closes the Activity hosting the view, which is found by unwrapping the context.
 */
package com.gartetix.lib_base.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartetix.lib_base.R;

/**
 * The title bar: a back icon on the left that closes the screen, the title in the middle and an
 * optional text on the right.
 */
public class TitleView extends FrameLayout {

    private RelativeLayout rootLayout;
    private ImageView ivLeft;
    private TextView tvTitle, tvRight;
    private View llRight;

    public TitleView(Context context) {
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With attachToRoot true, the layout's views land inside this FrameLayout, so the lookups
        // below find them. Each id must exist in that layout, or the matching setter fails on a
        // null field.
        LayoutInflater.from(context).inflate(R.layout.include_title, this, true);
        rootLayout = findViewById(R.id.root_layout);
        ivLeft = findViewById(R.id.iv_left);
        tvTitle = findViewById(R.id.tv_rx_title);
        tvRight = findViewById(R.id.tv_right);
        llRight = findViewById(R.id.ll_right);
        // The listener sits on the whole ll_left area, so it still closes the screen after
        // setLeftIconVisibility hides the icon.
        findViewById(R.id.ll_left).setOnClickListener(v -> {
            // The Activity is looked up at tap time rather than stored in a field.
            Activity activity = findActivity(getContext());
            if (activity != null) activity.finish();
        });
    }

    private static Activity findActivity(Context context) {
        // Unwraps ContextWrapper layers, such as a theme wrapper around the Activity, until an
        // Activity is reached. An application or other non-Activity context ends as null, and the
        // tap then does nothing.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    public RelativeLayout getRootLayout() {
        return rootLayout;
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setTitleColor(int color) {
        tvTitle.setTextColor(color);
    }

    public void setLeftIcon(int resId) {
        ivLeft.setImageResource(resId);
    }

    public void setLeftIconVisibility(boolean visible) {
        ivLeft.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setRightText(String text) {
        tvRight.setText(text);
    }

    public void setRightTextVisibility(boolean visible) {
        tvRight.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** The size in pixels. */
    public void setRightTextSize(int size) {
        // The size is in pixels, not sp, so a value of 14 gives 14 physical pixels whatever the
        // screen density or font scale.
        tvRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setRightTextColor(int color) {
        tvRight.setTextColor(color);
    }

    public void setRightTextOnClickListener(OnClickListener listener) {
        tvRight.setOnClickListener(listener);
    }

    /** Taps anywhere on the right side of the bar. */
    public void setRightOnClickListener(OnClickListener listener) {
        llRight.setOnClickListener(listener);
    }
}
