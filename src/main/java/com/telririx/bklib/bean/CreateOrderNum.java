package com.telririx.bklib.bean;

public class CreateOrderNum {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String no;   // starts with "U" (user order) or "T" (temporary order)

        public String getNo() {
            return no;
        }
    }
}
