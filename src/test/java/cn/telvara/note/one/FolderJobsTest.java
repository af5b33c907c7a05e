/*
 * Drives the Folders tab of MainActivity and the recycle bin screens under Robolectric, then
 * checks toasts, list rows and database rows after each tap. Each test seeds folders and notes
 * through app.dao and opens the tab with folderTab, which launches MainActivity and stores it in
 * main. Rows are tapped through tap and holder, and XPopup inputs or AlertDialogs are confirmed by
 * their text. Each started activity is read from the shadow and built by hand, so a flow across
 * screens goes one intent at a time. settle runs the main looper before each read so list layout
 * has finished.
 */
package cn.telvara.note.one;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.telvara.note.one.Activity.DeleteFileActivity;
import cn.telvara.note.one.Activity.FolderFileActivity;
import cn.telvara.note.one.Activity.FolderListsActivity;
import cn.telvara.note.one.Activity.LoginActivity;
import cn.telvara.note.one.Activity.VipActivity;
import cn.telvara.note.one.Editor.DocWebEditor;
import cn.telvara.note.one.Fragment.FolderFragment;
import cn.telvara.note.one.Sqlite.DBOpenHelper;
import cn.telvara.note.one.Sqlite.DaoManager;
import cn.telvara.note.one.Sqlite.DaoTestSupport;
import cn.telvara.note.one.Sqlite.Docs;
import cn.telvara.note.one.host.AppStart;

import com.lxj.xpopup.impl.ConfirmPopupView;
import com.lxj.xpopup.impl.InputConfirmPopupView;
import com.telririx.bklib.events.DocData;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Folders tab (create, rename, delete, open a folder and its notes) and the recycle bin
 * (restore to a folder behind the login and VIP gates, delete for good).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = AppStart.SCREEN)
public class FolderJobsTest {

    /**
     * Provides app.host, which launches MainActivity, and app.dao, which every test uses to seed
     * folders and notes and to check them afterwards.
     */
    @Rule
    public final TestApp.Rule app = new TestApp.Rule(true);

    /**
     * Set by folderTab and replaced on each call; TestApp.confirm(main, ...) calls only work once
     * folderTab has run.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        // Granted on the shadow application before any screen starts, so each test begins with
        // both storage permissions already allowed.
        shadowOf(app.host.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    // ---- Folders tab ----

    @Test
    public void createFolder() throws Exception {
        RecyclerView list = folderTab();
        // A fresh tab holds only the two fixed rows: the create entry first and the recycle bin
        // last. User folders go between them.
        assertEquals(Arrays.asList("新建文件夹", "回收站"), texts(list, R.id.folder_name));

        // Row 0 is the create entry. Tapping it opens an input popup, and TestApp.confirm types
        // the name into it and confirms.
        tap(list, 0, R.id.rlFolderItem);
        TestApp.confirm(main, "工作");

        assertEquals("创建成功", TestApp.toast());
        assertFalse(TestApp.popupShown(main));
        assertEquals(Arrays.asList("新建文件夹", "工作", "回收站"), texts(list, R.id.folder_name));
        assertNotNull(app.dao.getFolderByName("工作"));
    }

    @Test
    public void createFolderRefusesBadNames() throws Exception {
        // An existing 工作 makes the last refused case in the table below a duplicate.
        app.dao.createFolder("工作");
        RecyclerView list = folderTab();
        tap(list, 0, R.id.rlFolderItem);

        // Each pair is an input and the toast it must raise: empty, eleven characters against the
        // ten-character limit, the two reserved names and an existing name.
        String[][] refused = {{"", "请输入文件名称"}, {"一二三四五六七八九十一", "文件名长度不能超过10个字"},
                {"根目录", "系统文件名称不可使用"}, {"回收站", "系统文件名称不可使用"}, {"工作", "文件名称已存在"}};
        for (String[] r : refused) {
            TestApp.confirm(main, r[0]);
            // The input is the assert message, so a failure names the case that broke.
            assertEquals(r[0], r[1], TestApp.toast());
            // After a refusal the popup stays open, and the next confirm types into the same
            // input.
            assertTrue(TestApp.popupShown(main));
        }
        // The count is still 3, the value with only 工作 created, so no refused name reached the
        // database.
        assertEquals(3, app.dao.getFolders(true).size());

        // Exactly ten characters is accepted, so the limit is inclusive.
        TestApp.confirm(main, "一二三四五六七八九十");
        assertEquals("创建成功", TestApp.toast());
        assertEquals(Arrays.asList("新建文件夹", "一二三四五六七八九十", "工作", "回收站"), texts(list, R.id.folder_name));
    }

    @Test
    public void renameFolder() throws Exception {
        long work = app.dao.createFolder("工作").getID();
        app.dao.createFolder("生活");
        RecyclerView list = folderTab();
        // 生活 was created after 工作 and comes first, so user folders are listed newest first.
        assertEquals(Arrays.asList("新建文件夹", "生活", "工作", "回收站"), texts(list, R.id.folder_name));

        tap(list, 2, R.id.ibtnFolderMore);
        TestApp.click(main, R.id.tvRename_folder);
        // The rename popup opens with the current name already filled in, found through XPopup's
        // input tag.
        EditText input = main.getWindow().getDecorView().findViewWithTag(InputConfirmPopupView.TAG_INPUT);
        assertEquals("工作", input.getText().toString());
        // Confirming the unchanged name only raises a toast. The next confirm reuses the same
        // popup.
        TestApp.confirm(main, "工作");
        assertEquals("文件名称未改变", TestApp.toast());
        TestApp.confirm(main, "项目");

        assertEquals("保存成功", TestApp.toast());
        // After the rename, 项目 sits ahead of 生活 even though 工作 was created earlier.
        assertEquals(Arrays.asList("新建文件夹", "项目", "生活", "回收站"), texts(list, R.id.folder_name));
        assertEquals("项目", app.dao.getFolder(work).getName());
    }

    @Test
    public void deleteFolderOnlyWhenEmpty() throws Exception {
        long work = app.dao.createFolder("工作").getID();
        long empty = app.dao.createFolder("空").getID();
        app.dao.createDoc("周报", work, 3);
        RecyclerView list = folderTab();

        // Row 2 is 工作, because 空 was created later and takes row 1.
        tap(list, 2, R.id.ibtnFolderMore);
        TestApp.click(main, R.id.tvDelete_folder);
        // The delete item asks through an AlertDialog; confirmDialog presses its positive button.
        confirmDialog("确定要删除此文件夹");
        // A folder that still holds a note is refused and stays in the database.
        assertEquals("此文件含有内容，不可删除", TestApp.toast());
        assertNotNull(app.dao.getFolder(work));

        tap(list, 1, R.id.ibtnFolderMore);
        TestApp.click(main, R.id.tvDelete_folder);
        confirmDialog("确定要删除此文件夹");
        assertEquals("删除成功", TestApp.toast());
        assertNull(app.dao.getFolder(empty));
        assertEquals(Arrays.asList("新建文件夹", "工作", "回收站"), texts(list, R.id.folder_name));
    }

    @Test
    public void openFolderAndCreateAndOpenNote() throws Exception {
        long work = app.dao.createFolder("工作").getID();
        // two drafts never saved: one kept its text, one lost it
        long draft = app.dao.createDoc("", work, 3);
        // The body file lives under docPath/json and is named after the note's file record. Its
        // directory may not exist yet, hence the mkdirs.
        File text = new File(DaoManager.docPath + "json/" + app.dao.getDoc(draft).getFile().getFileName());
        text.getParentFile().mkdirs();
        Files.write(text.toPath(), "{\"data\":\"draft\"}".getBytes());
        long lost = app.dao.createDoc("", work, 3);
        RecyclerView folders = folderTab();
        tap(folders, 1, R.id.rlFolderItem);
        // Tapping a folder row starts FolderFileActivity with the folder id in the folderId extra.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(FolderFileActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(work, opened.getLongExtra("folderId", 0));
        FolderFileActivity folder = Robolectric.buildActivity(FolderFileActivity.class, opened).setup().get();
        assertEquals("工作", ((TextView) folder.findViewById(R.id.tvTitle)).getText().toString());
        RecyclerView notes = folder.findViewById(R.id.fileRecy_folder);
        assertEquals(1, notes.getAdapter().getItemCount());
        // Opening the folder dropped the draft that had no JSON file and kept the one with text,
        // so the list shows one row.
        assertNull(app.dao.getDoc(lost));

        TestApp.click(folder, R.id.createBtn_folder);
        // The create button starts DocWebEditor for a new note that is already stored in this
        // folder.
        long docId = editorDocId(folder);
        assertEquals(work, app.dao.getDoc(docId).getFolderId());
        settle();
        // After settling, the list holds the kept draft plus the new note, and the empty view is
        // hidden.
        assertEquals(2, notes.getAdapter().getItemCount());
        assertEquals(View.GONE, folder.findViewById(R.id.emptyView).getVisibility());

        tap(notes, 0, R.id.rlDocItem);
        // Row 0 is the new note, and opening it starts the editor for the same id.
        assertEquals(docId, editorDocId(folder));
    }

    // ---- recycle bin ----

    @Test
    public void restoreNoteToFolder() throws Exception {
        long work = app.dao.createFolder("工作").getID();
        long docId = recycledNote("旧稿");
        Docs older = app.dao.getDoc(docId);
        older.setUpdateTime(older.getUpdateTime() - 60);
        // Moving 旧稿's update time back by 60 and writing it through the DAO session fixes its
        // order: the bin lists 新稿 first.
        DaoTestSupport.session(app.dao).getDocsDao().update(older);
        long other = recycledNote("新稿");
        TestApp.signIn("u-vip", 30);
        DeleteFileActivity bin = recycleBin();
        RecyclerView list = bin.findViewById(R.id.fileRecy_delete);
        assertEquals(Arrays.asList("新稿", "旧稿"), texts(list, R.id.tvDocName));

        // Tapping the row itself, not its more button, first shows the dialog saying bin content
        // must be restored before it can be used.
        tap(list, 1, R.id.rlFolderItem_del);
        confirmDialog("回收站内容需恢复后操作");
        Intent pick = shadowOf(bin).getNextStartedActivity();
        assertEquals(FolderListsActivity.class.getName(), pick.getComponent().getClassName());
        FolderListsActivity picker = Robolectric.buildActivity(FolderListsActivity.class, pick).setup().get();
        assertEquals("恢复至", ((TextView) picker.findViewById(R.id.tvTitle)).getText().toString());
        RecyclerView folders = picker.findViewById(R.id.fileRecy_folder);
        // The picker shows the create entry and user folders, then 根目录 where the Folders tab shows
        // 回收站.
        assertEquals(Arrays.asList("新建文件夹", "工作", "根目录"), texts(folders, R.id.folder_name));

        tap(folders, 1, R.id.rlFolderItem);
        // The move dialog names the chosen folder in quotes.
        confirmDialog("确定要文档到‘工作’文件下");

        assertEquals("移动成功", TestApp.toast());
        // The picker closes, and only the tapped note leaves RECYCLEFOLDER. The bin list, still
        // alive, drops that row without being reopened.
        assertTrue(picker.isFinishing());
        assertEquals(work, app.dao.getDoc(docId).getFolderId());
        assertEquals(DaoManager.RECYCLEFOLDER, app.dao.getDoc(other).getFolderId());
        assertEquals(Arrays.asList("新稿"), texts(list, R.id.tvDocName));
    }

    @Test
    public void restoreAsksGuestToLogInAndUserToBecomeVip() throws Exception {
        recycledNote("旧稿");
        DeleteFileActivity bin = recycleBin();
        RecyclerView list = bin.findViewById(R.id.fileRecy_delete);

        tap(list, 0, R.id.rlFolderItem_del);
        confirmDialog("回收站内容需恢复后操作");
        // With nobody signed in, the restore confirm leads to a login popup. Confirming it with no
        // text starts LoginActivity.
        assertEquals("您未登录，请先进行登录", popupContent(bin));
        TestApp.confirm(bin, null);
        assertEquals(LoginActivity.class.getName(), shadowOf(bin).getNextStartedActivity().getComponent().getClassName());

        TestApp.signIn("u-plain", 0);
        tap(list, 0, R.id.rlFolderItem_del);
        confirmDialog("回收站内容需恢复后操作");
        // A signed-in user who fails the VIP check gets the VIP popup instead, and confirming it
        // starts VipActivity.
        assertEquals("此功能VIP用户独享", popupContent(bin));
        TestApp.confirm(bin, null);
        assertEquals(VipActivity.class.getName(), shadowOf(bin).getNextStartedActivity().getComponent().getClassName());
        // Neither gate let FolderListsActivity start.
        assertNull(shadowOf(bin).getNextStartedActivity());
    }

    /** A double tap on a recycled row opens two pickers; the one left behind names the folder the note is in. */
    @Test
    public void secondPickerNamesFolderTheNoteIsIn() throws Exception {
        app.dao.createFolder("工作");
        recycledNote("旧稿");
        TestApp.signIn("u-vip", 30);
        DeleteFileActivity bin = recycleBin();
        RecyclerView list = bin.findViewById(R.id.fileRecy_delete);
        tap(list, 0, R.id.rlFolderItem_del);
        tap(list, 0, R.id.rlFolderItem_del);
        confirmDialog("回收站内容需恢复后操作");
        confirmDialog("回收站内容需恢复后操作");
        // The two queued intents are taken in order, so first and second are the pickers from the
        // first and second tap.
        FolderListsActivity first = Robolectric.buildActivity(FolderListsActivity.class, shadowOf(bin).getNextStartedActivity()).setup().get();
        FolderListsActivity second = Robolectric.buildActivity(FolderListsActivity.class, shadowOf(bin).getNextStartedActivity()).setup().get();

        tap(second.findViewById(R.id.fileRecy_folder), 1, R.id.rlFolderItem);
        confirmDialog("确定要文档到‘工作’文件下");
        assertEquals("移动成功", TestApp.toast());
        // In the older picker, 工作 is refused with a toast and no move dialog, because the note is
        // already there.
        tap(first.findViewById(R.id.fileRecy_folder), 1, R.id.rlFolderItem);
        assertEquals("工作已位于当前文件下", TestApp.toast());
    }

    @Test
    public void deleteNoteForGood() throws Exception {
        long docId = app.dao.createDoc("旧稿", DaoManager.DEFALUTFOLDER, 3);
        DocData data = new DocData();
        data.setHtml("<p>正文</p>");
        data.setText("正文");
        // Writing a body with updateDoc produces the JSON file and the info row, which the next
        // line polls for together.
        app.dao.updateDoc(docId, data, true);
        Docs doc = app.dao.getDoc(docId);
        File json = new File(DaoManager.docPath + "json/" + doc.getFile().getFileName());
        TestApp.await("JSON written", () -> json.isFile() && app.dao.getDocsInfo(docId) != null);
        // Adds one HISTORY row and one file under history_json; lines below assert both counts are
        // 1 before the delete.
        app.dao.saveHistoryDoc(doc);
        File export = new File(DaoManager.docPath + "file/旧稿.docx");
        export.getParentFile().mkdirs();
        // An exported copy named after the title is placed under file/ so that its removal can be
        // checked.
        Files.write(export.toPath(), new byte[]{1});
        // Read now, because getDoc returns null once the note is gone.
        long fileId = doc.getFileId();
        assertEquals(1, count("select count(*) from HISTORY where docId=?", docId));
        File history = new File(DaoManager.docPath + "history_json");
        assertEquals(1, history.list().length);
        app.dao.recycleDoc(docId);
        DeleteFileActivity bin = recycleBin();
        RecyclerView list = bin.findViewById(R.id.fileRecy_delete);

        // The more button, then the menu's delete item, then the confirm dialog: three steps in
        // that order.
        tap(list, 0, R.id.ibtnMore_del);
        TestApp.click(bin, R.id.tvDelete_folder_del);
        confirmDialog("确定要删除此文档？");

        assertEquals("删除成功", TestApp.toast());
        settle();
        assertEquals(0, list.getAdapter().getItemCount());
        // With the last row gone, the bin shows its empty view.
        assertEquals(View.VISIBLE, bin.findViewById(R.id.emptyView_delete).getVisibility());
        assertNull(app.dao.getDoc(docId));
        assertNull(app.dao.getDocsInfo(docId));
        assertNull(app.dao.getFile(fileId));
        assertEquals(0, count("select count(*) from HISTORY where docId=?", docId));
        // No FILE row is left at all, not just the note's own. The argument 0 is ignored because
        // the query has no placeholder.
        assertEquals(0, count("select count(*) from FILE", 0));
        // The files are polled for rather than checked at once.
        TestApp.await("files removed", () -> !json.exists() && !export.exists() && history.list().length == 0);
    }

    // ---- helpers ----

    private RecyclerView folderTab() throws Exception {
        // Each call relaunches MainActivity and replaces main; recycleBin goes through here too.
        main = (MainActivity) app.host.launch();
        TestApp.click(main, R.id.btnFolder);
        // Finds FolderFragment among the attached fragments after the tab tap, and fails if none
        // is there.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FolderFragment) {
                RecyclerView list = f.getView().findViewById(R.id.fileRecy);
                settle();
                return list;
            }
        }
        throw new AssertionError("no folder tab");
    }

    private DeleteFileActivity recycleBin() throws Exception {
        RecyclerView folders = folderTab();
        List<String> names = texts(folders, R.id.folder_name);
        // The bin row is found by name, since its position depends on how many folders exist.
        tap(folders, names.indexOf("回收站"), R.id.rlFolderItem);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The bin is opened with RECYCLEFOLDER as folderId, and DeleteFileActivity is built from
        // that same intent.
        assertEquals(DaoManager.RECYCLEFOLDER, intent.getLongExtra("folderId", 0));
        DeleteFileActivity bin = Robolectric.buildActivity(DeleteFileActivity.class, intent).setup().get();
        settle();
        return bin;
    }

    private long recycledNote(String title) {
        // Created in the default folder, then moved to the bin, and its id is returned.
        long id = app.dao.createDoc(title, DaoManager.DEFALUTFOLDER, 3);
        app.dao.recycleDoc(id);
        return id;
    }

    private static long editorDocId(Activity from) {
        // Takes the next started activity off the queue, so a second call reads the following
        // start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(DocWebEditor.class.getName(), intent.getComponent().getClassName());
        return intent.getLongExtra("docId", 0);
    }

    /** Runs the main looper long enough for layout passes and item animations. */
    private static void settle() {
        // idleFor moves the paused looper clock ahead 600 ms and runs every task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private static List<String> texts(RecyclerView list, int textId) {
        settle();
        List<String> out = new ArrayList<>();
        // Every adapter position goes through holder, so a row that is not laid out on screen
        // fails with "no row i".
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            out.add(((TextView) holder(list, i).itemView.findViewById(textId)).getText().toString());
        }
        return out;
    }

    private static void tap(RecyclerView list, int position, int viewId) {
        // Settles first so the row is bound, and idles after the click so posted popups and toasts
        // show.
        settle();
        holder(list, position).itemView.findViewById(viewId).performClick();
        TestApp.idle();
    }

    private static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        // Returns null for a position that has no bound view.
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, h);
        return h;
    }

    /** Confirms the showing dialog with this message (BaseActivity.showDialog). */
    private static void confirmDialog(String message) {
        // Presses the first dialog still showing whose message matches exactly. When two dialogs
        // share a message, as in secondPickerNamesFolderTheNoteIsIn, each call takes the next one
        // still showing.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d instanceof AlertDialog
                    && message.equals(shadowOf((AlertDialog) d).getMessage().toString())) {
                ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                TestApp.idle();
                return;
            }
        }
        // The failure names the latest alert dialog to help find a wrong message.
        throw new AssertionError("no dialog " + message + " (latest: " + ShadowAlertDialog.getLatestAlertDialog() + ")");
    }

    private static String popupContent(Activity activity) {
        // The content view is found through XPopup's content tag on the decor view.
        View v = activity.getWindow().getDecorView().findViewWithTag(ConfirmPopupView.TAG_CONTENT);
        assertNotNull("no popup", v);
        return ((TextView) v).getText().toString();
    }

    private long count(String sql, long arg) throws Exception {
        // Reads the DAO's private helper through reflection so that raw SQL can run against its
        // database.
        Field f = DaoManager.class.getDeclaredField("mHelper");
        f.setAccessible(true);
        // When sql has a "?", arg is bound as its only argument; otherwise no arguments are passed
        // and arg is ignored.
        String[] args = sql.contains("?") ? new String[]{String.valueOf(arg)} : null;
        try (Cursor c = ((DBOpenHelper) f.get(app.dao)).getReadableDatabase().rawQuery(sql, args)) {
            // Returns column 0 of the first row. A count(*) query always yields exactly one row.
            c.moveToFirst();
            return c.getLong(0);
        }
    }
}
