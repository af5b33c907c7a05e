/*
 * An AlertDialog builder whose confirm button runs a callback, plus two all-granted checks: one
 * against the permissions currently held, one against a request's results.
 */
package com.telririx.bklib.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Dialog and permission code shared by BaseActivity and BaseFragment.
 */
public final class BaseUiHelper {

    /**
     * Both base screens request with this code and handle results only when it comes back.
     */
    public static final int PERMISSION_REQUEST = 1001;

    private BaseUiHelper() {
    }

    /**
     * Null button texts fall back to "取消"/"确定"; colorRes 0 keeps the default confirm colour.
     */
    public static void showDialog(Context context, String title, String content, String cancelText,
                                   String confirmText, int colorRes, final Runnable onConfirm) {
        // The negative button has no listener, so it only closes the dialog.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setNegativeButton(cancelText == null ? "取消" : cancelText, null)
                .setPositiveButton(confirmText == null ? "确定" : confirmText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // onConfirm must not be null, or this click throws.
                        onConfirm.run();
                    }
                })
                .create();
        dialog.show();
        // The colour is set after show() because getButton returns null until the dialog is shown.
        if (colorRes != 0) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, colorRes));
        }
    }

    /**
     * An empty array skips the loop and returns true.
     */
    public static boolean isAllGranted(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean isAllGranted(int[] grantResults) {
        // Empty results, as from an interrupted request, count as not granted; for example,
        // {PERMISSION_GRANTED, PERMISSION_DENIED} returns false at the second entry.
        if (grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
