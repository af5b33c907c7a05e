package com.telririx.bklib.bean;

import java.util.List;

/**
 * Holds a settable list of UserCouponBean entries under data.
 */
public class UserCouponListBean {

    private List<UserCouponBean> data;

    public List<UserCouponBean> getData() {
        return data;
    }

    public void setData(List<UserCouponBean> data) {
        this.data = data;
    }
}
