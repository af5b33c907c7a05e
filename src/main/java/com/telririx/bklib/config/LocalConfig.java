package com.telririx.bklib.config;

import java.util.ArrayList;
import java.util.List;

/**
 * Folder paths end with '/'; BaseApplication.onCreate sets them under the app's files root.
 */
public class LocalConfig {

    public static List<String> formats = new ArrayList<>();
    public static String jsPath;
    public static String picCompressPath;
    public static String picBase64Path;
    public static String customerPath;
}
