// Stand-in for the XPopup library (not served by any registry): only the members this app calls.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A popup drawn inside the activity: show() adds this view, a full-screen dim layer, on top of
 * android.R.id.content, so its views can be found with activity.findViewById. The popup's own
 * content sits in a holder placed by contentLayoutParams() (centre here, bottom in
 * BottomPopupView). Tapping the dim layer or pressing back dismisses it unless turned off.
 */
public class BasePopupView extends FrameLayout {

    public PopupInfo popupInfo = new PopupInfo();
    private FrameLayout popupContent;
    private boolean created;

    public BasePopupView(Context context) {
        super(context);
        setBackgroundColor(0x7F000000);
        // Above any raised sibling in the content view, without a shadow.
        setOutlineProvider(null);
        setElevation(1000f);
        setFocusableInTouchMode(true);
        // A focusable field inside (the input popup's EditText) takes the focus first.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupInfo.dismissOnTouchOutside) dismiss();
            }
        });
    }

    /** Layout id inflated into the content holder on first show; 0 = none. */
    protected int getImplLayoutId() {
        return 0;
    }

    /** Runs once, on the first show(): inflates getImplLayoutId(), then initPopupContent(). */
    protected void onCreate() {
        popupContent = new FrameLayout(getContext());
        // Taps on the content must not reach the dim layer; the holder itself takes no focus.
        popupContent.setClickable(true);
        popupContent.setFocusable(false);
        addView(popupContent, contentLayoutParams());
        if (getImplLayoutId() != 0) {
            LayoutInflater.from(getContext()).inflate(getImplLayoutId(), popupContent, true);
        }
        initPopupContent();
    }

    /** The implementation layout is inflated when this runs. */
    protected void initPopupContent() {
    }

    /** The holder the content goes into (null before the first show). */
    protected ViewGroup getPopupContentView() {
        return popupContent;
    }

    FrameLayout.LayoutParams contentLayoutParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }

    /** Shows the popup over its activity; does nothing if it is already showing. */
    public BasePopupView show() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    show();
                }
            });
            return this;
        }
        if (getParent() != null) return this;
        if (!created) {
            created = true;
            onCreate();
        }
        ViewGroup root = (ViewGroup) activityOf(getContext()).findViewById(android.R.id.content);
        root.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        requestFocus();
        return this;
    }

    /** Removes the popup and calls the SimpleCallback; does nothing if it is not showing. */
    public void dismiss() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent == null) return;
        parent.removeView(this);
        if (popupInfo.xPopupCallback != null) popupInfo.xPopupCallback.onDismiss(this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP && popupInfo.dismissOnBackPressed) dismiss();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private static Activity activityOf(Context context) {
        while (!(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }
}
