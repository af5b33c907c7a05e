// Stand-in for the XPopup library (not served by any registry): only the members this app calls.
package com.lxj.xpopup.interfaces;

import com.lxj.xpopup.core.BasePopupView;

/**
 * Popup life-cycle callback; override what you need.
 */
public class SimpleCallback {

    /** Called after the popup has been removed from the screen. */
    public void onDismiss(BasePopupView popupView) {
    }
}
