// Stand-in for the QQ Open SDK (not served by any registry): only the members this app calls.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.QQAccount;
import com.tencent.tauth.UiError;

import java.security.MessageDigest;

import org.json.JSONObject;

/**
 * The union id of the account in QQAccount for the token's app, answered on the main thread:
 * onCancel if no account is set, else {client_id: app id, unionid} (no "ret"). The union id is
 * the MD5 of app id + ":" + openid, so it is stable per account and app.
 */
public class UnionInfo {

    private final QQToken token;

    public UnionInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUnionId(final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (QQAccount.openid == null) {
                    listener.onCancel();
                    return;
                }
                try {
                    byte[] digest = MessageDigest.getInstance("MD5")
                            .digest((token.getAppId() + ":" + QQAccount.openid).getBytes("UTF-8"));
                    StringBuilder unionid = new StringBuilder();
                    for (byte b : digest) {
                        unionid.append(String.format("%02X", b & 0xff));
                    }
                    JSONObject answer = new JSONObject();
                    answer.put("client_id", token.getAppId());
                    answer.put("unionid", unionid.toString());
                    listener.onComplete(answer);
                } catch (Exception e) {
                    listener.onError(new UiError(-1, e.getMessage(), null));
                }
            }
        });
    }
}
