/*
 * Drives WebPreviewActivity under Robolectric. open builds the screen from an intent carrying url,
 * title and type, and the tests read the shadow WebView's last loaded URL and call its chrome and
 * web clients directly. The first test checks that the page's own title replaces the bar title
 * only for type 0. The second passes a chat link through shouldOverrideUrlLoading, first with the
 * chat app's package absent and then with it installed. request supplies the WebResourceRequest a
 * tapped link would carry.
 */
package cn.telvara.note.one;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Map;

import cn.telvara.note.one.Activity.WebPreviewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The generic web page screen: the caller's page and title, and QQ chat links handed to QQ.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPreviewTest {

    @Rule
    public final TestApp.Rule app = new TestApp.Rule(false);

    private static final String PAGE = "http://m.app.example/pages/help/help";


    @Test
    public void loadsCallersPageAndShowsThePageTitleForType0Only() {
        // Each type gets a fresh activity. onReceivedTitle is called by hand because the shadow
        // WebView never loads a page, so type 0 swaps "使用帮助" for "帮助中心" while type 1 keeps the
        // caller's title.
        for (int type : new int[]{0, 1}) {
            WebPreviewActivity page = open(type);
            WebView web = page.findViewById(R.id.webCustomer);
            assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
            TextView bar = page.findViewById(R.id.tvTitle);
            assertEquals("使用帮助", bar.getText().toString());
            shadowOf(web).getWebChromeClient().onReceivedTitle(web, "帮助中心");
            assertEquals(type == 0 ? "帮助中心" : "使用帮助", bar.getText().toString());
        }
    }

    @Test
    public void qqChatLinkIsHandedToQq() {
        WebPreviewActivity page = open(1);
        WebView web = page.findViewById(R.id.webCustomer);
        String link = "http://wpa.qq.com/msgrd?v=3&uin=800123456&site=qq&menu=yes";

        // With the package missing, the link is still consumed (true), but only a toast appears
        // and no activity starts.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request(link)));
        assertEquals("未安装QQ", TestApp.toast());
        assertNull(shadowOf(page).getNextStartedActivity());

        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Once the package is registered with the shadow PackageManager, the same link starts an
        // ACTION_VIEW intent on the mqqwpa scheme with the uin, and the WebView stays on PAGE.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request(link)));
        Intent chat = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertTrue(chat.getDataString(), chat.getDataString().startsWith("mqqwpa://im/chat?chat_type=wpa&uin=800123456"));
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
    }

    private static WebPreviewActivity open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebPreviewActivity.class)
                .putExtra("url", PAGE).putExtra("title", "使用帮助").putExtra("type", type);
        return Robolectric.buildActivity(WebPreviewActivity.class, intent).setup().get();
    }

    /** A link the user taps in the page, as the WebView reports it. */
    private static WebResourceRequest request(String url) {
        // The URL is parsed from the string; main frame, gesture, GET and empty headers mimic a
        // plain user tap.
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return true;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }
}
