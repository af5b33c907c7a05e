// Stand-in for the longtu base library's StringUtils (not served by any registry): only the members this app calls.
package com.longtu.base.util;

public class StringUtils {

    /**
     * True for null or "" (no trimming).
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
