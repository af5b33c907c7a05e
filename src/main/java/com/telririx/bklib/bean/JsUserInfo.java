package com.telririx.bklib.bean;

/**
 * Setter-only user summary held by JsVipBean: id, avatar URL, nickname, userType and isUserVip.
 * With no getters, its values leave the object only through reflection-based serialization.
 */
public class JsUserInfo {

    private long id;
    private String avatarUrl;
    private String nickname;
    private int userType;
    private int isUserVip;

    public void setId(long id) {
        this.id = id;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setIsUserVip(int isUserVip) {
        this.isUserVip = isUserVip;
    }
}
