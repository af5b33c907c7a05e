package com.telririx.bklib.bean;

import java.util.List;

/**
 * Bundles the VIP page's data: a coupon, a user summary, the plan list and the evaluations, each
 * built from the setter-only Js* classes. Unlike those parts it has getters, so code can fill it
 * step by step and see which parts are still null.
 */
public class JsVipBean {

    private JsUserCoupon coupon;
    private JsUserInfo userInfo;
    private List<JsVipListBean> vipLists;
    private List<JsVipEvaluationBean> vipEvaluationList;

    public JsUserCoupon getCoupon() {
        return coupon;
    }

    public void setCoupon(JsUserCoupon coupon) {
        this.coupon = coupon;
    }

    public JsUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(JsUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public List<JsVipListBean> getVipLists() {
        return vipLists;
    }

    public void setVipLists(List<JsVipListBean> vipLists) {
        this.vipLists = vipLists;
    }

    public List<JsVipEvaluationBean> getVipEvaluationList() {
        return vipEvaluationList;
    }

    public void setVipEvaluationList(List<JsVipEvaluationBean> vipEvaluationList) {
        this.vipEvaluationList = vipEvaluationList;
    }
}
