package com.telririx.bklib.bean;

import java.util.List;

/**
 * Wraps the list of VipBean plans under data, read-only.
 */
public class VipListBean {

    private List<VipBean> data;

    public List<VipBean> getData() {
        return data;
    }
}
