// Stand-in for the longtu base library's MyMD5Util (not served by any registry): only the members this app calls.
package com.longtu.base.util;

public class MyMD5Util {

    /**
     * 32 lower-case hex characters, the same digest as the app's own MyMD5Util.
     */
    public static String stringToMD5(String str) {
        return com.telririx.bklib.utils.MyMD5Util.stringToMD5(str);
    }
}
