/*
 * One search hit with id, title, update time, type and description, all readable and writable.
 * isCollect has only a setter, so this class offers no way to read it back.
 */
package com.telririx.bklib.bean;

public class SearchResultBean {

    private long ID;
    private String title;
    /**
     * Multiply by 1000 before passing to millisecond APIs such as java.util.Date.
     */
    private long updateTime;   // seconds
    private int type;
    private String describe;
    private int isCollect;

    public long getID() {
        return ID;
    }

    public void setID(long ID) {
        this.ID = ID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }
}
