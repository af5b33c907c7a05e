/*
 * Starts the app under Robolectric on a fixed screen, launches its launcher activity through Host,
 * waits up to 20 s for the start's background work, then prints the visible texts and writes a PNG
 * of the window. Host.start must run before launch, because it points the app's settings at the
 * local server and binds the download service. startWorkDone reads static UserContact fields that
 * the app fills, plus the editor script file on disk. The finally block stops the server even when
 * a step throws.
 */
package cn.telvara.note.one.host;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telririx.bklib.utils.UserContact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Runs the app the way its host does: the stand-in server, the launcher activity, the start's
 * background work, then the texts on screen and a screenshot. Its method name matches no surefire
 * pattern, so `mvn test` leaves it out; start it with
 * mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = AppStart.SCREEN)
public class AppStart {

    /**
     * Width 360dp, height 640dp, xhdpi density (scale 2), so the decor view comes out about 720 ×
     * 1280 px.
     */
    public static final String SCREEN = "w360dp-h640dp-xhdpi";
    /**
     * A relative path, so it resolves against the working directory of the test run.
     */
    public static final File SCREENSHOT = new File("target/screenshots/main.png");

    @Test
    public void start() throws Exception {
        Host host = Host.start();
        try {
            System.out.println("server: " + host.server.baseUrl());
            Activity main = host.launch();
            // Polls in 50 ms looper steps until all the start's work is in or 20000 ms of wall
            // time pass; a timeout does not fail the run, it only changes the printed word.
            boolean done = Host.waitFor(() -> startWorkDone(host), 20000);
            // Each null check prints 0 or "none", so the line is still printed when the work is
            // only partly done; File.length() gives 0 while the script file is absent.
            System.out.println("background work " + (done ? "done" : "NOT done after 20 s") + ": "
                    + (UserContact.listVips == null ? 0 : UserContact.listVips.size()) + " plans, coupon "
                    + (UserContact.couponInfoBean == null ? "none" : UserContact.couponInfoBean.getId()) + ", "
                    + (UserContact.evaList == null ? 0 : UserContact.evaList.size()) + " reviews, editor script "
                    + host.editorScript() + " (" + host.editorScript().length() + " bytes)");
            System.out.println("texts on screen:");
            printTexts(main.getWindow().getDecorView());
            View root = main.getWindow().getDecorView();
            // setup() has laid out the decor view, so its width and height are non-zero;
            // Bitmap.createBitmap throws if either is 0.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // Creates target/screenshots on first use, so the FileOutputStream does not fail on a
            // missing directory.
            SCREENSHOT.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(SCREENSHOT)) {
                // PNG is lossless, so the quality value 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + SCREENSHOT.getAbsolutePath());
        } finally {
            host.stop();
        }
    }

    /** Plans, coupon and reviews arrived, and the editor script is on disk. */
    public static boolean startWorkDone(Host host) {
        // All four parts must hold; the file check needs host's app settings, which is why the
        // host is passed in.
        return UserContact.listVips != null && UserContact.couponInfoBean != null && UserContact.evaList != null
                && host.editorScript().isFile();
    }

    /**
     * Walks the view tree depth first, parent before children, printing one indented line per view
     * that has text.
     */
    private static void printTexts(View view) {
        // isShown is false when the view or any ancestor is not visible, so the whole hidden
        // subtree is skipped.
        if (!view.isShown()) {
            return;
        }
        // A TextView with empty text falls through to the content-description branch, so an
        // icon-only label still prints as [description].
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view.getContentDescription() != null) {
            System.out.println("  [" + view.getContentDescription() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
