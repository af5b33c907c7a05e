package com.telririx.bklib.bean;

public class VipBean {

    private long id;
    private int type;       // 2 quarter, 3 half-year, 6 year, otherwise month
    private int tempNum;
    private int tempType;   // 0 per month, otherwise per day
    private int price;      // yuan

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getTempNum() {
        return tempNum;
    }

    public int getTempType() {
        return tempType;
    }

    public int getPrice() {
        return price;
    }
}
