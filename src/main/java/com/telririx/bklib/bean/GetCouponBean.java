/*
 * Status code plus a nested Data holding the id of the coupon the response refers to.
 */
package com.telririx.bklib.bean;

public class GetCouponBean {

    private int stateCode;
    private Data data;

    public int getStateCode() {
        return stateCode;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private long id;   // coupon id

        public long getId() {
            return id;
        }
    }
}
