/*
 * At startup it records the app's private files directory and the screen height in pixels as
 * statics, then derives LocalConfig's four folder paths from that directory; for example, jsPath
 * becomes AppPath followed by /js/.
 */
package com.telririx.bklib.activity;

import android.app.Application;

import com.telririx.bklib.config.LocalConfig;

public class BaseApplication extends Application {

    public static String AppPath;
    public static int height;

    @Override
    public void onCreate() {
        super.onCreate();
        AppPath = getFilesDir().getAbsolutePath();
        height = getResources().getDisplayMetrics().heightPixels;
        LocalConfig.jsPath = AppPath + "/js/";
        LocalConfig.picCompressPath = AppPath + "/pic/compress/";
        LocalConfig.picBase64Path = AppPath + "/pic/base64/";
        LocalConfig.customerPath = AppPath + "/customer/";
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
