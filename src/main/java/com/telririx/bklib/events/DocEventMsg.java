/*
 * One message class for all document changes: type picks the meaning, docId names the document,
 * and docData is read only for type 8001. BaseEventActivity.onDocEvent switches on type and passes
 * either docData or docId to the matching hook.
 */
package com.telririx.bklib.events;

/**
 * 8001 content changed (carries DocData), 8002 added/updated, 8003 deleted, 8004 moved.
 */
public class DocEventMsg {

    private int type;
    private long docId;
    private boolean save;
    private DocData docData;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getDocId() {
        return docId;
    }

    public void setDocId(long docId) {
        this.docId = docId;
    }

    public boolean isSave() {
        return save;
    }

    public void setSave(boolean save) {
        this.save = save;
    }

    public DocData getDocData() {
        return docData;
    }

    public void setDocData(DocData docData) {
        this.docData = docData;
    }
}
