package com.telririx.bklib.bean;

/**
 * One review's avatar URL, nickname and text, read-only; JsVipEvaluationBean has the same fields
 * with setters.
 */
public class EvaluationInfoBean {

    private String avatarUrl;
    private String nickname;
    private String contents;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public String getContents() {
        return contents;
    }
}
