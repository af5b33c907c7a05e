/*
 * Tests the Home tab's note flows with MainActivity and DocWebEditor both live, against the stub
 * editor script written before each test. Screens are built through launch and open, which record
 * each controller in screens so tearDown destroys them newest first. Notes are set up straight
 * through app.dao and checked through the list adapter, the note's JSON file, and the .docx export
 * read back as a zip. Several tests wrap the editor's JS callback listener in a proxy to drop or
 * record save callbacks, then put the original listener back. Saves and exports end some time
 * after the click, so assertions poll with TestApp.await.
 */
package cn.telvara.note.one;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.suimi.editorlib.web.mark.MarkWebView;
import cn.com.suimi.editorlib.web.mark.bean.SaveDataBean;
import cn.com.suimi.editorlib.web.mark.callback.MarkJsCallbackReceiver;
import cn.com.suimi.editorlib.web.mark.callback.OnMarkJsCallbackListener;
import cn.telvara.note.one.Editor.DocWebEditor;
import cn.telvara.note.one.Fragment.DocFragment;
import cn.telvara.note.one.Sqlite.DaoManager;
import cn.telvara.note.one.Sqlite.DaoTestSupport;
import cn.telvara.note.one.Sqlite.Docs;
import cn.telvara.note.one.host.AppStart;
import cn.telvara.note.one.host.Host;

import com.google.gson.Gson;
import com.longtu.base.util.MyMD5Util;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.telririx.bklib.bean.DocDataBean;
import com.telririx.bklib.config.LocalConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * The note jobs of the Home tab: browse the list, create a note, edit and save it, insert
 * pictures, and leave an empty note. MainActivity stays created, as in the app: it saves the
 * editor's 8001 events and keeps the list up to date.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppStart.SCREEN)
public class NoteJobsTest {

    /**
     * Supplies the host, its application and the DAO used to make and read notes.
     */
    @Rule
    public final TestApp.Rule app = new TestApp.Rule(true);

    /** A 1x1 PNG. */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

    /**
     * Every controller built in this test, in start order; JUnit makes a new instance per test, so
     * this list never carries over.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Writes the stub server's editor script where the host expects it, creating the folder
        // first, so the editor page has a script to run.
        File script = app.host.editorScript();
        script.getParentFile().mkdirs();
        Files.write(script.toPath(), StubServer.EDITOR_JS.getBytes(StandardCharsets.UTF_8));
        // Storage and camera are granted up front, so picture and export flows never wait on a
        // permission answer.
        shadowOf(app.host.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() throws Exception {
        // Reversed so each editor is destroyed before the MainActivity it was started from.
        Collections.reverse(screens);
        for (ActivityController<?> c : screens) {
            c.pause().stop().destroy();
        }
    }

    @Test
    public void listGroupsNotesByDateWithCollectedNotesFirst() throws Exception {
        // Times are seconds; 86400 is one day. The notes fall into today, yesterday, within a week
        // and older, with one collected note in two of the groups.
        long now = System.currentTimeMillis() / 1000;
        note("更早的", now - 40 * 86400L, 0);
        note("周内的", now - 3 * 86400L, 0);
        note("周内收藏", now - 4 * 86400L, 1);
        note("昨天的", now - 86400L, 0);
        note("今天的", now - 60, 0);
        note("今天收藏", now - 120, 1);
        MainActivity main = launch();

        List<String> titles = new ArrayList<>();
        List<String> headings = new ArrayList<>();
        for (View row : rows(main)) {
            titles.add(text(row, R.id.tvDocName));
            TextView heading = row.findViewById(R.id.tvCycleTime);
            // A hidden heading is recorded as an empty string, so headings line up with titles:
            // only the first row of each group shows one.
            headings.add(heading.getVisibility() == View.VISIBLE ? heading.getText().toString() : "");
        }
        assertEquals(List.of("今天收藏", "今天的", "昨天的", "周内收藏", "周内的", "更早的"), titles);
        assertEquals(List.of("今天", "", "昨天", "一周内", "", "更早"), headings);
        assertEquals(View.GONE, page(main).findViewById(R.id.emptyView).getVisibility());
    }

    @Test
    public void untitledDraftsAreListedWhileTheirTextIsKept() throws Exception {
        // Two untitled type 3 notes; only kept gets a JSON file before launch.
        long lost = app.dao.createDoc("", DaoManager.DEFALUTFOLDER, 3);
        long kept = app.dao.createDoc("", DaoManager.DEFALUTFOLDER, 3);
        // The JSON folder may not exist yet, so it is created before the write.
        File json = json(kept);
        json.getParentFile().mkdirs();
        Files.write(json.toPath(), "{\"data\":\"draft\"}".getBytes(StandardCharsets.UTF_8));
        MainActivity main = launch();

        assertEquals(1, list(main).getAdapter().getItemCount());
        assertFalse(page(main).findViewById(R.id.emptyView).isShown());
        // a draft whose JSON is gone is deleted; one with its JSON stays listed
        assertNull(app.dao.getDoc(lost));
        assertNotNull(app.dao.getDoc(kept));
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void createButtonOpensTheEditorOnANewNote() throws Exception {
        note("旧的", System.currentTimeMillis() / 1000 - 60, 0);
        MainActivity main = launch();
        // Two quick taps: the second falls within the create button's 500 ms guard, so there is
        // one started editor and one new note.
        TestApp.click(main, R.id.createBtn);
        TestApp.click(main, R.id.createBtn);

        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(DocWebEditor.class.getName(), started.getComponent().getClassName());
        assertNull("a second tap within 500 ms creates nothing", shadowOf(main).getNextStartedActivity());
        List<Docs> docs = app.dao.getDocLists(DaoManager.DEFALUTFOLDER);
        // The old note plus the single new one.
        assertEquals(2, docs.size());
        Docs doc = app.dao.getDoc(started.getLongExtra("docId", 0));
        assertEquals(DaoManager.NOTITLE, doc.getIsTitle());
        assertEquals(DaoManager.NOTSAVE, doc.getStatus());
        assertEquals(3, doc.getType());
        assertTrue(json(doc.getID()).getName().endsWith(".json"));
        // the new, untitled note on top; bound into the old note's recycled row, it shows no title
        assertEquals("旧的", text(rows(main).get(1), R.id.tvDocName));
        // A holder is bound to the titled row 1 and then rebound to row 0, checking that the
        // untitled row clears the title left over from the earlier bind.
        RecyclerView.Adapter adapter = list(main).getAdapter();
        RecyclerView.ViewHolder recycled = adapter.createViewHolder(list(main), adapter.getItemViewType(1));
        adapter.bindViewHolder(recycled, 1);
        adapter.bindViewHolder(recycled, 0);
        assertEquals("", text(recycled.itemView, R.id.tvDocName));
        assertFalse(page(main).findViewById(R.id.emptyView).isShown());

        DocWebEditor editor = open(started);
        // A new note opens with empty source inside the pre wrapper.
        assertEquals(show(""), shown(editor));
    }

    @Test
    public void editFormatSaveAndBackStoreTheNoteAndItsWordExport() throws Exception {
        MainActivity main = launch();
        DocWebEditor editor = createAndOpen(main);
        long id = docId(editor);
        MarkWebView mark = editor.findViewById(R.id.webMark);

        // Each typing step is followed by idle, so the editor's callbacks run before the next
        // button click.
        mark.type("map test 1");
        TestApp.idle();
        TestApp.click(editor, R.id.icon_h);
        TestApp.click(editor, R.id.H1);
        mark.type("\nbold words");
        TestApp.idle();
        TestApp.click(editor, R.id.icon_b);
        TestApp.click(editor, R.id.icon_i);
        // Header, bold and italic show up as markdown; undo takes back only the last step, italic,
        // and redo restores it.
        assertEquals(show("# map test 1\n***bold words***"), shown(editor));
        TestApp.click(editor, R.id.rlUndo);
        assertEquals(show("# map test 1\n**bold words**"), shown(editor));
        TestApp.click(editor, R.id.rlRedo);
        assertEquals(show("# map test 1\n***bold words***"), shown(editor));

        TestApp.click(editor, R.id.rlSave);
        File export = export(id, "map test 1");
        // All must hold at once: export file present, note marked saved, save dialog closed,
        // description set from the plain text, and the JSON holding the markdown.
        TestApp.await("export after save", () -> export.isFile() && app.dao.getDoc(id).getStatus() == DaoManager.YESSAVE && saveDone()
                // describe gets the note's text without its markup
                && app.dao.getDocsInfo(id) != null && "map test 1 bold words".equals(app.dao.getDocsInfo(id).getDescribe())
                && savedText(id).equals("# map test 1\n***bold words***"));
        Docs doc = app.dao.getDoc(id);
        assertEquals("map test 1", doc.getTitle());
        assertEquals(DaoManager.YESTITLE, doc.getIsTitle());
        String body = word(export);
        // The export's document.xml carries a bold run and both lines of text.
        assertTrue(body, body.contains("<w:b/>") && body.contains(">map test 1<") && body.contains(">bold words<"));
        // Save keeps the editor open; only back closes it.
        assertFalse(editor.isFinishing());
        // MainActivity updates the list row once the saved title arrives.
        TestApp.await("list row", () -> "map test 1".equals(text(rows(main).get(0), R.id.tvDocName)));

        mark.type("\nsecond line");
        // Typed text reaches the JSON file without a save click; back then saves again, closes,
        // and rewrites the export.
        TestApp.await("typed text saved", () -> savedText(id).endsWith("second line"));
        TestApp.click(editor, R.id.rlBack);
        TestApp.await("back saves and closes", () -> editor.isFinishing()
                && word(export).contains(">second line<"));
        // Saving twice still leaves one note in the list.
        assertEquals(1, list(main).getAdapter().getItemCount());
    }

    @Test
    public void saveErrorsAreToldAndTheNextBackStillExports() throws Exception {
        MainActivity main = launch();
        DocWebEditor editor = createAndOpen(main);
        long id = docId(editor);
        MarkWebView mark = editor.findViewById(R.id.webMark);

        // the export cannot be written: a folder holds its name
        mark.type("blocked 12 text");
        TestApp.idle();
        File blocked = export(id, "blocked 12");
        // A non-empty folder at the export path makes the file write fail.
        assertTrue(new File(blocked, "x").mkdirs());
        TestApp.click(editor, R.id.rlSave);
        TestApp.await("write error told", () -> "保存失败".equals(TestApp.toast()));
        // Removing the folder lets the later export write the file at the same path.
        TestApp.deleteTree(blocked);

        // the editor never answers the export: the save times out
        OnMarkJsCallbackListener live = MarkJsCallbackReceiver.create().getOnMarkJsCallbackListener();
        // The proxy forwards every callback to the live listener except OnSaveData, which it
        // drops, so the save never receives its data.
        MarkJsCallbackReceiver.create().setOnMarkJsCallbackListener((OnMarkJsCallbackListener) Proxy.newProxyInstance(
                live.getClass().getClassLoader(), new Class<?>[]{OnMarkJsCallbackListener.class}, (p, m, args) -> {
                    try {
                        return m.getName().equals("OnSaveData") ? null : m.invoke(live, args);
                    } catch (InvocationTargetException e) {
                        // Rethrows what the live listener threw instead of the reflection wrapper.
                        throw e.getCause();
                    }
                }));
        // Clears the earlier failure toast, so only a toast from this second save can pass the
        // check.
        ShadowToast.reset();
        TestApp.click(editor, R.id.rlSave);
        // Real time passes for background work first; then the main looper is moved on 13 seconds
        // so the save's timeout can fire.
        Host.waitFor(() -> false, 2000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
        assertEquals("保存失败", TestApp.toast());
        // The live listener goes back before typing, so later saves work normally.
        MarkJsCallbackReceiver.create().setOnMarkJsCallbackListener(live);

        // After both failures, typing still saves, and back writes the export to the path the
        // blocked save could not use.
        mark.type(" more");
        TestApp.await("typed text saved", () -> savedText(id).endsWith("more"));
        TestApp.click(editor, R.id.rlBack);
        TestApp.await("back exports and closes", () -> editor.isFinishing() && blocked.isFile()
                && word(blocked).contains("blocked 12 text more"));
    }

    /**
     * Native graphics mode makes createBitmap and compress produce real image bytes.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void albumPicturesGoIntoTheNoteAndItsWordExport() throws Exception {
        MainActivity main = launch();
        DocWebEditor editor = createAndOpen(main);
        long id = docId(editor);
        MarkWebView mark = editor.findViewById(R.id.webMark);
        mark.type("photo note");
        TestApp.idle();

        TestApp.click(editor, R.id.icon_picture);
        TestApp.click(editor, R.id.Album);
        // The album choice starts the picker for a result; the test answers it itself below.
        ShadowActivity.IntentForResult album = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(PictureConfig.CHOOSE_REQUEST, album.requestCode);
        File photo = new File(app.host.app.getExternalFilesDir(null), "DCIM/photo.png");
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), Base64.getDecoder().decode(PNG));
        // a camera-sized picture, over Luban's 100 KB: it is compressed before it goes in
        File big = new File(photo.getParentFile(), "big.jpg");
        // Seeded random pixels compress badly, so a 600x600 JPEG at quality 100 goes over 100 KB,
        // as the assert checks.
        int[] noise = new java.util.Random(1).ints(600 * 600).toArray();
        try (FileOutputStream out = new FileOutputStream(big)) {
            Bitmap.createBitmap(noise, 600, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        assertTrue(big.length() > 100 * 1024);
        List<LocalMedia> picked = new ArrayList<>();
        // One small PNG and one large JPEG, each with path, name and MIME type set.
        for (File f : new File[]{photo, big}) {
            LocalMedia media = new LocalMedia();
            media.setPath(f.getAbsolutePath());
            media.setFileName(f.getName());
            media.setMimeType(f == big ? "image/jpeg" : "image/png");
            picked.add(media);
        }
        // Delivers the picked list as the picker would return it.
        shadowOf(editor).receiveResult(album.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));

        // The small picture goes in by its own path; the large one by a path under the
        // compressed-picture folder.
        String image = "![](" + photo.getAbsolutePath() + ")";
        String compressed = "![](" + new File(LocalConfig.picCompressPath).getAbsolutePath() + "/";
        // A picture's base64 cache is named by the MD5 of its path; two pictures leave exactly two
        // files there.
        File base64 = new File(LocalConfig.picBase64Path + MyMD5Util.stringToMD5(photo.getAbsolutePath()) + ".json");
        TestApp.await("pictures inserted", () -> shown(editor).contains(image) && shown(editor).contains(compressed)
                && base64.isFile() && new File(LocalConfig.picBase64Path).list().length == 2);
        TestApp.click(editor, R.id.rlSave);
        File export = export(id, "photo note");
        TestApp.await("export after save", () -> export.isFile() && app.dao.getDoc(id).getStatus() == DaoManager.YESSAVE && saveDone()
                && savedText(id).startsWith("photo note\n") && savedText(id).contains(image));
        // Both pictures end up as media entries inside the .docx.
        assertEquals(2, docx(export).keySet().stream().filter(n -> n.startsWith("word/media/")).count());
    }

    @Test
    public void backFromSearchOnAPictureOnlyNoteExportsItOnce() throws Exception {
        launch();
        // The note is made straight through the DAO, without the create button.
        long id = app.dao.createDoc("", DaoManager.DEFALUTFOLDER, 3);
        // opened as a search result opens it
        DocWebEditor editor = open(new Intent(app.host.app, DocWebEditor.class).putExtra("docId", id).putExtra("isEdit", true));
        ((MarkWebView) editor.findViewById(R.id.webMark)).insertImage("/sdcard/DCIM/a.png", "");
        TestApp.idle();
        List<String> exports = new ArrayList<>();
        // This proxy records each OnSaveData content type and still forwards every call.
        OnMarkJsCallbackListener live = MarkJsCallbackReceiver.create().getOnMarkJsCallbackListener();
        MarkJsCallbackReceiver.create().setOnMarkJsCallbackListener((OnMarkJsCallbackListener) Proxy.newProxyInstance(
                live.getClass().getClassLoader(), new Class<?>[]{OnMarkJsCallbackListener.class}, (p, m, args) -> {
                    if (m.getName().equals("OnSaveData")) {
                        exports.add(((SaveDataBean) args[0]).getContentType());
                    }
                    try {
                        return m.invoke(live, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                }));
        TestApp.click(editor, R.id.rlBack);
        // The export is named by the picture note's placeholder title.
        TestApp.await("saved as a picture note", () -> editor.isFinishing() && export(id, "[图片]").isFile());
        // Waits past the first export so a second one would be recorded before the check.
        Host.waitFor(() -> false, 1500);
        TestApp.idle();
        MarkJsCallbackReceiver.create().setOnMarkJsCallbackListener(live);
        // Exactly one save callback, and it was the Word export.
        assertEquals(List.of("msword"), exports);
    }

    @Test
    public void leavingAnEmptyNewNoteDeletesIt() throws Exception {
        MainActivity main = launch();
        DocWebEditor editor = createAndOpen(main);
        long id = docId(editor);
        // The new empty note is already counted in the list while the editor is open.
        assertEquals(1, list(main).getAdapter().getItemCount());

        TestApp.click(editor, R.id.rlBack);
        TestApp.await("editor closed", editor::isFinishing);
        // Back on a note with no content deletes its row, and the list falls back to the empty
        // view and its text.
        assertNull(app.dao.getDoc(id));
        assertTrue(app.dao.getDocLists(DaoManager.DEFALUTFOLDER).isEmpty());
        assertEquals(0, list(main).getAdapter().getItemCount());
        assertTrue(page(main).findViewById(R.id.emptyView).isShown());
        assertEquals("没有文档", text(page(main).findViewById(R.id.emptyView), R.id.tvEmptyTxt));
    }

    // ---- helpers ----

    private MainActivity launch() {
        Intent intent = app.host.app.getPackageManager().getLaunchIntentForPackage(app.host.app.getPackageName());
        // Recorded in screens so tearDown destroys it.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent).setup();
        screens.add(c);
        TestApp.idle();
        acceptAgreement(c.get());
        return c.get();
    }

    /** The first-launch agreement, when the screen shows one, is accepted as a user would. */
    static void acceptAgreement(Activity main) {
        // findViewById returns null when no agreement is shown, so later launches skip the click.
        if (main.getWindow().getDecorView().findViewById(R.id.tvAgreeYes) != null) {
            TestApp.click(main, R.id.tvAgreeYes);
        }
    }

    private DocWebEditor createAndOpen(MainActivity main) {
        TestApp.click(main, R.id.createBtn);
        // Consumes the intent that the create click started and builds the editor from it.
        return open(shadowOf(main).getNextStartedActivity());
    }

    private DocWebEditor open(Intent intent) {
        // Recorded for tearDown; idle lets the editor page finish loading before use.
        ActivityController<DocWebEditor> c = Robolectric.buildActivity(DocWebEditor.class, intent).setup();
        screens.add(c);
        TestApp.idle();
        return c.get();
    }

    /** The "保存中..." dialog has come and gone. */
    private static boolean saveDone() {
        // False before any dialog has appeared, and while the latest one is still showing.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && !d.isShowing();
    }

    private static long docId(DocWebEditor editor) {
        // 0 when the intent carries no docId.
        return editor.getIntent().getLongExtra("docId", 0);
    }

    private long note(String title, long updateTime, int isCollect) throws Exception {
        // createDoc takes only title, folder and type; the note is reloaded and updated through
        // the DAO session to set time, collect flag and saved status.
        long id = app.dao.createDoc(title, DaoManager.DEFALUTFOLDER, 3);
        Docs doc = app.dao.getDoc(id);
        doc.setUpdateTime(updateTime);
        doc.setIsCollect(isCollect);
        doc.setStatus(DaoManager.YESSAVE);
        DaoTestSupport.session(app.dao).getDocsDao().update(doc);
        return id;
    }

    /**
     * Root view of the first DocFragment; fails when the notes page is not attached.
     */
    private static View page(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DocFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no note list");
    }

    private static RecyclerView list(MainActivity main) {
        return page(main).findViewById(R.id.fileRecy);
    }

    /** Every row of the note list, bound as the list binds it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static List<View> rows(MainActivity main) {
        // Builds and binds a fresh holder for every adapter position, so rows off screen are
        // included and each one reflects only its own bind.
        RecyclerView list = list(main);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add(holder.itemView);
        }
        return rows;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The JSON file of a note under DaoManager's json folder. */
    private File json(long docId) {
        // The file name comes from the note's file record, appended to the json folder under
        // DaoManager.docPath.
        return new File(DaoManager.docPath + "json/" + app.dao.getFile(app.dao.getDoc(docId).getFileId()).getFileName());
    }

    /** Where a note's Word export goes: the file/ folder of its root file. */
    private File export(long docId, String title) {
        // Fails if the note has no file or root file.
        return new File(app.dao.getDoc(docId).getFile().getRootFile().getBasePath() + "file/" + title + ".docx");
    }

    private String savedText(long docId) {
        try {
            File f = json(docId);
            // A missing or unreadable file gives an empty string, so await conditions stay false
            // and nothing throws.
            return f.isFile() ? new Gson().fromJson(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8),
                    DocDataBean.class).getData() : "";
        } catch (Exception e) {
            return "";
        }
    }

    /** What the editor page shows. */
    private static String shown(DocWebEditor editor) {
        MarkWebView mark = editor.findViewById(R.id.webMark);
        // The HTML last passed to loadDataWithBaseURL on the editor's web view.
        return shadowOf(mark).getLastLoadDataWithBaseURL().data;
    }

    private static String show(String source) {
        // Has to match the editor's wrapper exactly for the equality checks to pass.
        return "<pre style=\"white-space:pre-wrap;word-wrap:break-word\">" + source + "</pre>";
    }

    private static String word(File docx) {
        // Empty string while the export is missing or only partly written.
        return docx(docx).getOrDefault("word/document.xml", "");
    }

    /** The entries of a .docx (a zip), as text; empty when it is not (yet) a whole zip. */
    private static Map<String, String> docx(File file) {
        Map<String, String> entries = new LinkedHashMap<>();
        // A file that is not yet a whole zip throws here or while reading entries.
        try (ZipFile zip = new ZipFile(file)) {
            Enumeration<? extends ZipEntry> e = zip.entries();
            while (e.hasMoreElements()) {
                ZipEntry entry = e.nextElement();
                try (InputStream in = zip.getInputStream(entry)) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    in.transferTo(out);
                    entries.put(entry.getName(), out.toString(StandardCharsets.UTF_8));
                }
            }
        } catch (Exception e) {
            // Cleared so a failed read never returns half of the entries.
            entries.clear();
        }
        return entries;
    }
}
