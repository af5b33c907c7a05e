/*
 * Pairs a unionId with a coupon count, both readable and writable; entries are listed in
 * UserCouponListBean.
 */
package com.telririx.bklib.bean;

public class UserCouponBean {

    private String unionId;
    private int couponNum;

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public int getCouponNum() {
        return couponNum;
    }

    public void setCouponNum(int couponNum) {
        this.couponNum = couponNum;
    }
}
