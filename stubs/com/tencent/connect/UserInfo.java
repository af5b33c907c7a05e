// Stand-in for the QQ Open SDK (not served by any registry): only the members this app calls.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.QQAccount;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * The profile of the account in QQAccount, answered on the main thread: onCancel if no account
 * is set, else {ret:0, nickname, figureurl_qq_2, gender, year, province, city}.
 */
public class UserInfo {

    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (QQAccount.openid == null) {
                    listener.onCancel();
                    return;
                }
                try {
                    JSONObject answer = new JSONObject();
                    answer.put("ret", 0);
                    answer.put("nickname", QQAccount.nickname);
                    answer.put("figureurl_qq_2", QQAccount.avatar);
                    answer.put("gender", QQAccount.gender);
                    answer.put("year", QQAccount.year);
                    answer.put("province", QQAccount.province);
                    answer.put("city", QQAccount.city);
                    listener.onComplete(answer);
                } catch (Exception e) {
                    listener.onError(new UiError(-1, e.getMessage(), null));
                }
            }
        });
    }
}
