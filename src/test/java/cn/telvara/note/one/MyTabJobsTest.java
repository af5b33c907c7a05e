/*
 * Tests the My tab: each test starts MainActivity through the host, opens the tab, and follows one
 * action to the dialog, toast, stored user, request or next screen it produces. openMyTab clears
 * the record of started activities, so next() sees only intents from the click under test; next()
 * checks the component of that intent and builds the screen from it. Tests that need a user call
 * TestApp.signIn before opening the tab, and the stub server's feedback list records what the
 * feedback screen sent.
 */
package cn.telvara.note.one;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.telririx.bklib.bean.UserBean;
import com.telririx.bklib.utils.SharedUtils;
import com.telririx.bklib.utils.UserContact;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import cn.telvara.note.one.Activity.FeedbackActivity;
import cn.telvara.note.one.Activity.SettingActivity;
import cn.telvara.note.one.Activity.WebPreviewActivity;
import cn.telvara.note.one.Sqlite.DaoManager;
import cn.telvara.note.one.host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs that start on the My tab: profile card and sign-out, settings (documents, account
 * deletion), feedback, about us.
 */
@RunWith(RobolectricTestRunner.class)
public class MyTabJobsTest {

    /**
     * Supplies the host with its application and stub server.
     */
    @Rule
    public final TestApp.Rule app = new TestApp.Rule(true);

    /**
     * Set by openMyTab; text() and the assertions read views from this activity.
     */
    private MainActivity main;

    @Test
    public void profileCardShowsVipUserAndSignOutClearsIt() throws Exception {
        // an avatar address that does not answer
        UserBean user = TestApp.signIn("u_card", 30, "http://127.0.0.1:1/avatar.png");
        // With the in-memory user gone, the tab must load the signed-in user from storage, as
        // after a restart.
        UserContact.userBean = null; // a new start: the My tab restores the stored user
        openMyTab();

        assertEquals("测试用户", text(R.id.perTitle));
        // The VIP end time is in seconds, so it is multiplied by 1000 before formatting as a date.
        String end = new SimpleDateFormat("yyyy-MM-dd").format(new Date(user.getUserVip().getVipEndTime() * 1000));
        assertEquals(end, text(R.id.tvVipEndTime));
        assertEquals(View.GONE, main.findViewById(R.id.clickLog).getVisibility());
        assertNotEquals(0L, DaoManager.userId);
        ImageView perImg = main.findViewById(R.id.perImg);
        // A new DrawableImageViewTarget on the same view reads the Glide request already stored on
        // it, so the test can watch the load the screen started.
        Request avatarLoad = new DrawableImageViewTarget(perImg).getRequest();
        // The avatar address refuses connections, so the load stops without completing and the
        // view falls back to the default head image.
        TestApp.await("avatar load ends", () -> !avatarLoad.isRunning());
        assertFalse(avatarLoad.isComplete());
        assertEquals(R.mipmap.icon_head_default, shadowOf(perImg.getDrawable()).getCreatedFromResId());

        TestApp.click(main, R.id.tvSignOut);
        // The latest dialog is the confirmation that the sign-out click just opened.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出提醒", shadowOf(dialog).getTitle());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Sign-out ends asynchronously, so the test polls for the cleared user before checking the
        // toast, storage and user id.
        TestApp.await("signed out", () -> UserContact.userBean == null);
        assertEquals("已退出登录", TestApp.toast());
        assertNull(SharedUtils.getUserInfo(app.host.app));
        assertEquals(0L, DaoManager.userId);
        assertEquals(View.VISIBLE, main.findViewById(R.id.clickLog).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.perTitle).getVisibility());
    }

    @Test
    public void settingsOpenProtocolAndPrivacyPages() throws Exception {
        openMyTab();
        TestApp.click(main, R.id.tvSetting);
        SettingActivity setting = next(main, SettingActivity.class);
        // Each row pairs the expected page title with the document file in the URL; ids lists the
        // rows' views in the same order.
        String[][] rows = {{"用户协议", "protocol.html"}, {"隐私政策", "privacy.html"}};
        int[] ids = {R.id.tvProtocol, R.id.tvPrivacy};
        for (int i = 0; i < ids.length; i++) {
            TestApp.click(setting, ids[i]);
            // Peeking leaves the intent queued, so next() can still take it and build the page
            // from it.
            Intent page = shadowOf(setting).peekNextStartedActivity();
            String url = page.getStringExtra("url");
            assertEquals("http://static.docs-vendor.example/m/doc/" + rows[i][1] + "?name="
                    + main.getString(R.string.app_name) + "&a=a2", url);
            WebPreviewActivity preview = next(setting, WebPreviewActivity.class);
            assertEquals(url, shadowOf((WebView) preview.findViewById(R.id.webCustomer)).getLastLoadedUrl());
            assertEquals(rows[i][0], ((TextView) preview.findViewById(R.id.tvTitle)).getText().toString());
        }
    }

    @Test
    public void accountDeletionAsksTwiceThenClearsUserAndReturnsToMain() throws Exception {
        TestApp.signIn("u_del", 0);
        openMyTab();
        TestApp.click(main, R.id.tvSetting);
        SettingActivity setting = next(main, SettingActivity.class);

        // Deletion asks twice: this dialog first, then a confirm popup; the stored user must still
        // exist after the first answer.
        TestApp.click(setting, R.id.tvWithdraw);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("注销提醒", shadowOf(dialog).getTitle());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        assertTrue(TestApp.popupShown(setting));
        assertEquals("您确定要注销当前登录账号？", ((TextView) setting.getWindow().getDecorView()
                .findViewWithTag(ConfirmPopupView.TAG_CONTENT)).getText().toString());
        assertNotNull(SharedUtils.getUserInfo(app.host.app));

        TestApp.confirm(setting, null);
        // The deletion finishes asynchronously; the user is cleared before the toast and the
        // return to MainActivity are checked.
        TestApp.await("account deleted", () -> UserContact.userBean == null);
        assertEquals("账号已注销", TestApp.toast());
        assertNull(SharedUtils.getUserInfo(app.host.app));
        assertEquals(MainActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void feedbackReachesServerAndClosesScreen() throws Exception {
        FeedbackActivity feedback = openFeedback();
        ((EditText) feedback.findViewById(R.id.etContact)).setText("qq 10001");
        ((EditText) feedback.findViewById(R.id.etContent)).setText("导出的文档打不开");
        TestApp.click(feedback, R.id.btnSubmit);
        // Finishing the screen marks the end of a successful submit.
        TestApp.await("feedback answered", feedback::isFinishing);
        assertEquals("提交成功", TestApp.toast());
        // Exactly one request reached the stub server, carrying both fields as typed.
        assertEquals(1, app.host.server.feedback.size());
        Map<String, Object> sent = app.host.server.feedback.get(0);
        assertEquals("qq 10001", sent.get("contactUs"));
        assertEquals("导出的文档打不开", sent.get("description"));
    }

    @Test
    public void feedbackNeedsContactAndContent() throws Exception {
        FeedbackActivity feedback = openFeedback();
        ((EditText) feedback.findViewById(R.id.etContent)).setText("导出的文档打不开");
        TestApp.click(feedback, R.id.btnSubmit);
        // With content filled and contact empty, the contact check is the one that fails.
        assertEquals("请输入微信/QQ", TestApp.toast());
        ((EditText) feedback.findViewById(R.id.etContact)).setText("qq 10001");
        ((EditText) feedback.findViewById(R.id.etContent)).setText("");
        TestApp.click(feedback, R.id.btnSubmit);
        assertEquals("请输入反馈内容", TestApp.toast());
        // The condition never holds, so this waits its whole timeout, giving any stray request
        // time to reach the server before the empty list is checked.
        Host.waitFor(() -> false, 300);
        assertTrue(app.host.server.feedback.isEmpty());
        assertFalse(feedback.isFinishing());
    }

    @Test
    public void aboutUsOpensPageWithAppNameAndVersion() throws Exception {
        openMyTab();
        TestApp.click(main, R.id.tvAboutUS);
        Intent page = shadowOf(main).peekNextStartedActivity();
        String url = page.getStringExtra("url");
        // The URL is the failure message, so a mismatch prints it.
        assertTrue(url, url.startsWith("http://m.app.example/pages/about/about?appInfo="));
        // The appInfo query parameter holds JSON; Uri decodes it before Gson reads name and
        // version.
        JsonObject appInfo = new Gson().fromJson(Uri.parse(url).getQueryParameter("appInfo"), JsonObject.class);
        assertEquals(main.getString(R.string.app_name), appInfo.get("name").getAsString());
        assertEquals("v 1.0.0", appInfo.get("version").getAsString());

        WebPreviewActivity preview = next(main, WebPreviewActivity.class);
        WebView web = preview.findViewById(R.id.webCustomer);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // A page title from the web page must not replace the screen's own title, in the view or
        // on the activity.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "About");
        assertEquals("关于我们", ((TextView) preview.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("关于我们", preview.getTitle().toString());
    }

    private void openMyTab() throws Exception {
        main = (MainActivity) app.host.launch();
        // Launch can start other screens; clearing them makes next() read the intent from the tab
        // click.
        shadowOf(main).clearNextStartedActivities();
        TestApp.click(main, R.id.btnMy);
    }

    private FeedbackActivity openFeedback() throws Exception {
        TestApp.signIn("u_fb", 0);
        openMyTab();
        TestApp.click(main, R.id.tvFeedBack);
        return next(main, FeedbackActivity.class);
    }

    /** Builds the screen the activity started last, checking it is the expected one. */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        // getNextStartedActivity consumes the intent, and the screen is built from it so its
        // extras reach onCreate.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Reads from main, so openMyTab must have run.
     */
    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
