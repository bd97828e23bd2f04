// Stand-in for the XPopup library: a small replacement written from the app's calls.
package com.lxj.xpopup.interfaces;

/** Called with the position and text of the row picked in a bottom list popup. */
public interface OnSelectListener {
    void onSelect(int position, String text);
}
