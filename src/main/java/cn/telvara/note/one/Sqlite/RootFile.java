/*
 * Plain entity that greenDAO maps to the ROOT_FILE table: one basePath string per row, keyed by an
 * auto-incremented ID that is null until insert.
 */
package cn.telvara.note.one.Sqlite;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Property;

@Entity
public class RootFile {

    @Id(autoincrement = true)
    @Property(nameInDb = "ID")
    private Long ID;

    @Property(nameInDb = "basePath")
    private String basePath;

    /**
     * RootFileDao.readEntity passes the ID and basePath columns in this order.
     */
    public RootFile(Long ID, String basePath) {
        this.ID = ID;
        this.basePath = basePath;
    }

    public RootFile() {
    }

    public Long getID() {
        return this.ID;
    }

    public void setID(Long ID) {
        this.ID = ID;
    }

    public String getBasePath() {
        return this.basePath;
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }

}
