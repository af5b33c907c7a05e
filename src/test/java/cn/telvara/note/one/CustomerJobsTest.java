/*
 * Robolectric tests for the customer-service page, opened from the My tab. The first test signs a
 * user in, makes notes and an exported file, and checks the chat URL's query parameters and the
 * WebViewClient's link handling. It then follows a page file request through DocListsActivity and
 * back to the page's callback. The second test checks that image and video requests open bottom
 * sheets whose cancel answers null, that a never-exported note is refused, and that
 * pull-to-refresh reloads the list. The helpers fake a WebView file request, lay out and tap list
 * rows, and split query strings.
 */
package cn.telvara.note.one;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lxj.xpopup.core.BasePopupView;
import com.telririx.bklib.utils.SharedUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.telvara.note.one.Activity.CustomerActivity;
import cn.telvara.note.one.Activity.DocListsActivity;
import cn.telvara.note.one.Sqlite.DaoManager;
import cn.telvara.note.one.View.OpenFileView;
import cn.telvara.note.one.View.OpenVideoFileView;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Customer service from the My tab: the chat page with the user's details, and a file the page
 * asks for (photo, video or an exported note picked in DocListsActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerJobsTest {

    /**
     * app.host and app.dao, used throughout, come from this rule.
     */
    @Rule
    public final TestApp.Rule app = new TestApp.Rule(true);



    @Test
    public void customerServiceOpensWithUserDetailsAndAttachesExportedNote() throws Exception {
        // The avatar URL given here must come back as the avatarUrl parameter.
        TestApp.signIn("u_cs", 0, "http://img.example/a.png");
        app.dao.createDoc("根目录笔记", DaoManager.DEFALUTFOLDER, 3);
        app.dao.createDoc("周报", app.dao.createFolder("工作").getID(), 3);
        // Only the path matters: the picker must return exactly this file for the note 周报.
        File export = new File(DaoManager.docPath + "file/周报.docx"); // where the editor exports it
        export.getParentFile().mkdirs();
        Files.write(export.toPath(), new byte[]{'P', 'K'});

        CustomerActivity cs = openCustomer();
        WebView web = cs.findViewById(R.id.webCustomer);
        // the online check's host is not reachable here: the page is loaded anyway
        TestApp.await("chat page loaded", () -> shadowOf(web).getLastLoadedUrl() != null);
        String url = shadowOf(web).getLastLoadedUrl();
        // The loaded URL is the configured customer URL plus a query string, which query() splits
        // into decoded pairs.
        assertTrue(url, url.startsWith(SharedUtils.getCustomerUrl(app.host.app) + "?"));
        Map<String, String> q = query(url);
        assertEquals("测试用户", q.get("name"));
        // uid is the signed-in id with a fixed prefix.
        assertEquals("todo_one_u_cs", q.get("uid"));
        assertEquals("http://img.example/a.png", q.get("avatarUrl"));
        assertEquals(cs.getString(R.string.app_name) + "-QQ", q.get("source"));
        // sourceUrl carries the user details as JSON in its own query, including at least the
        // nickname entry.
        assertTrue(q.get("sourceUrl"), q.get("sourceUrl").startsWith("http://m.common.vendor.example/pages/useinfo/useinfo?userinfo=")
                && q.get("sourceUrl").contains("{\"key\":\"昵称\",\"val\":\"测试用户\"}"));
        // links and redirects inside the page load there; a QQ chat link is taken over
        WebViewClient client = shadowOf(web).getWebViewClient();
        // false lets the WebView load the link itself. true means the client handled the link,
        // here by showing a toast because the chat app is not installed.
        assertFalse(client.shouldOverrideUrlLoading(web, VipJobsTest.request("http://m.common.vendor.example/pages/faq")));
        assertTrue(client.shouldOverrideUrlLoading(web, VipJobsTest.request("http://wpa.qq.com/msgrd?uin=10001")));
        assertEquals("未安装QQ", TestApp.toast());

        // the page asks for any file: the note picker; the folder, then its exported note
        List<Uri[]> answers = new ArrayList<>();
        // Returning true tells the WebView that the client will answer through the callback; an
        // empty accept type leads to the note picker.
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, answers::add, chooser("")));
        // The picker is started for a result so that its answer can be replayed into the customer
        // page below.
        ShadowActivity.IntentForResult pick = shadowOf(cs).getNextStartedActivityForResult();
        assertEquals(DocListsActivity.class.getName(), pick.intent.getComponent().getClassName());
        DocListsActivity docs = Robolectric.buildActivity(DocListsActivity.class, pick.intent).setup().get();
        RecyclerView list = docs.findViewById(R.id.recyclerDocs);
        // The root listing shows the folder row first, with no note title, then the root note. The
        // title bar names the current folder.
        assertEquals(Arrays.asList("", "根目录笔记"), titles(list)); // the folder row comes first
        TextView bar = docs.findViewById(R.id.tvTitle);
        assertEquals("根目录", bar.getText().toString());
        // Tapping a folder row opens it in the same activity, replacing both the rows and the bar
        // title.
        tap(list, 0);
        assertEquals(Arrays.asList("周报"), titles(list));
        assertEquals("工作", bar.getText().toString());
        // Tapping an exported note ends the picker with RESULT_OK and puts the export path in
        // filePath.
        tap(list, 0);
        assertTrue(docs.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(docs).getResultCode());
        assertEquals(export, new File(shadowOf(docs).getResultIntent().getStringExtra("filePath")));
        // receiveResult feeds the picker's result into CustomerActivity, which must answer the
        // page callback exactly once with the file Uri.
        shadowOf(cs).receiveResult(pick.intent, shadowOf(docs).getResultCode(), shadowOf(docs).getResultIntent());
        assertEquals(1, answers.size());
        assertArrayEquals(new Uri[]{Uri.fromFile(export)}, answers.get(0));
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void fileRequestOffersPhotoOrVideoAndRefusesUnsavedNote() throws Exception {
        TestApp.signIn("u_cs2", 0);
        app.dao.createDoc("草稿", DaoManager.DEFALUTFOLDER, 3);
        CustomerActivity cs = openCustomer();
        WebView web = cs.findViewById(R.id.webCustomer);
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        List<Uri[]> answers = new ArrayList<>();

        // a photo or a video: its sheet; closing it tells the page no file came
        chrome.onShowFileChooser(web, answers::add, chooser("image/*"));
        assertTrue(sheet(cs) instanceof OpenFileView);
        TestApp.click(cs, R.id.tvCancel);
        chrome.onShowFileChooser(web, answers::add, chooser("video/*"));
        assertTrue(sheet(cs) instanceof OpenVideoFileView);
        TestApp.click(cs, R.id.tvCancel);
        // After both cancels, no sheet is left in the window.
        assertNull(sheet(cs));
        // Each of the two requests got exactly one answer.
        assertEquals(Arrays.asList(null, null), answers);

        // a note never exported is refused and the picker stays open
        chrome.onShowFileChooser(web, answers::add, chooser("*/*"));
        ShadowActivity.IntentForResult pick = shadowOf(cs).getNextStartedActivityForResult();
        DocListsActivity docs = Robolectric.buildActivity(DocListsActivity.class, pick.intent).setup().get();
        RecyclerView list = docs.findViewById(R.id.recyclerDocs);
        assertEquals(Arrays.asList("草稿"), titles(list));
        tap(list, 0);
        // 草稿 was never exported, so the picker shows a toast and stays open instead of returning a
        // result.
        assertEquals("当前文档未保存或不存在！", TestApp.toast());
        assertFalse(docs.isFinishing());

        // pulled down, the list reloads with a note made meanwhile; the spinner stops
        app.dao.createDoc("", DaoManager.DEFALUTFOLDER, 3);
        SwipeRefreshLayout swipe = docs.findViewById(R.id.swipeRefresh);
        // The refresh listener is a private field, so reflection reads it to fire a refresh
        // without a touch gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Setting refreshing first lets the check below prove that the activity turns the spinner
        // off.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // Advancing the main looper by 600 ms runs any delayed reload and spinner reset that the
        // activity has posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(swipe.isRefreshing());
        // The reload picks up the untitled note made above, giving two rows.
        assertEquals(2, list.getAdapter().getItemCount());
        // rows bound in turn into one recycled holder: the untitled note's row shows no title
        List<String> names = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        // One holder is created and rebound at positions 0, 1, 0, 1, so a title left over from an
        // earlier bind would show up.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(0));
        for (int position : new int[]{0, 1, 0, 1}) {
            adapter.bindViewHolder(holder, position);
            names.add(((TextView) holder.itemView.findViewById(R.id.tvDocName)).getText().toString());
        }
        // The untitled row's two binds give "" and the titled row's two give its title; a stale
        // title would lower this count.
        assertEquals(2, Collections.frequency(names, ""));
    }

    /**
     * Opens the customer page the way a user does: the My tab, then the customer-service entry.
     */
    private CustomerActivity openCustomer() throws Exception {
        MainActivity main = (MainActivity) app.host.launch();
        TestApp.click(main, R.id.btnMy);
        // Clearing first means the next started activity is the one fired by the customer-service
        // tap.
        shadowOf(main).clearNextStartedActivities();
        TestApp.click(main, R.id.tvCustromer);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CustomerActivity.class.getName(), intent.getComponent().getClassName());
        // The captured intent is run through a full activity setup, so the WebView and its clients
        // exist.
        return Robolectric.buildActivity(CustomerActivity.class, intent).setup().get();
    }

    /** A web page's file request, its intent built as the system WebView builds it (first accepted type, else any). */
    private static WebChromeClient.FileChooserParams chooser(String accept) {
        return new WebChromeClient.FileChooserParams() {
            @Override
            public int getMode() {
                // MODE_OPEN asks for a single file.
                return MODE_OPEN;
            }

            @Override
            public String[] getAcceptTypes() {
                return new String[]{accept};
            }

            @Override
            public boolean isCaptureEnabled() {
                return false;
            }

            @Override
            public CharSequence getTitle() {
                return null;
            }

            @Override
            public String getFilenameHint() {
                return null;
            }

            @Override
            public Intent createIntent() {
                return new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE)
                        .setType(accept.isEmpty() ? "*/*" : accept);
            }
        };
    }

    /** The bottom sheet showing its take-photo row, or null. */
    private static BasePopupView sheet(Activity activity) {
        // The take-photo row exists only while a photo or video sheet is shown, so finding it
        // locates the sheet.
        View v = activity.getWindow().getDecorView().findViewById(R.id.rlTakePhoto);
        ViewParent p = v == null ? null : v.getParent();
        // Walks up the view parents until it reaches a BasePopupView; p is null if none is found.
        while (p != null && !(p instanceof BasePopupView)) {
            p = p.getParent();
        }
        return (BasePopupView) p;
    }

    /** The rows' note titles ("" for a row without one), as laid out. */
    private static List<String> titles(RecyclerView list) {
        // Laying out first makes the RecyclerView create its child rows.
        layout(list);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tvDocName);
            // A title view that is not visible reads as "", the same as a row with an empty title.
            titles.add(name.getVisibility() == View.VISIBLE ? name.getText().toString() : "");
        }
        return titles;
    }

    private static void tap(RecyclerView list, int position) {
        layout(list);
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so layout
        // runs first. The click goes to the row's rlDocItem view.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rlDocItem).performClick();
        // Idling lets work posted by the click finish before the test checks results.
        TestApp.idle();
    }

    private static void layout(RecyclerView list) {
        // An exact 1080x1920 size gives the rows room to be laid out without a real window.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    private static Map<String, String> query(String url) throws Exception {
        Map<String, String> q = new LinkedHashMap<>();
        // Everything after the first '?' is split on '&'. Each pair splits at its first '=', so
        // every pair must contain one or substring throws.
        for (String pair : url.substring(url.indexOf('?') + 1).split("&")) {
            int i = pair.indexOf('=');
            // Only values are decoded, and URLDecoder turns '+' into a space; a repeated key keeps
            // its last value.
            q.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return q;
    }
}
