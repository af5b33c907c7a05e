package com.telririx.bklib.bean;

/**
 * One entry in QiyuCustomerOnlineBean's list, exposing only its status.
 */
public class QiyuCustomerBean {

    private int status;   // 1 = online

    public int getStatus() {
        return status;
    }
}
