package com.telririx.bklib.bean;

/**
 * Login response: message text and the UserBean account under data.
 */
public class UserLoginBean {

    private String msg;
    private UserBean data;

    public String getMsg() {
        return msg;
    }

    public UserBean getData() {
        return data;
    }
}
