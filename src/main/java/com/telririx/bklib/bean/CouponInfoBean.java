/*
 * One coupon's id, faceVal and fullVal amounts as doubles, and vaildTime as text, all read-only;
 * JsUserCoupon mirrors these fields with setters.
 */
package com.telririx.bklib.bean;

public class CouponInfoBean {

    private long id;
    private double faceVal;
    private double fullVal;
    private String vaildTime;

    public long getId() {
        return id;
    }

    public double getFaceVal() {
        return faceVal;
    }

    public double getFullVal() {
        return fullVal;
    }

    public String getVaildTime() {
        return vaildTime;
    }
}
