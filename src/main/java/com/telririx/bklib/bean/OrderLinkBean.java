package com.telririx.bklib.bean;

/**
 * Wraps a nested Data holding h5_url, the link string returned for an order.
 */
public class OrderLinkBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String h5_url;

        public String getH5_url() {
            return h5_url;
        }
    }
}
