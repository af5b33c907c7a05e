/*
 * Checks search from the home search bar, the result list and the search history, under
 * Robolectric with native graphics. Notes are seeded through the DAO with note(), or typed into
 * the real editor with write(). openSearch() launches MainActivity, taps the search bar and builds
 * SearchActivity from the intent that tap starts, keeping it in the search field. searchFor()
 * types a keyword, presses the keyboard's search action and builds SearchResultActivity from the
 * next started intent. Results are read from RecyclerView rows and their highlight spans, and
 * history from the search screen's ListView and the DAO's search records, so openSearch() must run
 * before searchFor() or history().
 */
package cn.telvara.note.one;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.suimi.editorlib.web.mark.MarkWebView;
import cn.telvara.note.one.Activity.SearchActivity;
import cn.telvara.note.one.Activity.SearchResultActivity;
import cn.telvara.note.one.Editor.DocWebEditor;
import cn.telvara.note.one.Sqlite.DaoManager;
import cn.telvara.note.one.host.AppStart;

import com.telririx.bklib.events.DocData;
import com.telririx.bklib.utils.DateUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Search from the home search bar, results by title and by text (also the
 * text written in the editor), and the search history (list, refresh, delete one, clear all).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = AppStart.SCREEN)
public class SearchJobsTest {

    /**
     * Supplies app.host and app.dao, one per test.
     */
    @Rule
    public final TestApp.Rule app = new TestApp.Rule(true);

    /**
     * Long text with the keyword in its middle, so the result row shows only part of it.
     */
    private static final String REPORT = "本周例会记录：完成了 Android 版本的适配工作，下周开始做整体测试与发布的准备，还要整理文档和反馈问题";

    /**
     * Set by openSearch() and read by searchFor(), history() and historyRow().
     */
    private SearchActivity search;


    @Test
    public void searchFindsNotesByTitleAndText() throws Exception {
        // One note in a new folder with the keyword only in its title, one with it only in its
        // text, one recycled and one that does not match.
        note("Android 笔记", app.dao.createFolder("工作").getID(), "随手记", false);
        long report = note("周报", DaoManager.DEFALUTFOLDER, REPORT, false);
        note("android 旧稿", DaoManager.DEFALUTFOLDER, "删掉的", true);
        note("购物", DaoManager.DEFALUTFOLDER, "牛奶 面包", false);
        openSearch();

        // The lower-case keyword also finds "Android 笔记", so matching ignores case.
        SearchResultActivity results = searchFor("android");
        RecyclerView list = results.findViewById(R.id.recyclerDocs);
        settle();
        List<String> titles = new ArrayList<>();
        TextView noteTitle = null;
        View reportRow = null;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            TextView title = row.findViewById(R.id.tvDocName);
            titles.add(title.getText().toString());
            if (title.getText().toString().equals("Android 笔记")) noteTitle = title;
            if (title.getText().toString().equals("周报")) reportRow = row;
        }
        Collections.sort(titles);
        // Sorted because result order is not under test: the note in another folder is found, and
        // the recycled and unrelated notes are left out.
        assertEquals(Arrays.asList("Android 笔记", "周报"), titles);
        assertHighlighted(noteTitle, "Android");
        TextView reportText = reportRow.findViewById(R.id.tvDocInfo);
        // The snippet is REPORT without its first character and cut off before its end, so the
        // result shows a window of the text rather than all of it.
        assertEquals("周例会记录：完成了 Android 版本的适配工作，下周开始做整体测试与发布的准", reportText.getText().toString());
        // assertHighlighted requires exactly one colour span, and it must cover the matched word
        // as written in the note.
        assertHighlighted(reportText, "Android");

        // a result deleted since the search opens nothing
        app.dao.deleteDoc(Collections.singletonList(report));
        // The note was deleted after the results were shown, so tapping its stale row must start
        // no editor.
        reportRow.findViewById(R.id.rlDocItem).performClick();
        TestApp.idle();
        assertNull(shadowOf(results).getNextStartedActivity());
    }

    @Test
    public void searchFindsWordsOfTheTextWrittenInTheEditor() throws Exception {
        File script = app.host.editorScript();
        script.getParentFile().mkdirs();
        // Writes StubServer.EDITOR_JS to the host's editor script path, so the editor's web view
        // has a script to run.
        Files.write(script.toPath(), StubServer.EDITOR_JS.getBytes(StandardCharsets.UTF_8));
        // Grants the storage permissions before the note is created.
        shadowOf(app.host.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = openSearch();
        NoteJobsTest.acceptAgreement(main);
        TestApp.click(main, R.id.createBtn);
        // The create button starts the editor, and write() drives that intent, typing two lines.
        write(shadowOf(main).getNextStartedActivity(), "周末购物清单\napples and pears");

        SearchResultActivity results = searchFor("apples");
        settle();
        View row = ((RecyclerView) results.findViewById(R.id.recyclerDocs)).findViewHolderForAdapterPosition(0).itemView;
        TextView info = row.findViewById(R.id.tvDocInfo);
        // The two typed lines come back in the snippet joined by a space.
        assertEquals("周末购物清单 apples and pears", info.getText().toString());
        assertHighlighted(info, "apples");

        // reopened from the result, a new line is added and saved: its words are found too
        row.findViewById(R.id.rlDocItem).performClick();
        // The editor is reopened from the result row's intent and a third line is typed.
        write(shadowOf(results).getNextStartedActivity(), "\nbring milk");
        // A search for a word only in the newly added line finds the note, so the save refreshed
        // the searchable text.
        assertEquals(1, ((RecyclerView) searchFor("milk").findViewById(R.id.recyclerDocs)).getAdapter().getItemCount());
    }

    @Test
    public void searchHistoryListsRefreshesDeletesAndClears() throws Exception {
        openSearch();
        // With no history, the empty view is shown and the list holds no keyword rows.
        assertEquals(View.VISIBLE, search.findViewById(R.id.llEmpty).getVisibility());
        assertEquals(Collections.emptyList(), history());

        searchFor("android");
        searchFor("笔记");
        // Searching "android" again keeps one row for it and moves it back to the top.
        searchFor("android");
        ((EditText) search.findViewById(R.id.etSearch)).setText("");
        assertEquals(Arrays.asList("android", "笔记"), history());
        // The DAO holds one record per keyword, two in all.
        assertEquals(2, app.dao.getSearchRecord(0).size());

        // The close icon on the first row removes that keyword from both the list and the DAO.
        historyRow(0).findViewById(R.id.ivClose).performClick();
        TestApp.idle();
        assertEquals(Arrays.asList("笔记"), history());
        assertEquals("笔记", app.dao.getSearchRecord(0).get(0).getKeyWord());

        searchFor("周报");
        ((EditText) search.findViewById(R.id.etSearch)).setText("");
        assertEquals(Arrays.asList("周报", "笔记"), history());
        // Clear all empties the list and the DAO, and the empty view returns.
        TestApp.click(search, R.id.rlClear);
        assertEquals(Collections.emptyList(), history());
        assertEquals(View.VISIBLE, search.findViewById(R.id.llEmpty).getVisibility());
        assertEquals(0, app.dao.getSearchRecord(0).size());
    }

    // ---- helpers ----

    /** A note saved the way the editor saves it (row, docs_info text, JSON), optionally moved to the recycle bin. */
    private long note(String title, long folderId, String text, boolean recycled) throws Exception {
        // Created with its title and then saved, so both title search and text search have data to
        // match.
        long id = app.dao.createDoc(title, folderId, 3);
        DocData data = new DocData();
        data.setHtml("<p>" + text + "</p>");
        data.setText(text);
        app.dao.updateDoc(id, data, true);
        // docs_info is written off the main thread, so the test waits for it before going on.
        TestApp.await("docs_info of " + title, () -> app.dao.getDocsInfo(id) != null);
        if (recycled) {
            // Recycled only after it is saved, like a note the user deletes later.
            app.dao.recycleDoc(id);
        }
        return id;
    }

    private MainActivity openSearch() throws Exception {
        MainActivity main = (MainActivity) app.host.launch();
        TestApp.click(main, R.id.SearchBar);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The search screen is opened for the default folder.
        assertEquals(DaoManager.DEFALUTFOLDER, intent.getLongExtra("folderId", 0));
        // Built from the started intent because Robolectric records the start but does not launch
        // the activity.
        search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        return main;
    }

    /** Opens the editor as the intent asks, types the text and leaves with back, which saves the note. */
    private void write(Intent intent, String text) throws Exception {
        DocWebEditor editor = Robolectric.buildActivity(DocWebEditor.class, intent).setup().get();
        TestApp.idle();
        ((MarkWebView) editor.findViewById(R.id.webMark)).type(text);
        TestApp.idle();
        // Back leaves the editor, which saves the note.
        TestApp.click(editor, R.id.rlBack);
        long id = intent.getLongExtra("docId", 0);
        // The text after the last newline, e.g. "apples and pears" for "周末购物清单\napples and pears"
        // and "bring milk" for "\nbring milk"; a text with no newline gives all of it.
        String last = text.substring(text.lastIndexOf('\n') + 1);
        // Saved means the editor is finishing, the status is YESSAVE and the stored description
        // ends with the last typed line.
        TestApp.await("saved and closed", () -> editor.isFinishing() && app.dao.getDoc(id).getStatus() == DaoManager.YESSAVE
                && app.dao.getDocsInfo(id).getDescribe().endsWith(last));
    }

    /** Types the keyword and presses the keyboard's search key; the history keeps one row per keyword, newest first. */
    private SearchResultActivity searchFor(String keyWord) throws Exception {
        long now = DateUtils.getCurrentTime(true);
        // Waits until the DateUtils clock moves on, so each keyword gets a later create time and
        // the newest-first history order has no ties; real sleep advances the clock while looper
        // idling keeps the UI running.
        while (DateUtils.getCurrentTime(true) == now) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        }
        EditText input = search.findViewById(R.id.etSearch);
        input.setText(keyWord);
        // Sends the keyboard's search action, as pressing the search key does.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestApp.idle();
        Intent intent = shadowOf(search).getNextStartedActivity();
        // A keyword that starts nothing fails here instead of in the result checks.
        assertNotNull("the search key opened nothing", intent);
        assertEquals(SearchResultActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(keyWord, intent.getStringExtra("keyWord"));
        return Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
    }

    private List<String> history() {
        settle();
        ListView list = search.findViewById(R.id.lvSearchs);
        List<String> out = new ArrayList<>();
        // Footer views are left out, so only keyword rows are read.
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            out.add(((TextView) historyRow(i).findViewById(R.id.tvHistory)).getText().toString());
        }
        return out;
    }

    private View historyRow(int position) {
        settle();
        ListView list = search.findViewById(R.id.lvSearchs);
        // ListView children are the rows on screen, so the adapter position is offset by the first
        // visible position.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static void assertHighlighted(TextView view, String word) {
        CharSequence text = view.getText();
        assertTrue(text instanceof Spanned);
        // All colour spans in the whole text; exactly one is expected.
        ForegroundColorSpan[] spans = ((Spanned) text).getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        int start = ((Spanned) text).getSpanStart(spans[0]);
        assertEquals(word, text.subSequence(start, ((Spanned) text).getSpanEnd(spans[0])).toString());
    }

    private static void settle() {
        // 600 ms of main-looper time lets the lists refresh after a change.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }
}
