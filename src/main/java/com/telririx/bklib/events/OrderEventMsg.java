/*
 * Order message with a type code and an order number string; BaseEventActivity hands every
 * instance to handleOrderData regardless of type.
 */
package com.telririx.bklib.events;

/**
 * 6000 check the state of order no.
 */
public class OrderEventMsg {

    private int type;
    private String no;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }
}
