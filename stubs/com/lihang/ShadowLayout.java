// Stand-in for the ShadowLayout library: a small replacement written from the app's calls,
// which use it as a container (find, click, visibility) with a solid or gradient background.
package com.lihang;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Draws no shadow or rounded corners and reads no XML attributes, unlike the library's
 * ShadowLayout, which draws both from its layout attributes.
 */
public class ShadowLayout extends FrameLayout {
    public ShadowLayout(Context context) {
        super(context);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setGradientColor(int startColor, int endColor) {
        setBackground(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{startColor, endColor}));
    }

    public void setLayoutBackground(int color) {
        setBackgroundColor(color);
    }
}
