/*
 * Holds one process-wide token string, which is null until some code assigns it.
 */
package com.telririx.bklib.utils;

public class UserUtils {

    public static String token;
}
