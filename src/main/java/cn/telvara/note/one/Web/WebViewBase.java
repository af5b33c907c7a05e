/*
 * WebView subclass in which every constructor first passes the given context through
 * getFixedContext.
 */
package cn.telvara.note.one.Web;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

public class WebViewBase extends WebView {
    public WebViewBase(Context context) {
        super(getFixedContext(context));
    }

    public WebViewBase(Context context, AttributeSet attrs) {
        super(getFixedContext(context), attrs);
    }

    public WebViewBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(getFixedContext(context), attrs, defStyleAttr);
    }

    public WebViewBase(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(getFixedContext(context), attrs, defStyleAttr, defStyleRes);
    }

    public WebViewBase(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(getFixedContext(context), attrs, defStyleAttr, privateBrowsing);
    }

    public static Context getFixedContext(Context context) {

        // 6.0以下系统使用新的Configuration创建Context
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below API 23 the WebView is built on a new context carrying a default Configuration
            // instead of the caller's. getContext() on this view then returns that context, not
            // the Activity passed in. From API 23 on, the caller's context is used unchanged.
            return context.createConfigurationContext(new Configuration());
        }
        return context;
    }
}
