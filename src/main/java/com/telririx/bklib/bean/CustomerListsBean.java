/*
 * Status code plus a nested Data whose suimi_customer string holds the customer-service contact
 * number.
 */
package com.telririx.bklib.bean;

public class CustomerListsBean {

    private int stateCode;
    private Data data;

    public int getStateCode() {
        return stateCode;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String suimi_customer;   // QQ number of the online customer service

        public String getSuimi_customer() {
            return suimi_customer;
        }
    }
}
