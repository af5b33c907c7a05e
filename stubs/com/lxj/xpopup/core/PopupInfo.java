// Stand-in for the XPopup library (not served by any registry): only the members this app calls.
package com.lxj.xpopup.core;

import com.lxj.xpopup.interfaces.SimpleCallback;

/**
 * The options an XPopup.Builder hands to the popup it builds.
 */
public class PopupInfo {
    public boolean dismissOnBackPressed = true;
    public boolean dismissOnTouchOutside = true;
    /** false: a confirm tap leaves the popup open and the app dismisses it itself. */
    public boolean autoDismiss = true;
    public SimpleCallback xPopupCallback;
}
