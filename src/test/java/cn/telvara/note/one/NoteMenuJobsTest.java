/*
 * Drives the home tab's note list under Robolectric and checks each row action against the screen,
 * the database and the files under the doc path. Each test seeds notes with note(), which writes
 * through the app's DAO and waits for the JSON written off the main thread. launch() then starts
 * MainActivity and settles the looper so the RecyclerView lays out. Rows are found by title
 * through titles(), so every row must be laid out, and menu() opens a row's more menu and taps an
 * entry. Results are read back from toasts, popups, dialogs, started intents, DAO rows and files.
 */
package cn.telvara.note.one;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.telvara.note.one.Activity.LoginActivity;
import cn.telvara.note.one.Activity.VipActivity;
import cn.telvara.note.one.Editor.DocWebEditor;
import cn.telvara.note.one.Sqlite.DaoManager;
import cn.telvara.note.one.Sqlite.DaoSession;
import cn.telvara.note.one.Sqlite.DaoTestSupport;
import cn.telvara.note.one.Sqlite.Docs;
import cn.telvara.note.one.Sqlite.History;
import cn.telvara.note.one.Sqlite.HistoryDao;
import cn.telvara.note.one.host.AppStart;

import com.lxj.xpopup.impl.ConfirmPopupView;
import com.telririx.bklib.events.DocData;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The note list's row actions on the home tab: rename, collect, delete,
 * share and the version kept on open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppStart.SCREEN)
public class NoteMenuJobsTest {

    /**
     * Supplies the host (app.host) and the DAO (app.dao) that every test and helper uses; JUnit
     * builds the class anew for each test, so each test gets its own rule instance.
     */
    @Rule
    public final TestApp.Rule app = new TestApp.Rule(true);

    /**
     * Set by launch(); row lookups, menu taps and started-activity checks all read it, so launch()
     * must run before any of them.
     */
    private MainActivity main;

    @Test
    public void renameFromMenuRenamesNoteAndExport() throws Exception {
        // Saved and exported, so a .docx named after the old title exists for the rename to carry
        // along.
        long id = note("周报", true, true);
        launch();

        menu(row("周报"), R.id.tvRename);
        TestApp.confirm(main, "周报终稿");

        // A valid name closes the popup, unlike the refused names in the next test, which leave it
        // open.
        assertEquals("保存成功", TestApp.toast());
        assertFalse(TestApp.popupShown(main));
        assertEquals("周报终稿", app.dao.getDoc(id).getTitle());
        assertFalse(export("周报").exists());
        // The moved file still holds the bytes note() wrote for the old title ("docx of 周报"),
        // which shows the export was renamed and not written again.
        assertArrayEquals("docx of 周报".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(export("周报终稿").toPath()));
        assertTrue(titles().contains("周报终稿"));
        assertFalse(titles().contains("周报"));
    }

    @Test
    public void renameRefusesEmptyTakenUnchangedAndSlashNames() throws Exception {
        long id = note("周报", true, true);
        // A second note whose title is the one the rename tries to take.
        note("月报", true, false);
        launch();

        menu(row("周报"), R.id.tvRename);
        // Pairs of typed name and expected toast: blank input, a name another note has, the
        // current name unchanged, and a name containing a slash.
        String[][] refused = {{" ", "请输入文档名称"}, {"月报", "文档名称已存在"}, {"周报", "文档名称未改变"},
                {"周/报", "名称中不能包含特殊字符"}};
        for (String[] r : refused) {
            TestApp.confirm(main, r[0]);
            assertEquals(r[0], r[1], TestApp.toast());
            // The popup stays open after each refusal, so the next confirm types into the same
            // popup without reopening the menu.
            assertTrue(r[0], TestApp.popupShown(main));
        }
        assertEquals("周报", app.dao.getDoc(id).getTitle());
        assertTrue(export("周报").exists());
        // Still two rows, and the note keeps its title and export, so no refused name changed
        // anything.
        assertEquals(2, titles().size());
    }

    @Test
    public void collectFromStarAndMenuSortsFirstInDateBucket() throws Exception {
        note("今天一", true, false);
        note("今天二", true, false);
        long old1 = note("旧一", true, false);
        long old2 = note("旧二", true, false);
        // Epoch seconds, the unit age() writes into the update time, three days back, so both old
        // notes fall in an older date bucket than the two made today.
        long threeDaysAgo = System.currentTimeMillis() / 1000 - 3 * 86400;
        age(old1, threeDaysAgo);
        // 旧二 is 100 seconds older than 旧一, so it starts below 旧一 within its bucket.
        age(old2, threeDaysAgo - 100);
        launch();
        List<String> before = titles();
        assertEquals("旧二", before.get(3));
        String todayLast = before.get(1);
        // The order between the two notes made today is read back rather than assumed; only the
        // old bucket's positions are asserted.
        String todayFirst = before.get(0);

        // the star of today's lower note: it moves to the top and turns orange
        star(row(todayLast)).performClick();
        // idle() runs the click's posted work, and settle() lets the row move animation finish
        // before titles are read.
        TestApp.idle();
        settle();
        assertEquals(1, app.dao.getDoc(docId(todayLast)).getIsCollect());
        // The collected note moves from second to first, and the older bucket is unchanged.
        assertEquals(List.of(todayLast, todayFirst, "旧一", "旧二"), titles());
        assertTrue(starIs(row(todayLast), R.mipmap.icon_collect_orange));

        // the menu of the older bucket's lower note: first of its bucket, still below today's notes
        menu(row("旧二"), 0);
        assertEquals("收藏", ((TextView) main.findViewById(R.id.tvCollect)).getText().toString());
        TestApp.click(main, R.id.tvCollect);
        settle();
        assertEquals(1, app.dao.getDoc(old2).getIsCollect());
        // 旧二 now leads its own bucket but stays below both notes made today, so collecting sorts
        // within a date bucket and not across the whole list.
        assertEquals(List.of(todayLast, todayFirst, "旧二", "旧一"), titles());
        assertTrue(starIs(row("旧二"), R.mipmap.icon_collect_orange));

        // uncollect: from the menu (labelled 取消收藏) and from the star
        menu(row("旧二"), 0);
        assertEquals("取消收藏", ((TextView) main.findViewById(R.id.tvCollect)).getText().toString());
        TestApp.click(main, R.id.tvCollect);
        star(row(todayLast)).performClick();
        TestApp.idle();
        settle();
        assertEquals(0, app.dao.getDoc(old2).getIsCollect());
        assertEquals(0, app.dao.getDoc(docId(todayLast)).getIsCollect());
        // Once both collects are undone, the list returns to the order read before any star was
        // touched.
        assertEquals(before, titles());
        assertTrue(starIs(row("旧二"), R.mipmap.icon_collect_gray));
        assertTrue(starIs(row(todayLast), R.mipmap.icon_collect_gray));
    }

    @Test
    public void deleteFromMenuMovesNoteToRecycleBin() throws Exception {
        long id = note("草稿", true, true);
        note("留下", true, false);
        launch();

        menu(row("草稿"), R.id.tvDelete);
        // Delete asks through a platform AlertDialog; its positive button confirms.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals("删除提醒", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        settle();

        assertEquals("删除成功", TestApp.toast());
        // The note is moved to the recycle folder, not removed, so the home list drops it and the
        // recycle bin holds exactly one doc.
        assertEquals(DaoManager.RECYCLEFOLDER, app.dao.getDoc(id).getFolderId());
        assertEquals(List.of("留下"), titles());
        assertEquals(1, app.dao.getDocLists(DaoManager.RECYCLEFOLDER).size());
    }

    @Test
    public void shareSavedNoteAsVipCopiesExportAndOpensShareSheet() throws Exception {
        // Signs in the user this test treats as VIP; share is refused to other users in the next
        // test.
        TestApp.signIn("vip-user", 30);
        note("周报", true, true);
        launch();
        File shareRoot = new File(main.getExternalFilesDir(null), "share/doc");
        // A stale file in an older share directory, used to check that sharing clears what earlier
        // shares left.
        File stale = new File(shareRoot, "1/旧.docx");
        stale.getParentFile().mkdirs();
        Files.write(stale.toPath(), new byte[] {1});
        // Drops activities the launch started, so the next started activity is the share sheet.
        drainStarted();

        menu(row("周报"), R.id.tvShare);

        assertFalse(stale.exists());
        File[] dirs = shareRoot.listFiles();
        assertEquals(1, dirs.length);
        // Only one directory is left after the share, with a 13-digit name, and the stale one is
        // gone.
        assertTrue(dirs[0].getName().matches("\\d{13}"));
        File shared = new File(dirs[0], "周报.docx");
        // The shared file is a byte-for-byte copy of the note's export, named after the note's
        // title.
        assertArrayEquals(Files.readAllBytes(export("周报").toPath()), Files.readAllBytes(shared.toPath()));
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertNotNull("no share sheet", chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The SEND intent carries a content URI from the app's ".file.provider" authority, whose
        // path ends in the new directory and the file name.
        assertEquals("content", stream.getScheme());
        assertEquals(main.getPackageName() + ".file.provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/" + dirs[0].getName() + "/周报.docx"));
    }

    @Test
    public void shareIsRefusedToGuestNonVipAndUnsavedNote() throws Exception {
        note("周报", true, true);
        note("未存", false, true);
        launch();
        drainStarted();

        // a guest: the login prompt, whose 去登录 opens the login screen
        menu(row("周报"), R.id.tvShare);
        // A guest gets the confirm popup whose button reads 去登录.
        assertEquals("去登录", confirmText());
        // Confirms the popup; the test expects it to start LoginActivity.
        TestApp.confirm(main, null);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // signed in without VIP: the upgrade prompt, whose 升级VIP opens the VIP screen
        TestApp.signIn("plain-user", 0);
        menu(row("周报"), R.id.tvShare);
        assertEquals("升级VIP", confirmText());
        TestApp.confirm(main, null);
        Intent vip = shadowOf(main).getNextStartedActivity();
        assertEquals(VipActivity.class.getName(), vip.getComponent().getClassName());
        // The VIP screen is opened with a "source" extra of "S".
        assertEquals("S", vip.getStringExtra("source"));

        // a VIP with a note not saved (status 0): asked to save first, nothing shared
        TestApp.signIn("vip-user", 30);
        // 未存 was created with saved false, so even a VIP is stopped at the save reminder dialog.
        menu(row("未存"), R.id.tvShare);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals("当前文档未保存，请先保存！", shadowOf(dialog).getMessage().toString());
        assertNull(shadowOf(main).getNextStartedActivity());
        File[] shared = new File(main.getExternalFilesDir(null), "share/doc").listFiles();
        // The share directory may never have been created, so listFiles() returning null counts as
        // nothing shared.
        assertTrue(shared == null || shared.length == 0);
    }

    @Test
    public void openingNoteKeepsVersionOnlyWhenDataChanged() throws Exception {
        // Saved without an export; only the JSON matters for versions.
        long id = note("周报", true, false);
        launch();
        drainStarted();

        open("周报");
        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(DocWebEditor.class.getName(), editor.getComponent().getClassName());
        // Opening starts the editor with the note's id as the "docId" extra.
        assertEquals(id, editor.getLongExtra("docId", 0));
        List<History> versions = history(id);
        assertEquals(1, versions.size());
        assertEquals("周报", versions.get(0).getTitle());
        // The version's create time equals the note's update time, which ties the version to the
        // data it copies.
        assertEquals(app.dao.getDoc(id).getUpdateTime(), versions.get(0).getCreateTime());
        File copy = new File(DaoManager.docPath + "history_json/" + versions.get(0).getFile().getFileName());
        // The version's own JSON under history_json holds the same bytes as the note's current
        // JSON.
        assertArrayEquals(Files.readAllBytes(json(id).toPath()), Files.readAllBytes(copy.toPath()));

        open("周报");
        // Opening again with unchanged data adds no second version.
        assertEquals(1, history(id).size());

        DocData changed = data("周报", "第二版");
        app.dao.updateDoc(id, changed, true);
        // updateDoc rewrites the JSON off the main thread, so the test waits for the new text
        // before opening; otherwise the open could still see the old data and keep no version.
        TestApp.await("json rewritten", () -> read(json(id)).contains("第二版"));
        open("周报");
        assertEquals(2, history(id).size());
        // Each kept version has its own file: two versions, two files under history_json.
        assertEquals(2, new File(DaoManager.docPath + "history_json/").list().length);
    }

    // ---- helpers ----

    /** A note as the editor leaves it: titled, its data written, saved or not, with its .docx export or not. */
    private long note(String title, boolean saved, boolean export) throws Exception {
        // Created untitled in the default folder and titled separately through saveDocsTitle, the
        // same order the rename path uses.
        long id = app.dao.createDoc("", DaoManager.DEFALUTFOLDER, 3);
        app.dao.saveDocsTitle(id, title);
        // The saved flag sets whether the note counts as saved, which the share test relies on for
        // 未存.
        app.dao.updateDoc(id, data(title, title + "的内容"), saved);
        // The JSON is written on another thread, so its presence is awaited before the test goes
        // on.
        TestApp.await("json of " + title, () -> json(id).isFile());
        if (export) {
            File f = export(title);
            f.getParentFile().mkdirs();
            // The export's content is "docx of " plus the title, so the rename test can tell a
            // moved file from a rewritten one.
            Files.write(f.toPath(), ("docx of " + title).getBytes(StandardCharsets.UTF_8));
        }
        return id;
    }

    private static DocData data(String title, String text) {
        DocData d = new DocData();
        d.setTitle(title);
        d.setText(text);
        d.setHtml("<p>" + text + "</p>");
        return d;
    }

    private File json(long id) {
        // The JSON's name comes from the note's file record under docPath's json directory.
        return new File(DaoManager.docPath + "json/" + app.dao.getDoc(id).getFile().getFileName());
    }

    private File export(String title) {
        // Exports live in the root file's base path under "file/", named by title with ".docx".
        return new File(app.dao.getRootFile(DaoManager.rootFileID, null).getBasePath() + "file/" + title + ".docx");
    }

    private static String read(File f) {
        try {
            // Returns an empty string for a missing or unreadable file, so await predicates can
            // poll before the file exists.
            return f.isFile() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
        } catch (Exception e) {
            return "";
        }
    }

    private void age(long id, long updateTime) throws Exception {
        Docs d = app.dao.getDoc(id);
        d.setUpdateTime(updateTime);
        // Writes the update time straight through the session's DocsDao, which moves the note into
        // an older date bucket once the list loads.
        session().getDocsDao().update(d);
    }

    private List<History> history(long id) throws Exception {
        // All versions kept for one note, read straight from the history table.
        return session().getHistoryDao().queryBuilder().where(HistoryDao.Properties.DocId.eq(id)).list();
    }

    private DaoSession session() throws Exception {
        return DaoTestSupport.session(app.dao);
    }

    private long docId(String title) {
        // Looks only in the default folder; a recycled note is not found here.
        for (Docs d : app.dao.getDocLists(DaoManager.DEFALUTFOLDER)) {
            if (title.equals(d.getTitle())) {
                return d.getID();
            }
        }
        // A missing title fails the test instead of returning a made-up id.
        throw new AssertionError("no note " + title);
    }

    private void launch() throws Exception {
        main = (MainActivity) app.host.launch();
        settle();
    }

    /** Lets the list lay out and its animations end. */
    private static void settle() {
        // Advances the main looper clock by one second, which runs delayed tasks such as layout
        // passes and item animations.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private RecyclerView list() {
        return main.findViewById(R.id.fileRecy);
    }

    private List<String> titles() {
        // Settles first so rows reflect the latest adapter changes.
        settle();
        List<String> titles = new ArrayList<>();
        RecyclerView list = list();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder vh = list.findViewHolderForAdapterPosition(i);
            // Every adapter position must have a laid-out holder; a row off screen fails the test
            // instead of being skipped.
            assertNotNull("row " + i + " not laid out", vh);
            titles.add(((TextView) vh.itemView.findViewById(R.id.tvDocName)).getText().toString());
        }
        return titles;
    }

    private View row(String title) {
        // Index comes from titles(), which has already asserted that the holder at that position
        // exists.
        int i = titles().indexOf(title);
        assertTrue("no row " + title, i >= 0);
        return list().findViewHolderForAdapterPosition(i).itemView;
    }

    private static ImageButton star(View row) {
        return row.findViewById(R.id.ibtnCollect);
    }

    private boolean starIs(View row, int res) {
        // Compares drawable constant states, so two drawables loaded from the same resource match
        // without comparing pixels.
        return star(row).getDrawable().getConstantState().equals(main.getResources().getDrawable(res, null).getConstantState());
    }

    /** Opens the row's more menu and, unless entry is 0, taps that entry. */
    private void menu(View row, int entry) {
        // The more button opens the row's menu; the entry ids are then looked up in main.
        row.findViewById(R.id.ibtnMore).performClick();
        TestApp.idle();
        if (entry != 0) {
            TestApp.click(main, entry);
        }
    }

    private void open(String title) {
        row(title).findViewById(R.id.rlDocItem).performClick();
        TestApp.idle();
        settle(); // past the 500 ms double-tap guard
    }

    private String confirmText() {
        // The confirm button is found by ConfirmPopupView's tag anywhere in the window's decor
        // view.
        return ((TextView) main.getWindow().getDecorView().findViewWithTag(ConfirmPopupView.TAG_CONFIRM)).getText().toString();
    }

    private void drainStarted() {
        // Empties the queue of started activities so later getNextStartedActivity calls return
        // only what the test triggered.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // started by the launch, not by the test
        }
    }
}
