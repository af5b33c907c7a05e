/*
 * Robolectric test that starts the app against a stub server and waits for the start-up work to
 * finish. It then checks the default database folders, the stored user id and the main screen with
 * its empty note list. It also checks the VIP, coupon and review data cached in static fields, and
 * the downloaded editor script.
 */
package cn.telvara.note.one;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.telririx.bklib.utils.SharedUtils;
import com.telririx.bklib.utils.UserContact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import cn.telvara.note.one.Sqlite.DaoManager;
import cn.telvara.note.one.host.AppStart;
import cn.telvara.note.one.host.Host;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The app's start, run as AppStart runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = AppStart.SCREEN)
public class AppStartTest {

    @Test
    public void startShowsMainScreenWithServerData() throws Exception {
        // a fresh process: nothing left from an earlier test in this sandbox
        UserContact.listVips = null;
        UserContact.couponInfoBean = null;
        UserContact.evaList = null;
        // Host.start runs before the try, so the stop in finally only runs for a host that
        // actually started.
        Host host = Host.start();
        try {
            MainActivity main = (MainActivity) host.launch();
            // Start-up work runs in the background, and the test polls for up to 20 seconds before
            // checking anything.
            assertTrue(Host.waitFor(() -> AppStart.startWorkDone(host), 20000));

            DaoManager dao = DaoManager.getInstance(host.app);
            // Both special folders must exist, with their default names, after the first start.
            assertEquals("根目录", dao.getFolder(DaoManager.DEFALUTFOLDER).getName());
            assertEquals("回收站", dao.getFolder(DaoManager.RECYCLEFOLDER).getName());
            assertFalse(SharedUtils.getUserID(host.app).isEmpty());

            assertTrue(main.findViewById(R.id.btnHome).isShown());
            assertTrue(main.findViewById(R.id.btnFolder).isShown());
            assertTrue(main.findViewById(R.id.btnMy).isShown());
            RecyclerView list = main.findViewById(R.id.fileRecy);
            assertTrue(list.isShown());
            // A fresh database holds no notes, so the list has no rows and the empty view shows in
            // its place.
            assertEquals(0, list.getAdapter().getItemCount());
            assertEquals(View.VISIBLE, main.findViewById(R.id.emptyView).getVisibility());

            // These counts and ids must match what the stub server's responses carry for the VIP,
            // coupon and evaluation requests.
            assertEquals(4, UserContact.listVips.size());
            assertEquals(106, UserContact.listVips.get(0).getId());
            assertEquals(98, UserContact.listVips.get(0).getPrice());
            assertEquals(501, UserContact.couponInfoBean.getId());
            assertEquals(48.0, UserContact.couponInfoBean.getFullVal(), 0);
            assertEquals(3, UserContact.evaList.size());
            assertEquals("小林", UserContact.evaList.get(0).getNickname());

            // The editor script on disk must equal, as UTF-8 text, the script the stub server
            // serves.
            assertEquals(StubServer.EDITOR_JS, new String(Files.readAllBytes(host.editorScript().toPath()), StandardCharsets.UTF_8));
        } finally {
            host.stop();
        }
    }
}
