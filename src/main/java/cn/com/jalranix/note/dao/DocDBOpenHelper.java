/*
 * Opens the legacy notes database through greenDAO's DevOpenHelper but replaces onUpgrade with an
 * empty body, so a schema version change leaves the old tables untouched.
 */
package cn.com.jalranix.note.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.database.Database;

public class DocDBOpenHelper extends DaoMaster.DevOpenHelper {

    public DocDBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    //旧数据库只读取，不做升级
    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {

    }
}
