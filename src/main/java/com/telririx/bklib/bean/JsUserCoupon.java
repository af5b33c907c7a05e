package com.telririx.bklib.bean;

/**
 * Setter-only coupon for JsVipBean with CouponInfoBean's four fields plus an isReceive int; with
 * no getters, its private fields can be read only by reflection, such as JSON serialization.
 */
public class JsUserCoupon {

    private long id;
    private double faceVal;
    private double fullVal;
    private String vaildTime;
    private int isReceive;

    public void setId(long id) {
        this.id = id;
    }

    public void setFaceVal(double faceVal) {
        this.faceVal = faceVal;
    }

    public void setFullVal(double fullVal) {
        this.fullVal = fullVal;
    }

    public void setVaildTime(String vaildTime) {
        this.vaildTime = vaildTime;
    }

    public void setIsReceive(int isReceive) {
        this.isReceive = isReceive;
    }
}
