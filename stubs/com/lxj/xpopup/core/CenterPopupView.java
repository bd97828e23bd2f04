// Stand-in for the XPopup library: a small replacement written from the app's calls.
package com.lxj.xpopup.core;

import android.content.Context;

/** A popup whose content sits in the middle of the screen, at most 85% of its width by default. */
public class CenterPopupView extends BasePopupView {
    public CenterPopupView(Context context) {
        super(context);
    }

    @Override
    protected int getMaxWidth() {
        return popupInfo.maxWidth > 0 ? popupInfo.maxWidth
                : (int) (getResources().getDisplayMetrics().widthPixels * 0.85f);
    }
}
