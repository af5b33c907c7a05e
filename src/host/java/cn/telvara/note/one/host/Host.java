package cn.telvara.note.one.host;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.liulishuo.filedownloader.util.FileDownloadProperties;
import com.longtu.base.util.MyMD5Util;
import com.telririx.bklib.config.LocalConfig;
import com.telririx.bklib.utils.SharedUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of running the app under Robolectric: the stand-in server on a free loopback
 * port, the app's own settings pointed at it, FileDownloader's service bound, and waits that run
 * the main looper. Use inside a Robolectric test (the Application has started) before any
 * activity.
 */
public final class Host {

    public final StubServer server;
    public final Application app;

    private Host(StubServer server, Application app) {
        this.server = server;
        this.app = app;
    }

    public static Host start() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        StubServer server = new StubServer().start();
        SharedUtils.setBaseUrl(app, server.baseUrl());
        // SharedUtils has no setter for it: the key getRedisBaseUrl reads, in the same file
        app.getSharedPreferences("BAOKUN", Context.MODE_PRIVATE).edit().putString("redisBaseUrl", server.baseUrl()).commit();
        bindDownloadService(app);
        return new Host(server, app);
    }

    /** The manifest's launcher activity, created, started, resumed and shown. */
    public Activity launch() throws ClassNotFoundException {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Lets time pass on the main looper and the other threads until done holds; false after timeoutMs. */
    public static boolean waitFor(BooleanSupplier done, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(50);
        }
    }

    /** Where MainActivity stores the editor script and DocWebEditor loads it from. */
    public File editorScript() {
        return new File(LocalConfig.jsPath + MyMD5Util.stringToMD5(SharedUtils.getNotemarkUrl(app)) + ".js");
    }

    public void stop() {
        server.stop();
    }

    /** Robolectric's bindService connects nothing by itself: the host creates the service FileDownloader binds. */
    private static void bindDownloadService(Application app) {
        Class<? extends Service> cls = FileDownloadProperties.getImpl().processNonSeparate
                ? FileDownloadService.SharedMainProcessService.class : FileDownloadService.SeparateProcessService.class;
        Intent intent = new Intent(app, cls);
        IBinder binder = Robolectric.buildService(cls, intent).create().get().onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, cls), binder);
    }
}
