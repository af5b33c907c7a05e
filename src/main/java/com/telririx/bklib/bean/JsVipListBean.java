package com.telririx.bklib.bean;

/**
 * One VIP plan as the VIP page gets it; the page sends id back as the order's keyId.
 */
public class JsVipListBean {

    private long id;
    private int price;   // yuan

    public void setId(long id) {
        this.id = id;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }
}
