/*
 * Account record with nested avatar, binding and VIP parts. Only userBinding and userVip can be
 * replaced after parsing, so contact details and VIP state can change while id, nickname and type
 * stay as parsed. Gson leaves a part null when the JSON lacks it, so callers check, for example,
 * getUserVip() before reading getVipEndTime().
 */
package com.telririx.bklib.bean;

/**
 * The logged-in account, parsed with Gson from the login response and from prefs "userInfo".
 */
public class UserBean {

    private long id;
    private String unionid;
    private String nickname;
    private int userType;
    private UserAvatar userAvatar;
    private UserBinding userBinding;
    /**
     * Same type as OrderStateBean.Data.userVip, so a paid order's VIP record can be stored here
     * with setUserVip.
     */
    private UserVip userVip;

    public long getId() {
        return id;
    }

    public String getUnionid() {
        return unionid;
    }

    public String getNickname() {
        return nickname;
    }

    public int getUserType() {
        return userType;
    }

    public UserAvatar getUserAvatar() {
        return userAvatar;
    }

    public UserBinding getUserBinding() {
        return userBinding;
    }

    public void setUserBinding(UserBinding userBinding) {
        this.userBinding = userBinding;
    }

    public UserVip getUserVip() {
        return userVip;
    }

    public void setUserVip(UserVip userVip) {
        this.userVip = userVip;
    }

    public static class UserAvatar {
        private String imgUrl;

        public String getImgUrl() {
            return imgUrl;
        }
    }

    /**
     * Mobile and email have setters, so a binding can be edited in place.
     */
    public static class UserBinding {
        private String mobile;
        private String email;

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }
    }

    public static class UserVip {
        private long vipId;
        /**
         * Compare against System.currentTimeMillis() / 1000, not raw milliseconds.
         */
        private long vipEndTime;   // seconds
        private int vipRecord;

        public long getVipId() {
            return vipId;
        }

        public long getVipEndTime() {
            return vipEndTime;
        }

        public int getVipRecord() {
            return vipRecord;
        }
    }
}
