/*
 * Wraps one coupon's CouponInfoBean under data, read-only.
 */
package com.telririx.bklib.bean;

public class CouponBean {

    private CouponInfoBean data;

    public CouponInfoBean getData() {
        return data;
    }
}
