package com.telririx.bklib.bean;

public class DownLoadBean {

    private int stateCode;
    private String data;   // URL of the editor JS file

    public int getStateCode() {
        return stateCode;
    }

    public String getData() {
        return data;
    }
}
