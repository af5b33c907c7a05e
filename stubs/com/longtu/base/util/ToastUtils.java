// Stand-in for the longtu base library's ToastUtils (not served by any registry): only the members this app calls.
package com.longtu.base.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
