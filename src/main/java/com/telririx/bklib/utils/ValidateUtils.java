/*
 * Checks whether either of two named packages is installed on the device.
 */
package com.telririx.bklib.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class ValidateUtils {

    /**
     * True when QQ (or TIM) is installed.
     */
    public static boolean isQQClientAvailable(Context context) {
        PackageManager pm = context.getPackageManager();
        String[] packages = {"com.tencent.mobileqq", "com.tencent.tim"};
        for (String name : packages) {
            try {
                // getPackageInfo throws NameNotFoundException for an absent package, so reaching
                // the return means this name is installed. If neither name is found, the loop ends
                // and false is returned.
                pm.getPackageInfo(name, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            }
        }
        return false;
    }
}
