package com.telririx.bklib.bean;

import java.util.List;

/**
 * Two levels of status: the outer stateCode, then a nested Data with its own code and message.
 * Data also carries the list of QiyuCustomerBean entries whose status marks who is online.
 */
public class QiyuCustomerOnlineBean {

    private int stateCode;
    private Data data;

    public int getStateCode() {
        return stateCode;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private int code;
        private String message;
        private List<QiyuCustomerBean> list;

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public List<QiyuCustomerBean> getList() {
            return list;
        }
    }
}
