/*
 * Converts dp to pixels by multiplying by the screen density, so 10 dp at density 3 gives 30.
 */
package com.telririx.bklib.utils;

import android.content.Context;

public class DisplayUtils {

    public static float dp2px(Context context, float dpValue) {
        return dpValue * context.getResources().getDisplayMetrics().density;
    }
}
