package com.telririx.bklib.bean;

/**
 * Written as {"base64": ...} to picBase64Path; read back as PicDataBean.
 */
public class ImgBase64Data {

    private String base64;

    public void setBase64(String base64) {
        this.base64 = base64;
    }
}
