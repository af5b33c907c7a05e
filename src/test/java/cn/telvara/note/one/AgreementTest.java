package cn.telvara.note.one;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import cn.telvara.note.one.Activity.WebPreviewActivity;

import com.telririx.bklib.utils.SharedUtils;
import com.telririx.bklib.utils.UrlUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The first-launch agreement popup on the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AgreementTest {

    @Rule
    public final TestApp.Rule app = new TestApp.Rule(true);



    @Test
    public void firstLaunchAsksUntilAgreed() throws Exception {
        // declining leaves the app, and nothing is stored
        Activity main = app.host.launch();
        assertTrue(main.findViewById(R.id.tvAgreeYes).isShown());
        TestApp.click(main, R.id.tvAgreeNo);
        assertTrue(main.isFinishing());
        assertFalse(SharedUtils.getAgreement(app.host.app));

        // next launch asks again; each link opens its document
        main = app.host.launch();
        String name = main.getString(R.string.app_name);
        assertEquals("http://static.docs.example/m/doc/protocol.html?name=" + name + "&a=a2", tapLink(main, "《服务协议》", "服务协议"));
        assertEquals("http://static.docs.example/m/doc/privacy.html?name=" + name + "&a=a2", tapLink(main, "《隐私政策》", "隐私政策"));
        assertEquals(UrlUtils.childUrl, tapLink(main, "未成年人隐私保护政策》", "未成年人隐私保护政策"));

        // yes stores the agreement and closes the popup; later launches do not ask
        TestApp.click(main, R.id.tvAgreeYes);
        assertNull(main.findViewById(R.id.tvAgreeYes));
        assertTrue(SharedUtils.getAgreement(app.host.app));
        assertNull(app.host.launch().findViewById(R.id.tvAgreeYes));
    }

    /** Taps the link over text in the popup; the url of the WebPreviewActivity it opens. */
    private static String tapLink(Activity main, String text, String title) {
        TextView detail = main.findViewById(R.id.tvDetail);
        Spanned spanned = (Spanned) detail.getText();
        int at = spanned.toString().indexOf(text) + 1;
        spanned.getSpans(at, at, ClickableSpan.class)[0].onClick(detail);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WebPreviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(title, next.getStringExtra("title"));
        assertEquals(1, next.getIntExtra("type", 0));
        return next.getStringExtra("url");
    }
}
