/*
 * Launches MainActivity from the package's launch intent, accepts the first-run agreement, then
 * clicks each bottom tab button and checks that only the matching fragment's page is shown. The
 * page helper finds a fragment's root view by class in the support fragment manager, and
 * folderNames reads the folder rows that are laid out. The controller field lets tearDown take the
 * activity through pause, stop and destroy after the test ends.
 */
package cn.telvara.note.one;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.telvara.note.one.Fragment.DocFragment;
import cn.telvara.note.one.Fragment.FolderFragment;
import cn.telvara.note.one.Fragment.MyFragment;
import cn.telvara.note.one.host.AppStart;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The main screen launched through the manifest: its three tabs each open their page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppStart.SCREEN)
public class MainActivityTest {

    /**
     * Gives the test its host, whose app field is the application used for the launch intent.
     */
    @Rule
    public final TestApp.Rule app = new TestApp.Rule(true);

    /**
     * Null until buildActivity returns, so tearDown only closes an activity that was actually
     * built.
     */
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() throws Exception {
        // Skips cleanup when the test failed before the activity existed.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void tabsOpenNotesFoldersAndMyPage() throws Exception {
        // The launcher intent starts the screen as the home screen would, not through a bare
        // MainActivity intent.
        Intent launch = app.host.app.getPackageManager().getLaunchIntentForPackage(app.host.app.getPackageName());
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        MainActivity main = controller.get();
        // Runs posted work first, so the agreement view exists before acceptAgreement looks for
        // it; acceptAgreement clicks only when that view is present.
        TestApp.idle();
        NoteJobsTest.acceptAgreement(main);

        assertTrue(main.findViewById(R.id.btnHome).isShown());
        assertTrue(main.findViewById(R.id.btnFolder).isShown());
        assertTrue(main.findViewById(R.id.btnMy).isShown());
        // This view is kept and checked again after each tab switch, proving the same notes page
        // is hidden and shown again.
        View notes = page(main, DocFragment.class);
        assertTrue(notes.findViewById(R.id.fileRecy).isShown());
        assertTrue(notes.findViewById(R.id.createBtn).isShown());

        TestApp.click(main, R.id.btnFolder);
        View folders = page(main, FolderFragment.class);
        assertFalse(notes.isShown());
        assertTrue(folders.isShown());
        assertEquals("文件夹", ((TextView) folders.findViewById(R.id.tvTitle)).getText().toString());
        // folderNames reads only laid-out children, so this compares the visible rows in display
        // order.
        assertEquals(Arrays.asList("新建文件夹", "回收站"), folderNames(folders.findViewById(R.id.fileRecy)));

        TestApp.click(main, R.id.btnMy);
        View my = page(main, MyFragment.class);
        assertFalse(folders.isShown());
        assertTrue(my.isShown());
        assertTrue(my.findViewById(R.id.clickLog).isShown());
        assertTrue(((TextView) my.findViewById(R.id.vipDetail)).getText().toString().startsWith("每月只需"));

        TestApp.click(main, R.id.btnHome);
        assertFalse(my.isShown());
        assertTrue(notes.findViewById(R.id.fileRecy).isShown());
    }

    /**
     * Returns the view of the first attached fragment of the class; with none attached it fails
     * with the class's simple name.
     */
    private static View page(MainActivity main, Class<? extends Fragment> cls) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /**
     * Reads getChildCount, which counts the row views laid out now, not the adapter's items, so
     * rows scrolled off screen are not included.
     */
    private static List<String> folderNames(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.folder_name)).getText().toString());
        }
        return names;
    }
}
