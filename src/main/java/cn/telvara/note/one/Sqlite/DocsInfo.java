/*
 * Holds one row of the docs_info table as a greenDAO entity: an optional generated ID, a required
 * docId and a nullable describe text. DocsInfoDao reads and writes it through the full constructor
 * and the setters.
 */
package cn.telvara.note.one.Sqlite;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Property;

@Entity(nameInDb = "docs_info")
public class DocsInfo {

    /**
     * ID stays null until insertion, when DocsInfoDao writes the generated row id back into it.
     */
    @Id(autoincrement = true)
    @Property(nameInDb = "ID")
    private Long ID;

    @Property(nameInDb = "docId")
    private long docId;

    @Property(nameInDb = "describe")
    private String describe;

    public DocsInfo(Long ID, long docId, String describe) {
        this.ID = ID;
        this.docId = docId;
        this.describe = describe;
    }

    public DocsInfo() {
    }

    public Long getID() {
        return this.ID;
    }

    public void setID(Long ID) {
        this.ID = ID;
    }

    public long getDocId() {
        return this.docId;
    }

    public void setDocId(long docId) {
        this.docId = docId;
    }

    public String getDescribe() {
        return this.describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

}
