package cn.telvara.note.one;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import cn.telvara.note.one.Sqlite.DBOpenHelper;
import cn.telvara.note.one.Sqlite.DaoManager;
import cn.telvara.note.one.host.Host;

import com.google.gson.Gson;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.lxj.xpopup.impl.InputConfirmPopupView;
import com.telririx.bklib.activity.BaseApplication;
import com.telririx.bklib.bean.UserBean;
import com.telririx.bklib.config.LocalConfig;
import com.telririx.bklib.utils.SharedUtils;
import com.telririx.bklib.utils.UserContact;

import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Test-side support shared by the job tests.
 * DaoManager keeps its singleton and its folder paths in static fields, and Robolectric keeps static
 * state across the tests of one sandbox while it gives each test a new Application and data dir.
 * fresh() drops a singleton left by an earlier test (running the Application's start again on this
 * test's database) and points the app's files root back at the folder DaoManager's static paths use,
 * so every class of the app agrees on where the notes are; reset() ends a test.
 */
public final class TestApp {

    private static final String DOC = "/assets/doc/";

    private TestApp() {
    }

    /** Per test: fresh() before, reset() after; with a host, the stand-in server runs in between. */
    public static final class Rule extends ExternalResource {
        private final boolean withHost;
        public DaoManager dao;
        public Host host;

        public Rule(boolean withHost) {
            this.withHost = withHost;
        }

        @Override
        protected void before() throws Throwable {
            dao = fresh();
            if (withHost) {
                host = Host.start();
            }
        }

        @Override
        protected void after() {
            if (host != null) {
                host.stop();
            }
            try {
                reset();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static DaoManager fresh() throws Exception {
        clearStatics();
        Application app = RuntimeEnvironment.getApplication();
        DaoManager dm = DaoManager.getInstance(app);
        if (field(dm, "context") != app) {
            reset();
            app.onCreate();
            dm = DaoManager.getInstance(app);
        }
        BaseApplication.AppPath = DaoManager.docPath.substring(0, DaoManager.docPath.length() - DOC.length());
        LocalConfig.jsPath = BaseApplication.AppPath + "/js/";
        LocalConfig.picCompressPath = BaseApplication.AppPath + "/pic/compress/";
        LocalConfig.picBase64Path = BaseApplication.AppPath + "/pic/base64/";
        LocalConfig.customerPath = BaseApplication.AppPath + "/customer/";
        deleteTree(new File(BaseApplication.AppPath + "/assets"));
        return dm;
    }

    public static void reset() throws Exception {
        Field f = DaoManager.class.getDeclaredField("daoManager");
        f.setAccessible(true);
        DaoManager dm = (DaoManager) f.get(null);
        if (dm != null) {
            ((DBOpenHelper) field(dm, "mHelper")).close();
            f.set(null, null);
        }
        DaoManager.rootFileID = 0L;
        clearStatics();
    }

    private static void clearStatics() {
        DaoManager.userId = 0;
        DaoManager.docData = "";
        UserContact.userBean = null;
        UserContact.userCouponListBean = null;
        UserContact.wxCode = null;
        UserContact.wxErrCode = 0;
        UserContact.listVips = null;
        UserContact.couponInfoBean = null;
        UserContact.evaList = null;
    }

    /** A signed-in user; with vipDays > 0 a VIP until that many days from now (test code alone makes a user VIP). */
    public static UserBean signIn(String unionid, int vipDays) {
        return signIn(unionid, vipDays, "");
    }

    /** The same user with an avatar address, as every server login carries one. */
    public static UserBean signIn(String unionid, int vipDays, String avatarUrl) {
        UserBean user = new Gson().fromJson("{\"nickname\":\"测试用户\",\"unionid\":\"" + unionid + "\",\"id\":7,"
                + "\"userAvatar\":{\"imgUrl\":\"" + avatarUrl + "\"},"
                + "\"userVip\":{\"vipEndTime\":" + (System.currentTimeMillis() / 1000 + vipDays * 86400L) + "}}", UserBean.class);
        UserContact.userBean = user;
        SharedUtils.setUserInfo(RuntimeEnvironment.getApplication(), new Gson().toJson(user));
        return user;
    }

    /** Runs the main looper (and lets other threads work) until done holds; fails after 10 s. */
    public static void await(String what, BooleanSupplier done) throws InterruptedException {
        assertTrue("timed out: " + what, Host.waitFor(done, 10000));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Clicks a view of the activity's window (screens and popups alike) by id. */
    public static void click(Activity activity, int id) {
        View v = activity.getWindow().getDecorView().findViewById(id);
        assertTrue("no view " + id, v != null);
        v.performClick();
        idle();
    }

    /** Confirms the open confirm popup, typing text first when it is an input popup. */
    public static void confirm(Activity activity, String text) {
        View decor = activity.getWindow().getDecorView();
        if (text != null) {
            ((EditText) decor.findViewWithTag(InputConfirmPopupView.TAG_INPUT)).setText(text);
        }
        decor.findViewWithTag(ConfirmPopupView.TAG_CONFIRM).performClick();
        idle();
    }

    public static boolean popupShown(Activity activity) {
        return activity.getWindow().getDecorView().findViewWithTag(ConfirmPopupView.TAG_CONFIRM) != null;
    }

    private static Object field(DaoManager dm, String name) throws Exception {
        Field f = DaoManager.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(dm);
    }

    public static void deleteTree(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteTree(c);
            }
        }
        f.delete();
    }
}
