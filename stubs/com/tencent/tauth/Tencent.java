// Stand-in for the QQ Open SDK (not served by any registry): only the members this app calls.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

/**
 * QQ sign-in. QQ itself cannot be had, so login answers at once, on the main thread, what QQ
 * would for the account in QQAccount: onError if QQ is not installed, onCancel if no account is
 * set, else onComplete({ret:0, openid, access_token, expires_in}).
 */
public class Tencent {

    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    private final QQToken qqToken;

    private Tencent(String appId) {
        qqToken = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context, String authorities) {
        return new Tencent(appId);
    }

    /** Accepted; the stand-in asks for no permission. */
    public static void setIsPermissionGranted(boolean granted) {
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        qqToken.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        qqToken.setOpenId(openId);
    }

    public QQToken getQQToken() {
        return qqToken;
    }

    public boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isSessionValid() {
        return qqToken.isSessionValid();
    }

    public void login(Activity activity, String scope, final IUiListener listener) {
        final boolean installed = isQQInstalled(activity);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!installed) {
                    listener.onError(new UiError(-1, "QQ is not installed", null));
                } else if (QQAccount.openid == null) {
                    listener.onCancel();
                } else {
                    try {
                        JSONObject answer = new JSONObject();
                        answer.put("ret", 0);
                        answer.put("openid", QQAccount.openid);
                        answer.put("access_token", QQAccount.accessToken);
                        answer.put("expires_in", QQAccount.expiresIn);
                        listener.onComplete(answer);
                    } catch (Exception e) {
                        listener.onError(new UiError(-1, e.getMessage(), null));
                    }
                }
            }
        });
    }

    /** login answers directly, so no activity result carries a QQ answer: always false. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
