/*
 * Holds an int type together with a Folder and a Docs reference, each behind a plain getter and
 * setter; nothing in the class ties the type to which reference is set.
 */
package cn.telvara.note.one.Bean;

import cn.telvara.note.one.Sqlite.Docs;
import cn.telvara.note.one.Sqlite.Folder;

public class DocSelectBean {
    private int type;
    private Folder folder;
    private Docs doc;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Docs getDoc() {
        return doc;
    }

    public void setDoc(Docs doc) {
        this.doc = doc;
    }

    public Folder getFolder() {
        return folder;
    }

    public void setFolder(Folder folder) {
        this.folder = folder;
    }
}
