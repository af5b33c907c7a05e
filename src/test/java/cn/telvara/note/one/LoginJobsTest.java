/*
 * Drives login from the My tab of MainActivity through WeChat and QQ, then the binding of a mobile
 * number and an email. Checks cover toasts, the users and bindings recorded by app.host.server,
 * the stored user info and who owns a newly created note. Before each login the WeChat or QQ
 * package is installed on the shadow package manager. WeChat's answer arrives by building
 * WXEntryActivity from a hand-made response intent; QQ's account is set on QQAccount fields before
 * the tap. main is one controller kept across a test and paused or resumed around each screen it
 * starts.
 */
package cn.telvara.note.one;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import cn.telvara.note.one.Activity.BindEmailActivity;
import cn.telvara.note.one.Activity.BindPhoneActivity;
import cn.telvara.note.one.Activity.LoginActivity;
import cn.telvara.note.one.Activity.PersonalInfoActivity;
import cn.telvara.note.one.wxapi.WXEntryActivity;

import com.telririx.bklib.utils.SharedUtils;
import com.telririx.bklib.utils.UserContact;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.QQAccount;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Log in with WeChat or QQ from the My tab; bind a mobile and an email.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    @Rule
    public final TestApp.Rule app = new TestApp.Rule(true);

    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        // Set before the MainActivity controller is built, so it is stored before the first
        // create.
        SharedUtils.setAgreement(app.host.app, true);
        main = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void tearDown() throws Exception {
        // qqLogin sets QQAccount's static fields; clearing them keeps one test's account out of
        // the next.
        QQAccount.clear();
    }

    @Test
    public void weChatLogin() throws Exception {
        // The WeChat package is installed with a signature read by reflection from the SDK's
        // WX_APP_SIGNATURE constant.
        install("com.tencent.mm", new Signature(sdkConstant("com.tencent.mm.opensdk.openapi.WXApiImplComm", "WX_APP_SIGNATURE")));
        ActivityController<LoginActivity> login = openLogin();
        TestApp.click(login.get(), R.id.rlWX);
        // Until the agreement is ticked, the WeChat button only raises this toast.
        assertEquals("请先同意协议后登录", TestApp.toast());
        TestApp.click(login.get(), R.id.llUserAgree);
        // The login screen is closed for good and main resumed, so the next openLogin builds a
        // fresh LoginActivity.
        login.pause().stop().destroy();
        main.resume();

        // the tick is kept: the next visit logs in without ticking again
        login = openLogin();
        // Each error code must raise its own toast: -4 the refusal message, -2 the cancel message.
        for (int err : new int[]{-4, -2}) {
            askWeChat(login.get());
            weChatAnswers(login, err, null);
            assertEquals(err == -4 ? "授权被拒绝" : "授权取消", TestApp.toast());
        }
        askWeChat(login.get());
        // A zero code with "c0de" succeeds, and the login screen finishes later, hence the await.
        weChatAnswers(login, 0, "c0de");
        LoginActivity screen = login.get();
        TestApp.await("login", screen::isFinishing);
        assertEquals("登录成功", TestApp.toast());

        // The server stores the user under "wx_" plus the code, with the nickname 微信用户 plus the
        // code.
        assertEquals("微信用户c0de", app.host.server.users.get("wx_c0de").get("nickname"));
        assertEquals("微信用户c0de", UserContact.userBean.getNickname());
        assertTrue(SharedUtils.getUserInfo(app.host.app).contains("wx_c0de"));
        // Resuming main lets the My tab show the new nickname in perTitle.
        main.resume();
        TextView perTitle = main.get().findViewById(R.id.perTitle);
        assertTrue(perTitle.isShown());
        assertEquals("微信用户c0de", perTitle.getText().toString());
        assertNewNoteIsTheUsers("wx_c0de");
    }

    @Test
    public void qqLoginThenBindMobileAndEmail() throws Exception {
        String unionid = qqLogin("openid-42");
        Map<String, Object> user = app.host.server.users.get(unionid);
        assertEquals("小青", user.get("nickname"));
        // The QQ avatar URL is stored under the user's userAvatar map as imgUrl.
        assertEquals("http://q.example/head.png", ((Map<?, ?>) user.get("userAvatar")).get("imgUrl"));
        assertNewNoteIsTheUsers(unionid);

        // no mobile bound yet: the bind screen follows the login, with a skip
        Intent next = shadowOf(loginScreen).getNextStartedActivity();
        // loginScreen has finished, but its next started intent is still queued: BindPhoneActivity
        // with skip set.
        assertEquals(BindPhoneActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("skip", false));
        BindPhoneActivity bindPhone = Robolectric.buildActivity(BindPhoneActivity.class, next).setup().get();
        assertTrue(bindPhone.findViewById(R.id.tvSkip).isShown());
        // An empty number is refused with a toast and the screen stays. A number binds and closes
        // it.
        submit(bindPhone, R.id.etBind, "", "请输入手机号");
        submit(bindPhone, R.id.etBind, "13800001111", "绑定成功");
        assertEquals("13800001111", app.host.server.bindings.get(unionid).get("mobile"));

        main.resume();
        PersonalInfoActivity info = openPersonalInfo();
        assertEquals("13800001111", ((TextView) info.findViewById(R.id.tvMobile)).getText().toString());
        // 去绑定 is shown while no email is bound.
        assertEquals("去绑定", ((TextView) info.findViewById(R.id.tvEmail)).getText().toString());
        TestApp.click(info, R.id.rlEmail);
        next = shadowOf(info).getNextStartedActivity();
        BindEmailActivity bindEmail = Robolectric.buildActivity(BindEmailActivity.class, next).setup().get();
        submit(bindEmail, R.id.etBind, "", "请输入邮箱");
        submit(bindEmail, R.id.etBind, "xq@mail.example", "绑定成功");
        assertEquals("xq@mail.example", app.host.server.bindings.get(unionid).get("email"));

        // Reopened so the screen reads the new email binding.
        info = openPersonalInfo();
        assertEquals("13800001111", ((TextView) info.findViewById(R.id.tvMobile)).getText().toString());
        assertEquals("xq@mail.example", ((TextView) info.findViewById(R.id.tvEmail)).getText().toString());
    }

    /**
     * Kept by qqLogin so the test can read intents the login screen started before it finished.
     */
    private LoginActivity loginScreen;

    /** Logs in with the QQ stand-in's account for openid; the union id the stand-in gives it. */
    private String qqLogin(String openid) throws Exception {
        // QQ is installed with no signatures.
        install("com.tencent.mobileqq");
        QQAccount.openid = openid;
        QQAccount.accessToken = "token-" + openid;
        QQAccount.nickname = "小青";
        QQAccount.avatar = "http://q.example/head.png";
        QQAccount.gender = "女";
        QQAccount.year = "1995";
        QQAccount.province = "广东";
        QQAccount.city = "深圳";
        // The agreement tick comes before the QQ tap; without it the login would not go ahead.
        loginScreen = openLogin().get();
        TestApp.click(loginScreen, R.id.llUserAgree);
        TestApp.click(loginScreen, R.id.rlQQ);
        TestApp.await("QQ login", loginScreen::isFinishing);
        assertEquals("登录成功", TestApp.toast());
        // The expected union id is the MD5 of "YOUR_QQ_APP_ID:" plus openid. The positive
        // BigInteger and %032X keep leading zeros: a digest starting with byte 0x0A prints "0A…",
        // not "A…".
        byte[] md5 = MessageDigest.getInstance("MD5").digest(("YOUR_QQ_APP_ID:" + openid).getBytes("UTF-8"));
        return String.format("%032X", new BigInteger(1, md5));
    }

    /** A note created on the Home tab right after the login is stored with the signed-in user's id. */
    private void assertNewNoteIsTheUsers(String unionid) {
        // Granted just before the create tap on the Home tab.
        shadowOf(app.host.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        TestApp.click(main.get(), R.id.btnHome);
        TestApp.click(main.get(), R.id.createBtn);
        long docId = shadowOf(main.get()).getNextStartedActivity().getLongExtra("docId", 0);
        // The note's userId must equal the local user row found by the union id.
        assertEquals((long) app.dao.findUser(unionid).getID(), app.dao.getDoc(docId).getUserId());
    }

    /** My tab → 登录 → the login screen it starts. */
    private ActivityController<LoginActivity> openLogin() {
        TestApp.click(main.get(), R.id.btnMy);
        TestApp.click(main.get(), R.id.clickLog);
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // Paused because the login screen comes to the front; callers resume main when they return
        // to it.
        main.pause();
        return Robolectric.buildActivity(LoginActivity.class, intent).setup();
    }

    /** My tab → 账号管理 → the personal info screen it starts. */
    private PersonalInfoActivity openPersonalInfo() {
        TestApp.click(main.get(), R.id.btnMy);
        TestApp.click(main.get(), R.id.tvAccount);
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(PersonalInfoActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PersonalInfoActivity.class, intent).setup().get();
    }

    /** Types text into the field, taps 提交 and waits for the toast. */
    private static void submit(Activity screen, int field, String text, String toast) throws Exception {
        ((EditText) screen.findViewById(field)).setText(text);
        TestApp.click(screen, R.id.btnSubmit);
        // Waits until the expected toast appears, since the reply arrives after the click.
        TestApp.await(toast, () -> toast.equals(TestApp.toast()));
        // The screen finishes only for non-empty text, which in these tests is always a successful
        // bind.
        assertEquals(!text.isEmpty(), screen.isFinishing());
    }

    /** Taps WeChat login: the sign-in request goes to WeChat. */
    private static void askWeChat(LoginActivity login) {
        TestApp.click(login, R.id.rlWX);
        Intent toWeChat = shadowOf(login).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        // SendAuth.Req is rebuilt from the extras to check that the request's state is "WordLine".
        assertEquals("WordLine", new SendAuth.Req(toWeChat.getExtras()).state);
    }

    /**
     * The login screen goes to WeChat, which answers WXEntryActivity the way it does (the SDK's
     * response bundle, token and checksummed message extras), then comes back to the front.
     */
    private void weChatAnswers(ActivityController<LoginActivity> login, int errCode, String code) throws Exception {
        // Paused as if WeChat had come to the front.
        login.pause();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = "WordLine";
        Bundle bundle = new Bundle();
        // toBundle writes the response fields as extras that WXEntryActivity reads.
        resp.toBundle(bundle);
        String content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        // The checksum extra is built from the same content, SDK version and package given in the
        // other extras.
        Intent intent = new Intent(app.host.app, WXEntryActivity.class).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, "com.tencent.mm"));
        // WXEntryActivity handles the answer and finishes straight away.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get().isFinishing());
        login.resume();
        // Idling lets the result reach the login screen and its toast.
        TestApp.idle();
    }

    private void install(String pkg, Signature... signatures) {
        // Registers the package with the given signatures on the shadow package manager.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.signatures = signatures;
        shadowOf(app.host.app.getPackageManager()).installPackage(info);
    }

    private static String sdkConstant(String cls, String name) throws Exception {
        // Reads a private static String constant from a class loaded by name.
        Field f = Class.forName(cls).getDeclaredField(name);
        f.setAccessible(true);
        return (String) f.get(null);
    }
}
