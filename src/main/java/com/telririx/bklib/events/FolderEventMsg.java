/*
 * Folder message with a type code and a folder id; BaseEventActivity acts only on 9001, passing
 * folderId to updateFolderUI.
 */
package com.telririx.bklib.events;

/**
 * 9001 folder created.
 */
public class FolderEventMsg {

    private int type;
    private long folderId;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getFolderId() {
        return folderId;
    }

    public void setFolderId(long folderId) {
        this.folderId = folderId;
    }
}
