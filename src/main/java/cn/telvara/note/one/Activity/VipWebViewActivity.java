/*
 * Hosts a payment web page in a WebView and works out the result of a membership purchase. The
 * page URL and order id arrive through the launching intent. Links with the WeChat or Alipay pay
 * schemes are handed to the matching app through a VIEW intent, and other links load in the
 * WebView. After a return from WeChat, a dialog asks whether payment finished. Confirming it, or
 * the page reaching the pay-status address, queries the order state and posts an order event. The
 * response comes back through onSuccess and is handed to a Handler, which updates the global
 * user's VIP data or shows a notice, then closes the page.
 */
package cn.telvara.note.one.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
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

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.telririx.bklib.activity.BaseEventActivity;
import com.telririx.bklib.bean.OrderStateBean;
import com.telririx.bklib.events.OrderEventMsg;
import com.telririx.bklib.flyn.StatusBarUtil;
import com.telririx.bklib.utils.SharedUtils;
import com.telririx.bklib.utils.StringUtils;
import com.telririx.bklib.utils.ToastUtils;
import com.telririx.bklib.utils.UserContact;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

/**
 * 支付界面
 */
public class VipWebViewActivity extends BaseEventActivity {

    /**
     * Message "what" code that tags order-state responses, so the handler can tell them from other
     * response bodies.
     */
    private static final int OrderState = 20008;

    private ProgressBar pbCash;
    private WebView webVip;
    private ImageButton backBtn;
    private TextView tvText;
    private String payWay;
    private String payType;
    private String orderId;
    /**
     * Set in onPause and cleared on most returns. While it is true, an intercepted WeChat link is
     * swallowed instead of launching the app.
     */
    private boolean isPause = false;
    /**
     * Set when a WeChat pay link is intercepted. It makes onPause reload the stored WeChat pay URL
     * and makes ResumeDatas show the completion dialog.
     */
    private boolean isWxPay = false;
    private boolean isPay = false;
    private boolean isAliPay = false;
    /**
     * Prefix checked in onPageFinished to detect that the web flow has reached its status page.
     */
    private String payStatusUrl = "http://pay.example/pages/paystatus/paystatus";

    private boolean isVip = false;

    private boolean isFromShopInfo = false;

    private int again = 0;
    private OrderStateBean orderStateBean;

    private Message msg;
    /**
     * Built on the looper of the thread that creates the activity, so the dialogs and finish() it
     * triggers run there and not on the thread that delivered the response.
     */
    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case OrderState:
                    orderStateBean = (OrderStateBean) msg.obj;
                    // A response only counts when it has a state code of 0 and carries data.
                    // Otherwise no notice is shown and the page simply closes at finish().
                    if (orderStateBean != null && orderStateBean.getData() != null && orderStateBean.getStateCode() == 0) {
                        if (orderStateBean.getData().getStatus() == 1) {
                            // Status 1 with a VIP record and a user in memory: the global user's
                            // VIP data is replaced before the page closes.
                            if (orderStateBean.getData().getUserVip() != null && UserContact.userBean != null) {
                                UserContact.userBean.setUserVip(orderStateBean.getData().getUserVip());
                            } else {
                                // Requires a non-empty orderId, or substring throws. The first
                                // character sets the order kind, the same test checkOrderStatus
                                // uses with "U".
                                String vip = orderId.substring(0,1);
                                // An order starting with "T" and no user in memory leads to the
                                // bind prompt. The return skips finish(), so the page stays open
                                // behind the dialog.
                                if (UserContact.userBean == null && vip.equals("T")) {
                                    loginIn();
                                    return;
                                }
                                ToastUtils.show(VipWebViewActivity.this, "支付未完成");
                            }
                        } else {
                            // Any status other than 1 counts as unpaid.
                            ToastUtils.show(VipWebViewActivity.this, "支付未完成");
                        }
                    }
                    // Reached on every path except the bind prompt, including responses that were
                    // not accepted.
                    finish();
                    break;
            }
        }
    };

    /**
     * Asks the user to bind an account. Confirming opens LoginActivity, cancelling does nothing,
     * and the final false is passed as the last asConfirm argument.
     */
    private void loginIn() {
        new XPopup.Builder(this)
                .asConfirm("会员提醒", "您未绑定账号，请绑定账号后使用",
                        "取消", "去绑定",
                        new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                Jump(LoginActivity.class);
                            }
                        }, new OnCancelListener() {
                            @Override
                            public void onCancel() {

                            }
                        }, false)
                .show();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ibtnBack) {
            finish();
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_payweb);
    }

    @Override
    public void initViews() {
        StatusBarUtil.setStatusBarLightMode(this, Color.WHITE);
        webVip = findViewById(R.id.payWeb);

        backBtn = findViewById(R.id.ibtnBack);
        tvText = findViewById(R.id.tvTitle);
        pbCash = findViewById(R.id.pbCash);
    }

    @Override
    public void initDatas() {
        Intent intent = getIntent();
        payWay = intent.getStringExtra("payWay");
        payType = intent.getStringExtra("payType");
        orderId = intent.getStringExtra("orderId");
        // payWay is the payment page URL. getPayUrl reloads it when the user chooses to pay again.
        webVip.loadUrl(payWay);

        setWebViewParams();
    }

    @Override
    public void setDatas() {
        tvText.setText("会员充值");
    }

    @Override
    public void setListener() {
        backBtn.setOnClickListener(this);
    }

    /**
     * An order id starting with "U" is queried with GetOrderState and any other prefix with
     * GetTempOrderState, both with request code 0. The reply arrives in onSuccess. The type-6000
     * event carrying the order number is posted right after the request is sent, before any reply.
     */
    private void checkOrderStatus() {
        if (orderId.substring(0, 1).equals("U")) {
            sendParams(apiAskService.GetOrderState(orderId), 0);
        } else {
            sendParams(apiAskService.GetTempOrderState(orderId), 0);
        }
        OrderEventMsg msg = new OrderEventMsg();
        msg.setType(6000);
        msg.setNo(orderId);
        EventBus.getDefault().post(msg);
    }

    @Override
    public void ResumeDatas() {
        // onPause has already reloaded the WeChat pay page by now. The flag is cleared after
        // asking, so the dialog appears once per WeChat launch. Any other return clears the pause
        // flag, so a pay link chosen afterwards still opens its app.
        if (isWxPay) {
            setPayStatus();
            isWxPay = false;
        } else {
            isPause = false;
        }
    }

    /**
     * Runs when WeChat comes to the front. The WebView then loads the stored WeChat pay URL, and
     * isPause keeps the reloaded page's WeChat link from launching the app again while the user is
     * away.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
        if (isWxPay) {
            webVip.loadUrl(SharedUtils.getWxPayUrl(this));
        }
    }

    /**
     * Does nothing when isAliPay is set. "支付已完成" starts the order-state query, and "重新支付" reloads
     * the payment page.
     */
    private void setPayStatus() {
        if (!isAliPay) {
            new XPopup.Builder(this)
                    .asConfirm("支付提醒", "确认支付是否已完成？",
                            "重新支付", "支付已完成",
                            new OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            System.out.println("status===="+SharedUtils.getPayStatusUrl(VipWebViewActivity.this)+"?id="+orderId);
                            checkOrderStatus();
                        }
                    }, new OnCancelListener() {
                        @Override
                        public void onCancel() {
                            getPayUrl();
                        }
                    }, false).show();
        }
    }

    /**
     * Clears isPause first, so that the WeChat link fired by the reloaded page can launch the app
     * again.
     */
    private void getPayUrl() {
        isPause = false;
        webVip.loadUrl(payWay);
    }

    /**
     * Every response body is wrapped in a Message. Only an OrderStateBean gets what = OrderState.
     * Other bodies keep what = 0 and fall through the handler's switch without effect.
     */
    @Override
    public void onSuccess(Response result, int stateCode) {
        super.onSuccess(result, stateCode);
        msg = new Message();
        if (result.body() instanceof OrderStateBean) {
            msg.what = OrderState;
        }
        msg.obj = result.body();
        handler.sendMessage(msg);
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 监听返回按键
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event closes the page. Repeat events from a held key go to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Enables JavaScript and DOM storage, which payment pages commonly need, and fits the page to
     * the screen width.
     */
    private void setWebViewParams() {
        webVip.getSettings().setJavaScriptEnabled(true);
        webVip.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webVip.getSettings().setDatabaseEnabled(true);
        webVip.getSettings().setDomStorageEnabled(true);
        webVip.getSettings().setUseWideViewPort(true);// 关键点
        webVip.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            webVip.getSettings().setAllowFileAccess(true);
        }

        webVip.getSettings().setPluginState(WebSettings.PluginState.ON);
        webVip.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The web flow reaching the status page triggers the same order-state check as the
                // dialog's confirm button.
                if (url.startsWith(payStatusUrl)) {
                    checkOrderStatus();
                }
                pbCash.setVisibility(View.GONE);
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                pbCash.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                System.out.println("url===="+"115======"+url);
                if (!StringUtils.isEmpty(url)) {
                    try {
                        if (url.startsWith("weixin://wap/pay?")) {//微信支付地址=weixin://wap/pay?
                            isWxPay = true;
                        }
                        if (url.startsWith("weixin://wap/pay?") || url.startsWith("alipays://")) {//调起微信或支付宝
                            if (url.startsWith("alipays://")) {
                                // An Alipay link always launches its app, even after a pause.
                                isPause = false;
                            }
                            if (!isPause) {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(url));
                                Jump(intent);
                                isPay = true;
                            }
                            if(url.startsWith("http://pay.example/pages/paystatus/paystatus")){
                                System.out.println("======223======");
                                if(!isVip) {
                                    checkOrderStatus();
                                }
                            }
                            // Returning true stops the WebView from trying to load the app scheme
                            // itself.
                            return true;
                        }
                    } catch (Exception ex) {

                    }
                }
                // Any other URL, or a launch that threw, gets default loading.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                System.out.println("url===="+"143======"+request.getUrl().toString());
                if (!StringUtils.isEmpty(request.getUrl().toString())) {
                    try {
                        if (request.getUrl().toString().startsWith("weixin://wap/pay?")) {//微信支付地址=weixin://wap/pay?
                            isWxPay = true;
                        }
                        if (request.getUrl().toString().startsWith("weixin://wap/pay?") || request.getUrl().toString().startsWith("alipays://")) {//调起微信或支付宝
                            if (request.getUrl().toString().startsWith("alipays://")) {
                                isPause = false;
                            }
                            if (!isPause) {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setData(request.getUrl());
                                Jump(intent);
                                isPay = true;
                            }
                            return true;
                        }
                    } catch (Exception ex) {

                    }
                }
                return super.shouldOverrideUrlLoading(view, request);
            }
        });

        webVip.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Drives the progress bar. onPageStarted and onPageFinished show and hide it.
                pbCash.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

            }
        });
    }
}
