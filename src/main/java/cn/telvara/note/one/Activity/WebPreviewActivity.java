/*
 * Shows a web page with a title bar and progress bar, taking the url, title and type extras from
 * the launching intent. Links starting with the QQ chat-page prefix are passed to the QQ app as a
 * chat link, or produce a notice when QQ is not installed. Other links load in the WebView. When
 * type is 0, the page's own title replaces the activity title once it arrives.
 */
package cn.telvara.note.one.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.telvara.note.one.R;

import com.longtu.base.util.StringUtils;
import com.longtu.base.util.ToastUtils;
import com.telririx.bklib.activity.BaseActivity;
import com.telririx.bklib.flyn.StatusBarUtil;
import com.telririx.bklib.utils.ValidateUtils;

public class WebPreviewActivity extends BaseActivity {

    private WebView webPreview;
    private ProgressBar pbCash;
    private ImageButton ibtnBack;
    private TextView navTitle;
    private String url;
    private String title;
    /**
     * Default contact number used when a QQ link has no "uin=" parameter. It is overwritten by the
     * last number parsed from a link.
     */
    private String onlineQQ = "123456789";
    private int type = 0;

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ibtnBack) {
            finish();
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_customer);
    }

    @Override
    public void initViews() {
        StatusBarUtil.setStatusBarLightMode(this, Color.WHITE);
        webPreview = findViewById(R.id.webCustomer);
        pbCash = findViewById(R.id.pbCash);
        ibtnBack = findViewById(R.id.ibtnBack);
        navTitle = findViewById(R.id.tvTitle);
    }

    @Override
    public void initDatas() {
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        // A missing extra gives 0, which lets page titles override the given title.
        type = getIntent().getIntExtra("type",0);
        if (!StringUtils.isEmpty(title)) {
            setTitle(title);
        }
        setWebViewParams();
        // An empty or missing url leaves the WebView blank.
        if (!StringUtils.isEmpty(url)) {
            webPreview.loadUrl(url);
        }
    }

    private void setWebViewParams() {
        webPreview.getSettings().setJavaScriptEnabled(true);
        webPreview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webPreview.getSettings().setDatabaseEnabled(true);
        webPreview.getSettings().setDomStorageEnabled(true);
        webPreview.getSettings().setUseWideViewPort(true);// 关键点
        webPreview.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            webPreview.getSettings().setAllowFileAccess(true);
        }

        webPreview.getSettings().setPluginState(WebSettings.PluginState.ON);
        webPreview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pbCash.setVisibility(View.GONE);
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                pbCash.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view , WebResourceRequest request) {
                if (!StringUtils.isEmpty(request.getUrl().toString())) {
                    try {
                        if (request.getUrl().toString().startsWith("http://wpa.qq.com")) {//判断当前url是否为http://wpa.qq.com开头
                            // Everything after "uin=" to the end of the URL is kept. For example,
                            // "…?v=3&uin=42" yields 42, because substring starts 4 characters past
                            // the match.
                            int index = request.getUrl().toString().indexOf("uin=");
                            if (index > -1) {
                                onlineQQ = request.getUrl().toString().substring(index+4);
                            }
                            // The QQ chat scheme is built from the parsed number and opened with a
                            // VIEW intent.
                            if (ValidateUtils.isQQClientAvailable(WebPreviewActivity.this)) {
                                String qqUrl = "mqqwpa://im/chat?chat_type=wpa&uin=" + onlineQQ;
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(qqUrl)));
                            } else {
                                ToastUtils.show(WebPreviewActivity.this, "未安装QQ");
                            }
                            // Returning true stops the WebView from loading the QQ web page after
                            // the app is launched or the notice is shown.
                            return true;
                        }
                    } catch (Exception ex) {

                    }
                }
                // Non-QQ URLs, and QQ links whose handling threw, get default WebView loading.
                return super.shouldOverrideUrlLoading(view, request);
            }

        });

        webPreview.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                pbCash.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String mTitle) {
                super.onReceivedTitle(view, mTitle);

                // Empty titles are ignored, so an untitled page keeps the previous title.
                if (!StringUtils.isEmpty(mTitle) && type == 0) {
                    setTitle(mTitle);
                }
            }
        });
    }

    @Override
    public void setDatas() {
        // The title bar shows the intent's title and is not updated from the page title.
        navTitle.setText(title);
    }

    @Override
    public void setListener() {
        ibtnBack.setOnClickListener(this);
    }
}
