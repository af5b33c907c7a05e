/*
 * Builds random, time-based identifiers and maps numeric document types to file naming. getCode
 * and getDocKey share one layout: an 8-digit yyyyMMdd date, 4 random characters, a slice of the
 * current millisecond count, then 4 more random characters. getUserID hashes a getCode value.
 * Document types come in pairs (1–2, 3–4, 5–6, 7–8) plus 9 alone, and getDocTypes, getDocPrefix
 * and getDocSuffix must keep that same grouping.
 */
package com.telririx.bklib.utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class KeyUtils {
    /**
     * Shared by every call in this class and passed to DateUtils by getCode; the pattern always
     * yields 8 digits.
     */
    public static SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
    public static SimpleDateFormat dxformatter = new SimpleDateFormat("yyyyMMddHHmmss");

    public static String getCode() {
        String str1 = String.valueOf(System.currentTimeMillis());
        // substring(5, length - 1) drops the first five digits and the last digit of the
        // millisecond count. A 13-digit value leaves 7 digits, so the code is 8 + 4 + 7 + 4 = 23
        // characters.
        String str = DateUtils.stampToDate(formatter, System.currentTimeMillis()) + getRandomStr(4) + str1.substring(5, str1.length() - 1) + getRandomStr(4);
        return str;
    }

    public static String getRandomStr(int i) {
        char chars[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789abcdefghijklmnopqrstuvwxyz".toCharArray();
        StringBuffer str = new StringBuffer();
        // Each character is drawn from the 62-character alphabet; a count of zero or less returns
        // an empty string.
        Random rand = new Random();
        for (int j = 0; j < i; j++) {
            str.append(chars[rand.nextInt(chars.length)]);
        }
        return str.toString();
    }

    public static String getDocKey() {
        String str1 = String.valueOf(System.currentTimeMillis());
        String str = formatter.format(new Date(System.currentTimeMillis())) + getRandomStr(4) + str1.substring(5, str1.length() - 1) + getRandomStr(4);
        // For a 13-digit clock this has the same 23-character layout as getCode, with .json
        // appended so the key doubles as a file name.
        str = str + ".json";
        return str;
    }

    public static String getDocName(int type) {
        // An unknown type has an empty prefix, so the name is then only the 14-digit timestamp.
        return getDocPrefix(type) + dxformatter.format(new Date(System.currentTimeMillis()));
    }

    public static List<Integer> getDocTypes(int type) {
        List<Integer> docTypes = new ArrayList<>();
        // Returns both members of the type's pair, only 9 for type 9, and an empty list for any
        // other value.
        switch (type) {
            case 1:
            case 2:
                docTypes.add(1);
                docTypes.add(2);
                break;
            case 3:
            case 4:
                docTypes.add(3);
                docTypes.add(4);
                break;
            case 5:
            case 6:
                docTypes.add(5);
                docTypes.add(6);
                break;
            case 7:
            case 8:
                docTypes.add(7);
                docTypes.add(8);
                break;
            case 9:
                docTypes.add(9);
                break;
        }
        return docTypes;
    }

    public static String getUserID() {
        // i runs from 0 to 4, so the 25-character slice needs a digest of at least 29 characters.
        // The result is "TUN_" plus 25 upper-case characters.
        int i = (int) (Math.random() * 5);
        String userid = MyMD5Util.stringToMD5(getCode());
        userid = "TUN_" + userid.toUpperCase().substring(i, i + 25);
        return userid;
    }

    public static String getDocPrefix(int type) {
        String prefix = "";
        switch (type) {
            case 1:
            case 2:
                prefix = "工作表";
                break;
            case 3:
            case 4:
                prefix = "文档";
                break;
            case 5:
            case 6:
                prefix = "演示";
                break;
            case 7:
            case 8:
                prefix = "PDF";
                break;
            case 9:
                prefix = "图片";
                break;
        }
        return prefix;
    }

    public static String getDocSuffix(int type) {
        String suffix = "";
        switch (type) {
            case 1:
            case 2:
                suffix = ".xlsx";
                break;
            case 3:
            case 4:
                suffix = ".docx";
                break;
            case 5:
            case 6:
                suffix = ".pptx";
                break;
            case 7:
            case 8:
                suffix = ".pdf";
                break;
            case 9:
                suffix = ".png";
                break;
        }
        return suffix;
    }
}
