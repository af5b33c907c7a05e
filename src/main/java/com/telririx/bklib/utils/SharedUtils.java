/*
 * Persists app settings, remote URLs, user data and consent flags as key–value pairs in one
 * private SharedPreferences file named by PROJECT. Each setter writes a single key and calls
 * commit(); each getter reads the same key with a default. Many URL getters also return the
 * default when the stored string is empty, so storing an empty string resets them, while
 * getLogoUrl and getCustomerUrl return whatever is stored. Every method shares the static
 * sharedPreferences field, and most of them reassign it on each call. A setter and its getter only
 * pair up while their key strings match exactly.
 */
package com.telririx.bklib.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedUtils {

    /**
     * Name of the preferences file; renaming it makes every previously stored value unreachable.
     */
    private static final String PROJECT = "BAOKUN";
    private static final String REDIS_BASE_URL = "https://api.redis.appvendor.example/";
    /**
     * Filled lazily by getSharedPreferences and overwritten by most other methods; every
     * assignment uses the same file name and mode.
     */
    private static SharedPreferences sharedPreferences;

    /**
     * Looks the file up only while the field is still null; once any method has set it, the
     * Context argument is ignored.
     */
    private static SharedPreferences getSharedPreferences(Context context) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(PROJECT, Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }

    public static void setBaseUrl(Context context, String baseUrl) {
        sharedPreferences = context.getSharedPreferences(PROJECT, Context.MODE_PRIVATE);
        // Changes go to an Editor and take effect only at commit(), which writes synchronously, so
        // getBaseUrl sees the new value as soon as this method returns.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("baseUrl", baseUrl);
        editor.commit();
    }

    /**
     * Falls back to the built-in gateway both when the key was never written and when an empty
     * string was stored, so setBaseUrl with an empty string restores the default.
     */
    public static String getBaseUrl(Context context) {
        sharedPreferences = context.getSharedPreferences(PROJECT, Context.MODE_PRIVATE);
        String baseUrl = sharedPreferences.getString("baseUrl", "https://api.common.gateway.example/");
        if (StringUtils.isEmpty(baseUrl)) {
            return "https://api.common.gateway.example/";
        } else {
            return baseUrl;
        }
    }

    public static void setNotemarkUrl(Context context, String noteMarkUrl) {
        sharedPreferences = context.getSharedPreferences(PROJECT, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("noteMark", noteMarkUrl);
        editor.commit();
    }

    public static String getNotemarkUrl(Context context) {
        sharedPreferences = context.getSharedPreferences(PROJECT, Context.MODE_PRIVATE);
        // The default here is a relative script path, unlike the absolute URLs used by the
        // neighbouring getters; an empty stored value also yields it.
        String noteMarkUrl = sharedPreferences.getString("noteMark", "js/1.0.0/app/notemark.min.js");
        if (StringUtils.isEmpty(noteMarkUrl)) {
            return "js/1.0.0/app/notemark.min.js";
        } else {
            return noteMarkUrl;
        }
    }

    public static void setPdfmarkUrl(Context context, String pdfMarkUrl) {
        sharedPreferences = context.getSharedPreferences(PROJECT, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("pdfMark", pdfMarkUrl);
        editor.commit();
    }

    public static String getPdfmarkUrl(Context context) {
        sharedPreferences = context.getSharedPreferences(PROJECT, Context.MODE_PRIVATE);
        // Uses the same two-step fallback as getBaseUrl: an absent key and an empty stored string
        // both yield the built-in script URL.
        String pdfMarkUrl = sharedPreferences.getString("pdfMark", "https://unpkg.com/mark2doc@1.0.0/mark2doc/pdfmake.min.js");
        if (StringUtils.isEmpty(pdfMarkUrl)) {
            return "https://unpkg.com/mark2doc@1.0.0/mark2doc/pdfmake.min.js";
        } else {
            return pdfMarkUrl;
        }
    }

    public static void setVfsFontUrl(Context context, String vfsFontUrl) {
        sharedPreferences = context.getSharedPreferences(PROJECT, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The key "VfsFont" is case-sensitive and must match the one getVfsFontUrl reads exactly.
        editor.putString("VfsFont", vfsFontUrl);
        editor.commit();
    }

    public static String getVfsFontUrl(Context context) {
        sharedPreferences = context.getSharedPreferences(PROJECT, Context.MODE_PRIVATE);
        String vfsFontUrl = sharedPreferences.getString("VfsFont", "https://unpkg.com/js-fonts@1.0.0/js-fonts/vfs_fonts.js");
        if (StringUtils.isEmpty(vfsFontUrl)) {
            return "https://unpkg.com/js-fonts@1.0.0/js-fonts/vfs_fonts.js";
        } else {
            return vfsFontUrl;
        }
    }

    public static void setUserID(Context context, String userID) {
        sharedPreferences = context.getSharedPreferences(PROJECT, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("UserID", userID);
        editor.commit();
    }

    /**
     * Returns an empty string until setUserID runs. It only reads the stored id and never
     * generates one, unlike KeyUtils.getUserID.
     */
    public static String getUserID(Context context) {
        sharedPreferences = context.getSharedPreferences(PROJECT, Context.MODE_PRIVATE);
        return sharedPreferences.getString("UserID", "");
    }

    public static void setPublic_Key(Context context, String public_Key) {
        sharedPreferences = context.getSharedPreferences(PROJECT, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("Public_Key", public_Key);
        editor.commit();
    }

    public static String getPublic_Key(Context context) {
        // Returned both when Public_Key is absent and when the stored value is empty.
        String default_Key = "e10adc3949ba59abbe56e057f20f883e";
        sharedPreferences = context.getSharedPreferences(PROJECT, Context.MODE_PRIVATE);
        String public_Key = sharedPreferences.getString("Public_Key", default_Key);
        if (StringUtils.isEmpty(public_Key)) {
            return default_Key;
        } else {
            return public_Key;
        }
    }

    public static void setCouponNum(Context context, String couponNum) {
        sharedPreferences = context.getSharedPreferences(PROJECT, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("CouponNum", couponNum);
        editor.commit();
    }

    public static String getCouponNum(Context context) {
        sharedPreferences = context.getSharedPreferences(PROJECT, Context.MODE_PRIVATE);
        // The count is stored as a string, so callers must parse it; an unset value comes back as
        // an empty string.
        return sharedPreferences.getString("CouponNum", "");
    }

    public static long getRootID(Context context) {
        sharedPreferences = context.getSharedPreferences(PROJECT, Context.MODE_PRIVATE);
        // Reads a long with default 0; getLong throws ClassCastException if rootId was stored
        // under another type.
        return sharedPreferences.getLong("rootId", 0);
    }

    public static void setSoftHeight(Context context, int softHeight) {
        // Uses the cached lookup, so the Context matters only when the field is still null.
        sharedPreferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("softHeight", softHeight);
        editor.commit();
    }

    public static Integer getSoftHeight(Context context) {
        sharedPreferences = getSharedPreferences(context);
        // Returns 600 until setSoftHeight stores a value; the int is boxed into the Integer return
        // type.
        return sharedPreferences.getInt("softHeight", 600);
    }

    public static String getRedisBaseUrl(Context context) {
        sharedPreferences = context.getSharedPreferences(PROJECT, Context.MODE_PRIVATE);
        // The redisBaseUrl key falls back to REDIS_BASE_URL when it is absent or empty.
        String baseUrl = sharedPreferences.getString("redisBaseUrl", REDIS_BASE_URL);
        if (StringUtils.isEmpty(baseUrl)) {
            return REDIS_BASE_URL;
        } else {
            return baseUrl;
        }
    }

    public static void setAgreeUse(Context context, boolean agree) {
        sharedPreferences = context.getSharedPreferences(PROJECT, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("agreeUse", agree);
        editor.commit();
    }

    public static boolean getAgreeUse(Context context) {
        sharedPreferences = context.getSharedPreferences(PROJECT, Context.MODE_PRIVATE);
        // agreeUse and agreement are separate keys, and each reads false until it is set.
        return sharedPreferences.getBoolean("agreeUse", false);
    }

    public static void setUserInfo(Context context, String userInfo) {
        sharedPreferences = context.getSharedPreferences(PROJECT, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("userInfo", userInfo);
        editor.commit();
    }

    public static String getUserInfo(Context context) {
        sharedPreferences = context.getSharedPreferences(PROJECT, Context.MODE_PRIVATE);
        // Unlike the other string getters, this returns null when nothing was stored, so callers
        // must check for null before parsing.
        return sharedPreferences.getString("userInfo", null);
    }

    public static void setAgreement(Context context, boolean agree) {
        sharedPreferences = context.getSharedPreferences(PROJECT, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("agreement", agree);
        editor.commit();
    }

    public static boolean getAgreement(Context context) {
        sharedPreferences = context.getSharedPreferences(PROJECT, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("agreement", false);
    }

    public static void setVersion(Context context, int version) {
        sharedPreferences = context.getSharedPreferences(PROJECT, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("verCode", version);
        editor.commit();
    }

    /**
     * Starts from UserContact.initVerCode.
     */
    public static int getVersion(Context context) {
        sharedPreferences = context.getSharedPreferences(PROJECT, Context.MODE_PRIVATE);
        // The default matches the starting value of UserContact.verCode, so an unset stored code
        // and a fresh in-memory code agree.
        return sharedPreferences.getInt("verCode", UserContact.initVerCode);
    }

    public static void setWxPayUrl(Context context, String wxPayUrl) {
        sharedPreferences = context.getSharedPreferences(PROJECT, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("wxPayUrl", wxPayUrl);
        editor.commit();
    }

    public static String getWxPayUrl(Context context) {
        sharedPreferences = context.getSharedPreferences(PROJECT, Context.MODE_PRIVATE);
        // Defaults come from UrlUtils, so changing a constant there changes the fallback but not
        // any URL already stored.
        String wxPayUrl = sharedPreferences.getString("wxPayUrl", UrlUtils.wxPayUrl);
        if (StringUtils.isEmpty(wxPayUrl)) {
            return UrlUtils.wxPayUrl;
        } else {
            return wxPayUrl;
        }
    }

    public static void setPayStatusUrl(Context context, String payStatusUrl) {
        sharedPreferences = context.getSharedPreferences(PROJECT, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("payStatusUrl", payStatusUrl);
        editor.commit();
    }

    public static String getPayStatusUrl(Context context) {
        sharedPreferences = context.getSharedPreferences(PROJECT, Context.MODE_PRIVATE);
        String payStatusUrl = sharedPreferences.getString("payStatusUrl", UrlUtils.payStatusUrl);
        if (StringUtils.isEmpty(payStatusUrl)) {
            return UrlUtils.payStatusUrl;
        } else {
            return payStatusUrl;
        }
    }

    public static void setMpID(Context context, String mpId) {
        sharedPreferences = context.getSharedPreferences(PROJECT, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("mpId", mpId);
        editor.commit();
    }

    public static String getMpID(Context context) {
        sharedPreferences = context.getSharedPreferences(PROJECT, Context.MODE_PRIVATE);
        // Empty string until setMpID stores a value.
        return sharedPreferences.getString("mpId", "");
    }

    public static void setWxCustomer(Context context, boolean isCustomer) {
        sharedPreferences = context.getSharedPreferences(PROJECT, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isWxCustomer", isCustomer);
        editor.commit();
    }

    public static boolean getWxCustomer(Context context) {
        sharedPreferences = context.getSharedPreferences(PROJECT, Context.MODE_PRIVATE);
        // This flag defaults to true, the opposite of the other boolean settings here.
        return sharedPreferences.getBoolean("isWxCustomer", true);
    }

    public static void setLogoUrl(Context context, String logoUrl) {
        sharedPreferences = context.getSharedPreferences(PROJECT, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("logoUrl", logoUrl);
        editor.commit();
    }

    public static String getLogoUrl(Context context) {
        sharedPreferences = context.getSharedPreferences(PROJECT, Context.MODE_PRIVATE);
        // There is no empty check, so a stored empty string is returned as is rather than the
        // default image URL.
        return sharedPreferences.getString("logoUrl", "https://img.alicdn.com/imgextra/i2/1753348658/O1CN011tq1GZ2DpPvzA1bzU_!!1753348658.png");
    }

    public static void setCustomerUrl(Context context, String customerUrl) {
        sharedPreferences = context.getSharedPreferences(PROJECT, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("customerUrl", customerUrl);
        editor.commit();
    }

    public static String getCustomerUrl(Context context) {
        sharedPreferences = context.getSharedPreferences(PROJECT, Context.MODE_PRIVATE);
        // As in getLogoUrl, the UrlUtils.customerUrl default applies only when the key is absent.
        return sharedPreferences.getString("customerUrl", UrlUtils.customerUrl);
    }
}
