// Stand-in for the XPopup library (not served by any registry): only the members this app calls.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnInputConfirmListener;

/**
 * ConfirmPopupView with an EditText (tag TAG_INPUT, or getEditText()) pre-filled with
 * inputContent; confirm hands the trimmed text to the OnInputConfirmListener.
 */
public class InputConfirmPopupView extends ConfirmPopupView {

    /**
     * This tag is set only by this stub. The library's input field carries a resource id, not a
     * tag, and is reached through getEditText().
     */
    public static final String TAG_INPUT = "xpopup_input";

    public CharSequence inputContent;
    private OnInputConfirmListener inputConfirmListener;
    private EditText etInput;

    public InputConfirmPopupView(Context context) {
        super(context);
    }

    public void setListener(OnInputConfirmListener inputConfirmListener, OnCancelListener cancelListener) {
        this.inputConfirmListener = inputConfirmListener;
        setListener((OnConfirmListener) null, cancelListener);
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        etInput = new EditText(getContext());
        etInput.setTag(TAG_INPUT);
        etInput.setSingleLine(true);
        etInput.setHint(hint);
        if (inputContent != null) {
            etInput.setText(inputContent);
            etInput.setSelection(etInput.getText().length());
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = dp(12);
        body.addView(etInput, body.indexOfChild(buttonRow), lp);
    }

    @Override
    protected void onConfirmClick() {
        if (inputConfirmListener != null) inputConfirmListener.onConfirm(etInput.getText().toString().trim());
        if (popupInfo.autoDismiss) dismiss();
    }

    public EditText getEditText() {
        return etInput;
    }
}
