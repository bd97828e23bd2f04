// Stand-in for the XPopup library: a small replacement written from the app's calls.
package com.lxj.xpopup.interfaces;

/** Called when the cancel button of a confirm popup is pressed. */
public interface OnCancelListener {
    void onCancel();
}
