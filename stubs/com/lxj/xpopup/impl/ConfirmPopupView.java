// Stand-in for the XPopup library (not served by any registry): only the members this app calls.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

/**
 * Title, content, cancel and confirm built in code. Tests find the parts by their tags
 * (decorView.findViewWithTag(TAG_CONFIRM)) or through the getters, once shown.
 */
public class ConfirmPopupView extends CenterPopupView {

    /**
     * These tags are set only by this stub. The library's ConfirmPopupView gives its title,
     * content and buttons resource ids, not tags.
     */
    public static final String TAG_TITLE = "xpopup_title";
    public static final String TAG_CONTENT = "xpopup_content";
    public static final String TAG_CANCEL = "xpopup_cancel";
    public static final String TAG_CONFIRM = "xpopup_confirm";

    protected CharSequence title, content, hint, cancelText, confirmText;
    private OnConfirmListener confirmListener;
    private OnCancelListener cancelListener;
    public boolean isHideCancel;

    /** Title, content, then the button row; subclasses insert above buttonRow. */
    protected LinearLayout body, buttonRow;
    private TextView tvTitle, tvContent, tvCancel, tvConfirm;

    public ConfirmPopupView(Context context) {
        super(context);
    }

    public void setTitleContent(CharSequence title, CharSequence content, CharSequence hint) {
        this.title = title;
        this.content = content;
        this.hint = hint;
    }

    /** null = "取消". */
    public ConfirmPopupView setCancelText(CharSequence cancelText) {
        this.cancelText = cancelText;
        if (tvCancel != null) tvCancel.setText(TextUtils.isEmpty(cancelText) ? "取消" : cancelText);
        return this;
    }

    /** null = "确定". */
    public ConfirmPopupView setConfirmText(CharSequence confirmText) {
        this.confirmText = confirmText;
        if (tvConfirm != null) tvConfirm.setText(TextUtils.isEmpty(confirmText) ? "确定" : confirmText);
        return this;
    }

    public void setListener(OnConfirmListener confirmListener, OnCancelListener cancelListener) {
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
    }

    /**
     * The library's ConfirmPopupView inflates a layout resource and looks its views up by id. This
     * stub instead builds the white card, texts and button row in code.
     */
    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        body = new LinearLayout(getContext());
        body.setOrientation(LinearLayout.VERTICAL);
        body.setPadding(dp(20), dp(20), dp(20), dp(12));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(10));
        body.setBackground(bg);

        tvTitle = text(18, Color.BLACK, TAG_TITLE);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setText(title);
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
        body.addView(tvTitle);

        tvContent = text(15, Color.DKGRAY, TAG_CONTENT);
        tvContent.setText(content);
        tvContent.setPadding(0, dp(12), 0, 0);
        tvContent.setVisibility(TextUtils.isEmpty(content) ? GONE : VISIBLE);
        body.addView(tvContent);

        buttonRow = new LinearLayout(getContext());
        buttonRow.setGravity(Gravity.END);
        buttonRow.setPadding(0, dp(16), 0, 0);
        tvCancel = text(16, Color.GRAY, TAG_CANCEL);
        tvConfirm = text(16, Color.parseColor("#1E88E5"), TAG_CONFIRM);
        setCancelText(cancelText);
        setConfirmText(confirmText);
        tvCancel.setVisibility(isHideCancel ? GONE : VISIBLE);
        buttonRow.addView(tvCancel);
        buttonRow.addView(tvConfirm);
        body.addView(buttonRow);

        tvCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) cancelListener.onCancel();
                dismiss();
            }
        });
        tvConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirmClick();
            }
        });

        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.8f);
        getPopupContentView().addView(body, new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    protected void onConfirmClick() {
        if (confirmListener != null) confirmListener.onConfirm();
        if (popupInfo.autoDismiss) dismiss();
    }

    public TextView getTitleTextView() {
        return tvTitle;
    }

    public TextView getContentTextView() {
        return tvContent;
    }

    public TextView getCancelTextView() {
        return tvCancel;
    }

    public TextView getConfirmTextView() {
        return tvConfirm;
    }

    private TextView text(int sp, int color, String tag) {
        TextView tv = new TextView(getContext());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(color);
        tv.setTag(tag);
        if (tag.equals(TAG_CANCEL) || tag.equals(TAG_CONFIRM)) tv.setPadding(dp(14), dp(8), dp(14), dp(8));
        return tv;
    }

    protected int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
