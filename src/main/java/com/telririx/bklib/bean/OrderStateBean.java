package com.telririx.bklib.bean;

/**
 * Status code plus an order's Data: status, type, and the user's VIP record, which reuses
 * UserBean.UserVip.
 */
public class OrderStateBean {

    private int stateCode;
    private Data data;

    public int getStateCode() {
        return stateCode;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private int status;   // 1 = paid
        private int type;
        private UserBean.UserVip userVip;

        public int getStatus() {
            return status;
        }

        public int getType() {
            return type;
        }

        public UserBean.UserVip getUserVip() {
            return userVip;
        }
    }
}
