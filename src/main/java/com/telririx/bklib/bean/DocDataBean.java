package com.telririx.bklib.bean;

/**
 * A document's JSON file: {"data": html}.
 */
public class DocDataBean {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
