/*
 * Checks that starting the DAO through DaoTestSupport seeds the default folder, the recycle bin,
 * the root file and a user id, and that running Application.onCreate again adds none of them a
 * second time and keeps the same root id and user id.
 */
package cn.telvara.note.one.Sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.telririx.bklib.utils.SharedUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartDataTest {

    @After
    public void tearDown() throws Exception {
        // Resets the DAO state DaoTestSupport set up, so the next test starts from an empty store.
        DaoTestSupport.reset();
    }

    @Test
    public void startSeedsFoldersRootFileAndUserIdOnlyOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DaoManager dm = DaoTestSupport.start();
        DaoSession session = DaoTestSupport.session(dm);

        assertEquals("根目录", dm.getFolder(DaoManager.DEFALUTFOLDER).getName());
        assertEquals("回收站", dm.getFolder(DaoManager.RECYCLEFOLDER).getName());
        // The root file's base path is the shared docPath.
        assertEquals(DaoManager.docPath, dm.getRootFile(DaoManager.rootFileID, null).getBasePath());
        String userId = SharedUtils.getUserID(app);
        assertTrue(userId, userId.startsWith("TUN_"));
        // Kept to check that the second start keeps the same root file id.
        Long rootId = DaoManager.rootFileID;

        // A second start on the same application and store.
        app.onCreate();

        // Still two folders and one root file row, so seeding does not repeat.
        assertEquals(2, dm.getFolders(false).size());
        assertEquals(1, session.getRootFileDao().count());
        assertEquals(rootId, DaoManager.rootFileID);
        assertEquals(userId, SharedUtils.getUserID(app));
    }
}
