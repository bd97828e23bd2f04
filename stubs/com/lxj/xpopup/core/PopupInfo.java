// Stand-in for the XPopup library: a small replacement written from the app's calls.
package com.lxj.xpopup.core;

/** The options an XPopup.Builder gives the popup it shows. */
public class PopupInfo {
    public boolean dismissOnTouchOutside = true;
    public boolean dismissOnBackPressed = true;
    public boolean isDestroyOnDismiss = false;
    /** Kept for the builder; the stand-in leaves the navigation bar as it is. */
    public boolean isLightNavigationBar = false;
    public boolean hasShadowBg = true;
    /** Widest the popup content may be, in px; 0 leaves the popup type's default. */
    public int maxWidth = 0;
}
