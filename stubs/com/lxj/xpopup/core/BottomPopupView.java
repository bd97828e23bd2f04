// Stand-in for the XPopup library: a small replacement written from the app's calls.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;

/** A popup whose content sits at the bottom of the screen. */
public class BottomPopupView extends BasePopupView {
    public BottomPopupView(Context context) {
        super(context);
    }

    /**
     * Only the gravity changes in this stub: there is no slide-up and no drag-down to dismiss,
     * unlike XPopup's bottom popup, which slides in and can be dragged away.
     */
    @Override
    protected int getContentGravity() {
        return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    }
}
