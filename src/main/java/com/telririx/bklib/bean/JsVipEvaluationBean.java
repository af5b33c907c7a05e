package com.telririx.bklib.bean;

/**
 * Setter-only copy of a review's avatar URL, nickname and contents, listed in JsVipBean's
 * vipEvaluationList.
 */
public class JsVipEvaluationBean {

    private String avatarUrl;
    private String nickname;
    private String contents;

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }
}
