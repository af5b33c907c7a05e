/*
 * Sets up the process at start: crash reporting only when the agreement flag is stored, the file
 * downloader, a default folder and root file in the database, the ".xlsx" format, and a stored
 * user id.
 */
package cn.telvara.note.one.Activity;

import cn.telvara.note.one.Sqlite.DaoManager;

import com.liulishuo.filedownloader.FileDownloader;
import com.telririx.bklib.activity.BaseApplication;
import com.telririx.bklib.config.LocalConfig;
import com.telririx.bklib.utils.KeyUtils;
import com.telririx.bklib.utils.SharedUtils;
import com.telririx.bklib.utils.StringUtils;
import com.tencent.bugly.crashreport.CrashReport;

public class MarkDownApplication extends BaseApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        if(SharedUtils.getAgreement(this)){
            CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        }

        //下载组件
        FileDownloader.setupOnApplicationOnCreate(this);
        createDefalutFolder();
        createDefalutRootFile();
        initFormats();
        setUserID();
    }

    private void initFormats() {
        LocalConfig.formats.add(".xlsx");
    }

    private void createDefalutFolder() {
        DaoManager daoManager = DaoManager.getInstance(this);
        // Calls itself again until the DAO reports success, so startup does not continue without
        // the default folder; the root file step below works the same way.
        if (daoManager.createDefalutFolder())
            return;
        else
            createDefalutFolder();
    }

    private void createDefalutRootFile() {
        DaoManager daoManager = DaoManager.getInstance(this);
        if (daoManager.createDefalutRootFile(this))
            return;
        else
            createDefalutRootFile();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    private void setUserID(){
        if(StringUtils.isEmpty(SharedUtils.getUserID(this))){
            String key= KeyUtils.getUserID();
            if(!StringUtils.isEmpty(key)){
                // Runs only when no id is stored yet; keys longer than 32 characters are cut to
                // their first 31, e.g. a 40-character key is stored as 31, and keys of 32 or fewer
                // are kept whole.
                SharedUtils.setUserID(this,key.length()>32?key.substring(0,31):key);
            }
        }
    }
}
