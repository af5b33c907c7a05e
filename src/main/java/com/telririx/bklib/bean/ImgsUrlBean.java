package com.telririx.bklib.bean;

import java.util.List;

/**
 * Wraps a list of strings under data, read-only.
 */
public class ImgsUrlBean {

    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
