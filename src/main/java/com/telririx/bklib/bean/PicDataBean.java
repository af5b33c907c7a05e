package com.telririx.bklib.bean;

/**
 * Read from the {"base64": ...} files that ImgBase64Data writes.
 */
public class PicDataBean {

    private String base64;

    public String getBase64() {
        return base64;
    }
}
