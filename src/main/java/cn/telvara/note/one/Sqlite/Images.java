/*
 * Plain entity that greenDAO maps to the IMAGES table: a url with a size, keyed by an
 * auto-incremented ID that stays null until the row is inserted.
 */
package cn.telvara.note.one.Sqlite;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Property;

@Entity
public class Images {

    @Id(autoincrement = true)
    @Property(nameInDb = "ID")
    private Long ID;

    @Property(nameInDb = "url")
    private String url;

    @Property(nameInDb = "size")
    private long size;

    /**
     * ImagesDao.readEntity calls this with cursor columns in table order, so the parameter order
     * must follow the column order.
     */
    public Images(Long ID, String url, long size) {
        this.ID = ID;
        this.url = url;
        this.size = size;
    }

    public Images() {
    }

    public Long getID() {
        return this.ID;
    }

    public void setID(Long ID) {
        this.ID = ID;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getSize() {
        return this.size;
    }

    public void setSize(long size) {
        this.size = size;
    }

}
