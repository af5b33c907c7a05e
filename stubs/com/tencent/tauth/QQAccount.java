// Stand-in for the QQ Open SDK (not served by any registry): the account the stand-in QQ answers for.
package com.tencent.tauth;

/**
 * The QQ account signed in on this device, filled by the host (a test) before login. With
 * openid null, login, getUserInfo and getUnionId answer onCancel (the user backed out).
 * A null field is left out of the answer.
 */
public class QQAccount {
    public static String openid;
    public static String accessToken;
    /** Seconds the token lives. */
    public static String expiresIn = "7776000";
    public static String nickname;
    /** Sent as figureurl_qq_2. */
    public static String avatar;
    /** "男" or "女". */
    public static String gender;
    public static String year;
    public static String province;
    public static String city;

    private QQAccount() {
    }

    /** No account: everything back to the start values. */
    public static void clear() {
        openid = null;
        accessToken = null;
        expiresIn = "7776000";
        nickname = null;
        avatar = null;
        gender = null;
        year = null;
        province = null;
        city = null;
    }
}
