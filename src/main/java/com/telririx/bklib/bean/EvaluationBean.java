package com.telririx.bklib.bean;

import java.util.List;

/**
 * Wraps the list of EvaluationInfoBean reviews under data, read-only.
 */
public class EvaluationBean {

    private List<EvaluationInfoBean> data;

    public List<EvaluationInfoBean> getData() {
        return data;
    }
}
