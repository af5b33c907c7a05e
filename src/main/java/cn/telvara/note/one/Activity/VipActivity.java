/*
 * Hosts the membership purchase page: a bundled HTML page in a WebView receives user, coupon, plan
 * and review data through JavaScript calls, and calls back into executeCallback for agreements,
 * payment and coupon claims. Network results arrive in onSuccess, which tags each one by its
 * response type and hands it to a main-thread Handler that drives the next step. Payment runs as a
 * chain: the PAY callback opens the pay-way popup, a pay-way click creates an order, the order
 * number picks a link request, and the returned link opens VipWebViewActivity. Shared state lives
 * in UserContact statics and SharedUtils storage, and JavaScript pushed before the page has
 * finished loading is retried until it has.
 */
package cn.telvara.note.one.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.motion.utils.Oscillator;

import cn.telvara.note.one.Listener.OnPaywayListener;
import cn.telvara.note.one.R;
import cn.telvara.note.one.Utils.VipLists;
import cn.telvara.note.one.View.PayWayView;

import com.google.gson.Gson;
import com.longtu.base.util.StringUtils;
import com.lxj.xpopup.XPopup;
import com.telririx.bklib.activity.BaseActivity;
import com.telririx.bklib.bean.CouponBean;
import com.telririx.bklib.bean.CreateOrderNum;
import com.telririx.bklib.bean.EvaluationInfoBean;
import com.telririx.bklib.bean.GetCouponBean;
import com.telririx.bklib.bean.JsUserCoupon;
import com.telririx.bklib.bean.JsUserInfo;
import com.telririx.bklib.bean.JsVipBean;
import com.telririx.bklib.bean.JsVipEvaluationBean;
import com.telririx.bklib.bean.JsVipListBean;
import com.telririx.bklib.bean.OrderLinkBean;
import com.telririx.bklib.bean.QiyuCustomerBean;
import com.telririx.bklib.bean.QiyuCustomerOnlineBean;
import com.telririx.bklib.bean.UserCouponBean;
import com.telririx.bklib.bean.UserCouponListBean;
import com.telririx.bklib.bean.VipListBean;
import com.telririx.bklib.flyn.StatusBarUtil;
import com.telririx.bklib.utils.DateUtils;
import com.telririx.bklib.utils.EncodingUtils;
import com.telririx.bklib.utils.SharedUtils;
import com.telririx.bklib.utils.UserContact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Response;

public class VipActivity extends BaseActivity implements OnPaywayListener {
    /**
     * Name under which this activity is exposed to page scripts, so the page reaches
     * executeCallback through this object.
     */
    private static final String JS_CALLBACK = "JAVAVIP";
    /**
     * Callback types the page passes as the first argument of executeCallback.
     */
    private static final String AGREEMENT = "AGREEMENT";
    private static final String PAY = "PAY";
    private static final String COUPON = "COUPONGET";
    private static final String USERCUSTOMER = "user-customer";
    /**
     * Handler message codes that onSuccess picks from the response body type; the customer-status
     * result uses the literal 1 rather than a named code.
     */
    private static final int Viplist = 20005;
    private static final int CreateOrder = 20006;
    private static final int OrderLink = 20007;
    private static final int CouponList = 20008;
    private static final int SetCoupon = 20009;
    /**
     * Bundled page loaded in initDatas; only a finished load of exactly this URL marks the page
     * ready for exec.
     */
    private static final String SETUP_HTML = "file:///android_asset/vip.html";
    private static final String ONCLICK = "onclick";
    private static final String OPENVIP = "open-vip";
    /**
     * Keys the page sends with an AGREEMENT callback, mapped to pages in goJump.
     */
    private static final String VIPAGREEMENT = "1";
    private static final String USERAGREEMENT = "2";
    private static final String USERPRIVACY = "3";


    private ImageButton backBtn;
    private TextView navTitle;
    private WebView webVip;
    private PayWayView payWayView;
    private VipListBean vipListBean;
    private CreateOrderNum createOrderNum;
    private OrderLinkBean orderLinkBean;
    private GetCouponBean getCouponBean;
    private QiyuCustomerOnlineBean qiyuBean;
    private Message msg;
    /**
     * Set to ALI or WX by the pay-way clicks before an order is created, and read when the order
     * link arrives to decide whether the link is wrapped.
     */
    private String payWay;
    private String payLink;
    /**
     * Gate for exec: true only while the last finished page load was SETUP_HTML.
     */
    private boolean isReady = false;
    /**
     * Whether the current user has already claimed the coupon; set by setVip from stored counts
     * and by the COUPONGET callback.
     */
    private boolean hasCoupon = false;
    /**
     * Chosen plan id and the coupon sent with payment; couponId is zeroed for prices below 48 when
     * the link is requested.
     */
    private long shopId, couponId;
    /**
     * Price of the chosen plan, and the stored claim count for this user, where 1 means claimed.
     */
    private int price, CouponNum;
    /**
     * Starts true and is only ever cleared, so once the status check falls back to the second
     * customer page it stays there for this activity instance.
     */
    private boolean isQiyu = true;

    /**
     * Coupon claim entries appended on each successful claim; the whole list replaces the stored
     * JSON, and it starts empty for each activity instance.
     */
    List<UserCouponBean> list = new ArrayList<>();

    /**
     * Bound to the main looper, so every response tagged in onSuccess is processed, and the page
     * updated, on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Viplist:
                    // Caches the plan list in UserContact so a later visit can skip the request in
                    // setDatas, then pushes everything to the page.
                    vipListBean = (VipListBean) msg.obj;
                    if (vipListBean.getData() != null) {
                        UserContact.listVips = vipListBean.getData();
                        setVip();
                    }
                    break;
                // CouponBean results are tagged but need no action here.
                case CouponList:
                    break;
                case 1:
                    // Customer-service status: with state code 0, an empty list clears isQiyu, and
                    // so does a first entry whose status is not 1 when the data code is 200 or the
                    // message is success in any case; the flag then picks between the two customer
                    // pages. A non-zero state code opens neither.
                    qiyuBean = (QiyuCustomerOnlineBean) msg.obj;
                    if (qiyuBean.getStateCode() == 0) {
                        if (qiyuBean.getData().getList() != null && qiyuBean.getData().getList().size() > 0) {
                            QiyuCustomerBean customerBean = qiyuBean.getData().getList().get(0);
                            if (qiyuBean.getData().getCode() == 200 || qiyuBean.getData().getMessage().toLowerCase().equals("success")) {
                                if (qiyuBean.getData().getList() == null || qiyuBean.getData().getList().size() == 0) {
                                    isQiyu = false;
                                } else {
                                    if (customerBean.getStatus() != 1) {
                                        isQiyu = false;
                                    }
                                }
                            }
                        } else {
                            isQiyu = false;
                        }
                        if (isQiyu) {
                            goCustomer();
                        } else {
                            goWxCustomer();
                        }
                    }
                    break;
                case CreateOrder:
                    createOrderNum = (CreateOrderNum) msg.obj;
                    if (createOrderNum != null && createOrderNum.getData() != null) {
                        // Order numbers starting with U request the regular order link; any other
                        // first letter requests the temporary-order link. For example, U123 goes
                        // to goPay and T123 to goTempPay.
                        if (createOrderNum.getData().getNo().substring(0, 1).equals("U")) {
                            goPay();
                        } else {
                            goTempPay();
                        }
                    }
                    break;
                case OrderLink:
                    orderLinkBean = (OrderLinkBean) msg.obj;
                    if (orderLinkBean != null && orderLinkBean.getData() != null) {
                        // For any pay way other than ALI, the H5 link is URL-encoded and embedded
                        // as a parameter of a fixed pay page before being handed on.
                        payLink = orderLinkBean.getData().getH5_url();
                        Intent intent = new Intent(VipActivity.this, VipWebViewActivity.class);
                        if (!payWay.equals("ALI")) {
                            payLink = "http://m.app.paypage.example/pages/wxpay/wxpay?payUrl=" + EncodingUtils.encodeURIComponent(payLink);
                        }
                        // The payment page gets the link, the pay way and the order number from
                        // the earlier CreateOrder response, so createOrderNum must still hold that
                        // order.
                        intent.putExtra("payWay", payLink);
                        intent.putExtra("payType", payWay);
                        intent.putExtra("orderId", createOrderNum.getData().getNo());
                        Jump(intent);
                    }
                    break;
                case SetCoupon:
                    getCouponBean = (GetCouponBean) msg.obj;
                    if (getCouponBean != null) {
                        // State code 0 means the claim succeeded. For a signed-in user, an entry
                        // with count 1 for their unionId is recorded, written to SharedUtils and
                        // read back into UserContact, so setVip finds it later.
                        if (getCouponBean.getStateCode() == 0) {
                            if (UserContact.userBean != null) {
                                UserCouponListBean userCouponListBean = new UserCouponListBean();
                                UserCouponBean userCouponBean = new UserCouponBean();
                                userCouponBean.setUnionId(UserContact.userBean.getUnionid());
                                userCouponBean.setCouponNum(1);
                                list.add(userCouponBean);
                                userCouponListBean.setData(list);
                                String couponInfo = new Gson().toJson(userCouponListBean);
                                SharedUtils.setCouponNum(VipActivity.this, couponInfo);
                                UserContact.userCouponListBean = new Gson().fromJson(SharedUtils.getCouponNum(VipActivity.this), UserCouponListBean.class);
                            }
                            // Keeps the id returned by the server for the next payment.
                            couponId = getCouponBean.getData().getId();
                            Log.d(Oscillator.TAG, "getCouponBean: " + couponId);
                            // Tells the page the coupon is now received by sending the cached
                            // coupon info with isReceive 1; with no coupon info cached, a coupon
                            // object without those fields set is sent.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    JsVipBean jsVipBean = new JsVipBean();
                                    JsUserCoupon couponBean = new JsUserCoupon();
                                    if (UserContact.couponInfoBean != null) {
                                        couponBean.setId(UserContact.couponInfoBean.getId());
                                        couponBean.setFaceVal(UserContact.couponInfoBean.getFaceVal());
                                        couponBean.setFullVal(UserContact.couponInfoBean.getFullVal());
                                        couponBean.setVaildTime(UserContact.couponInfoBean.getVaildTime());
                                        couponBean.setIsReceive(1);
                                    }
                                    jsVipBean.setCoupon(couponBean);
                                    exec("VIP.setIsObtainCoupon('" + new Gson().toJson(jsVipBean.getCoupon()) + "');");
                                }
                            });
                        }
                    }
                    break;
            }


        }
    };

    /**
     * Builds the page's view model and pushes it as JavaScript calls for user info, coupon, plan
     * lists and reviews, each serialized with Gson and passed as a quoted string. User info is
     * filled only when signed in; its VIP flag is 1 when the end time is later than now, 0
     * otherwise, and unset without a VIP record.
     */
    private void setVip() {
        int size = UserContact.listVips.size();
        JsVipBean jsVipBean = new JsVipBean();
        JsUserInfo userBean = new JsUserInfo();
        if (UserContact.userBean != null) {
            userBean.setAvatarUrl(UserContact.userBean.getUserAvatar().getImgUrl());
            userBean.setNickname(UserContact.userBean.getNickname());
            userBean.setUserType(UserContact.userBean.getUserType());
            userBean.setId(UserContact.userBean.getId());
            if (UserContact.userBean.getUserVip() != null) {
                if (UserContact.userBean.getUserVip().getVipEndTime() > DateUtils.getCurrentTime(true)) {
                    userBean.setIsUserVip(1);
                } else {
                    userBean.setIsUserVip(0);
                }
            }
            jsVipBean.setUserInfo(userBean);
            exec("VIP.setUserInfo('" + new Gson().toJson(jsVipBean.getUserInfo()) + "');");
        }
        JsUserCoupon couponBean = new JsUserCoupon();
        if (UserContact.couponInfoBean != null) {
            couponBean.setId(UserContact.couponInfoBean.getId());
            couponBean.setFaceVal(UserContact.couponInfoBean.getFaceVal());
            couponBean.setFullVal(UserContact.couponInfoBean.getFullVal());
            couponBean.setVaildTime(UserContact.couponInfoBean.getVaildTime());

            // The claim count comes from the first stored entry whose unionId matches the current
            // user; no match, no stored list, or any exception, including no signed-in user or
            // nothing stored, gives 0. Example: stored [{unionId A, count 1}] with user A gives
            // hasCoupon true and isReceive 1.
            String couponNUm = SharedUtils.getCouponNum(VipActivity.this);
            UserCouponListBean userCouponListBean = new Gson().fromJson(couponNUm, UserCouponListBean.class);
            Log.e(Oscillator.TAG, "setVip: " + CouponNum);
            try {
                List<UserCouponBean> cpList = userCouponListBean.getData(); // the stored list: the static is empty after a restart
                if (cpList != null) {
                    for (int i = 0; i < cpList.size(); i++) {
                        UserCouponBean userCouponBean = cpList.get(i);
                        if (UserContact.userBean.getUnionid().equals(userCouponBean.getUnionId())) {
                            if (userCouponBean.getCouponNum() == 1) {
                                hasCoupon = true;
                            } else {
                                hasCoupon = false;
                            }
                            CouponNum = userCouponBean.getCouponNum();
                            break;
                        } else {
                            hasCoupon = false;
                            CouponNum = 0;
                        }
                    }
                } else {
                    hasCoupon = false;
                    CouponNum = 0;
                }
            } catch (Exception e) {
                hasCoupon = false;
                CouponNum = 0;
            }


            couponBean.setIsReceive(CouponNum);
        }
        // Reviews are copied field by field from the cached list; a missing or empty cache sends
        // an empty list.
        List<JsVipEvaluationBean> evaluationBeans = new ArrayList<>();
        if (UserContact.evaList != null && UserContact.evaList.size() > 0) {
            for (int i = 0; i < UserContact.evaList.size(); i++) {
                EvaluationInfoBean evaluationInfoBean = UserContact.evaList.get(i);
                JsVipEvaluationBean vipEvaluationBean = new JsVipEvaluationBean();
                vipEvaluationBean.setAvatarUrl(evaluationInfoBean.getAvatarUrl());
                vipEvaluationBean.setNickname(evaluationInfoBean.getNickname());
                vipEvaluationBean.setContents(evaluationInfoBean.getContents());
                evaluationBeans.add(vipEvaluationBean);
            }
        }
        Log.e(Oscillator.TAG, "setVip123123: " + new Gson().toJson(jsVipBean.getCoupon()));
        // The plan list sent to the page comes from VipLists, not from the cached server data.
        List<JsVipListBean> vipListBeans = VipLists.getVipLists();
        jsVipBean.setCoupon(couponBean);
        jsVipBean.setVipLists(vipListBeans);
        jsVipBean.setVipEvaluationList(evaluationBeans);
        exec("VIP.setCouponInfo('" + new Gson().toJson(jsVipBean.getCoupon()) + "');");
        exec("VIP.setVipLists('" + new Gson().toJson(jsVipBean.getVipLists()) + "');");
        // When no user is signed in, the user info was never set, so Gson serializes it as null.
        exec("VIP.setUserInfo('" + new Gson().toJson(jsVipBean.getUserInfo()) + "');");
        exec("VIP.setCommentsLists('" + new Gson().toJson(jsVipBean.getVipEvaluationList()) + "');");
        // Marks the coupon as obtained on the page for a user who has already claimed it.
        if (hasCoupon) {
            exec("VIP.setIsObtainCoupon()");
        }

    }

    @Override
    public void ResumeDatas() {
        super.ResumeDatas();
        JsVipBean jsVipBean = new JsVipBean();
        JsUserInfo userBean = new JsUserInfo();
        if (UserContact.userBean != null) {
            userBean.setAvatarUrl(UserContact.userBean.getUserAvatar().getImgUrl());
            userBean.setNickname(UserContact.userBean.getNickname());
            userBean.setUserType(UserContact.userBean.getUserType());
            userBean.setId(UserContact.userBean.getId());
            if (UserContact.userBean.getUserVip() != null) {
                if (UserContact.userBean.getUserVip().getVipEndTime() > DateUtils.getCurrentTime(true)) {
                    userBean.setIsUserVip(1);
                } else {
                    userBean.setIsUserVip(0);
                }
            }
            jsVipBean.setUserInfo(userBean);
            exec("VIP.setUserInfo('" + new Gson().toJson(jsVipBean.getUserInfo()) + "');");
        }


    }

    /**
     * Requests the payment link for an order whose number does not start with U. Prices below 48
     * send coupon 0: a price of 30 drops the coupon, while 48 keeps it.
     */
    private void goTempPay() {
        params = new HashMap<>();
        if (price < 48) {
            couponId = 0L;
        }
        sendParams(apiAskService.CreateTempOrderLink(payWay, createOrderNum.getData().getNo(), couponId, "telririx", "MWEB", 0), 0);
    }

    /**
     * Same as goTempPay, but for U orders, through the regular order-link request.
     */
    private void goPay() {
        params = new HashMap<>();
        if (price < 48) {
            couponId = 0L;
        }
        sendParams(apiAskService.CreateOrderLink(payWay, createOrderNum.getData().getNo(), couponId, "telririx", "MWEB", 0), 0);
    }

    /**
     * Opens the first customer page, chosen when the status check leaves isQiyu set.
     */
    private void goCustomer() {
        Intent intent = new Intent(VipActivity.this, CustomerActivity.class);
        intent.putExtra("url", "http://m.common.vendor.example/pages/customer/customer");
        Jump(intent);

    }

    /**
     * Fallback customer page, used once isQiyu has been cleared.
     */
    private void goWxCustomer() {
        Intent intent = new Intent(VipActivity.this, CustomerActivity.class);
        intent.putExtra("url", "http://m.common.vendor.example/pages/customerWX/customerWX");
        Jump(intent);
    }

    @Override
    public void onClick(View view) {
        // The back button is the only view given this listener, in setListener.
        if (view.getId() == R.id.ibtnBack) {
            finish();

        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_vip);

    }

    @Override
    public void initViews() {
        StatusBarUtil.setStatusBarLightMode(this, Color.WHITE);
        webVip = (WebView) findViewById(R.id.webVip);
        backBtn = (ImageButton) findViewById(R.id.ibtnBack);
        navTitle = (TextView) findViewById(R.id.tvTitle);
        // The pay-way popup is created once and reused by each PAY callback; its listener is
        // attached in setListener.
        payWayView = new PayWayView(this);

    }

    @Override
    public void initDatas() {
        // The clients and the script interface must be installed before the load, or
        // onPageFinished would not set isReady and the page could not call back.
        setWebViewParams();
        webVip.loadUrl(SETUP_HTML);
    }

    @Override
    public void setDatas() {
        navTitle.setText("会员充值");
        // With a cached plan list or cached coupon info, the page is filled at once; otherwise
        // both are requested and the page is filled when the plan list arrives.
        if (UserContact.listVips != null && UserContact.listVips.size() > 0 || UserContact.couponInfoBean != null) {
            setVip();
        } else {
            getVipLists();
            getCoupon();
        }


    }

    private void getVipLists() {
        sendParams(apiAskService.Get_Viplists("todo_one"), 0);
    }

    private void getCoupon() {
        sendParams(apiAskService.Get_Coupon(5), 0);
    }

    private void setWebViewParams() {
        webVip.setWebChromeClient(new WebChromeClient());
        webVip.getSettings().setJavaScriptEnabled(true);
        // Exposes this activity to page scripts under JAVAVIP; only methods annotated with
        // @JavascriptInterface, here executeCallback, are callable from the page.
        webVip.addJavascriptInterface(this, JS_CALLBACK);
        webVip.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webVip.getSettings().setDatabaseEnabled(true);
        webVip.getSettings().setDomStorageEnabled(true);
        webVip.getSettings().setUseWideViewPort(true);
        webVip.getSettings().setLoadWithOverviewMode(true);
        webVip.getSettings().setPluginState(WebSettings.PluginState.ON);
        // isReady follows the last finished load, so navigating to any other URL closes the exec
        // gate until SETUP_HTML finishes again.
        webVip.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (url.equalsIgnoreCase(SETUP_HTML)) {
                    isReady = true;
                } else {
                    isReady = false;
                }

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

        });
        // Replaces the plain chrome client set above: page titles become the activity title, and
        // console messages go to the log.
        webVip.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (!StringUtils.isEmpty(title)) {
                    setTitle(title);
                }
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.e(Oscillator.TAG, "onConsoleMessage: " + consoleMessage.message());
                return super.onConsoleMessage(consoleMessage);
            }


        });
    }


    /**
     * 网页回调
     * AGREEMENT	打开协议页面
     * PAY	选择支付方式
     * COUPONGET	领取优惠券
     *
     * @param type
     * @param key
     */
    @JavascriptInterface
    public void executeCallback(String type, String key) {
        Log.e(Oscillator.TAG, "executeCallback: " + type + "   " + key);
        switch (type) {
            case AGREEMENT:
                goJump(key);
                break;
            case PAY:
                try {
                    // PAY keys are JSON whose vip field is itself a JSON string holding the plan
                    // id and price. With a claimed coupon (count 1) and a price of at least 48,
                    // the coupon is attached and its claim request sent again before the pay-way
                    // popup opens; any parse failure skips the popup.
                    JSONObject payJson = new JSONObject(key);
                    JSONObject info = new JSONObject(payJson.getString("vip"));
                    shopId = info.getLong("id");
                    price = info.getInt("price");
                    if (hasCoupon) {
                        if (CouponNum == 1 && price >= 48) {
                            Log.e(Oscillator.TAG, "executeCallback: 已经领取了优惠券");
                            couponId = UserContact.couponInfoBean.getId();
                            if (UserContact.userBean == null) {
                                setTempCoupon();
                            } else {
                                setCoupon();
                            }
                        }
                    }
                    Log.d("TAG", "executeCallback: payWay = " + shopId + price);
                    new XPopup.Builder(this).asCustom(payWayView).show();
                } catch (Exception e) {
                }
                break;
            case COUPON:
                try {
                    // COUPONGET keys are JSON holding the coupon id; signed-out users claim
                    // through the temporary request. hasCoupon is set right after sending, before
                    // the server replies, and a parse failure leaves it unchanged.
                    JSONObject couponJson = new JSONObject(key);
                    couponId = couponJson.getLong("id");
                    if (UserContact.userBean == null) {
                        setTempCoupon();
                    } else {
                        setCoupon();
                    }
                    hasCoupon = true;
                } catch (Exception e) {
                }
                break;

        }
    }

    private void setCoupon() {
        // Claims couponId for the signed-in user.
        sendParams(apiAskService.Set_Coupom(couponId), 0);
    }

    private void setTempCoupon() {
        // Claim for a signed-out user, identified by the user id kept in SharedUtils.
        sendParams(apiAskService.SetTempCoupom("todo_one", couponId, SharedUtils.getUserID(this)), 0);
    }

    private void createOrder() {
        // Order for a signed-in user: type 1 with the chosen plan id as keyId; a CreateOrderNum
        // response is then handled in the CreateOrder case.
        params = new HashMap<>();
        params.put("type", "1");
        params.put("keyId", shopId);
        params.put("source", "记事本①");
        sendParams(apiAskService.CreateOrderNum(params), 0);
    }

    private void createTempOrder() {
        // Signed-out variant of createOrder that also sends the stored user id as codeId.
        params = new HashMap<>();
        params.put("codeId", SharedUtils.getUserID(this));
        params.put("type", "1");
        params.put("keyId", shopId);
        params.put("source", "记事本①");
        sendParams(apiAskService.CreateTempOrderNum("todo_one", params), 0);
    }

    private void goJump(String key) {
        // Empty keys, and keys other than 1, 2 and 3, open nothing. Key 1 opens the membership
        // agreement, while 2 and 3 also pass type 1 to WebPreviewActivity.
        if (StringUtils.isEmpty(key)) return;
        switch (key) {
            case VIPAGREEMENT:
                intent = new Intent(VipActivity.this, WebPreviewActivity.class);
                intent.putExtra("url", "https://m.common.vendor.example/pages/vprotocol/vprotocol?name=" + getString(R.string.app_name));
                intent.putExtra("title", "会员服务协议");
                Jump(intent);
                break;
            case USERAGREEMENT:
                intent = new Intent(VipActivity.this, WebPreviewActivity.class);
                intent.putExtra("title", "服务协议");
                intent.putExtra("type", 1);
                intent.putExtra("url", "http://static.m.vendor.example/m/doc/protocol.html?name=" + getString(R.string.app_name) + "&a=a2");
                Jump(intent);
                break;
            case USERPRIVACY:
                intent = new Intent(VipActivity.this, WebPreviewActivity.class);
                intent.putExtra("title", "隐私政策");
                intent.putExtra("type", 1);
                intent.putExtra("url", "http://static.m.vendor.example/m/doc/privacy.html?name=" + getString(R.string.app_name) + "&a=a2");
                Jump(intent);
                break;
        }
    }

    private void getCustomerState() {
        // Points the secondary API at another host before asking for the customer-service status;
        // the reply is handled as message code 1.
        initOtherApi("https://api.redis.vendor.example");
        sendParams(otherApiService.customerOnline(), 0);
    }

    @Override
    public void onSuccess(Response response, int tag) {
        super.onSuccess(response, tag);
        // A fresh Message is built on each call, because a sent Message belongs to the queue until
        // it is handled. A body of any other type keeps code 0, which no case handles.
        msg = new Message();
        if (response.body() instanceof VipListBean) {
            msg.what = Viplist;
        } else if (response.body() instanceof CreateOrderNum) {
            msg.what = CreateOrder;
        } else if (response.body() instanceof OrderLinkBean) {
            msg.what = OrderLink;
        } else if (response.body() instanceof CouponBean) {
            msg.what = CouponList;
        } else if (response.body() instanceof GetCouponBean) {
            msg.what = SetCoupon;
        } else if (response.body() instanceof QiyuCustomerOnlineBean) {
            msg.what = 1;
        }
        msg.obj = response.body();
        handler.sendMessage(msg);
    }

    @Override
    public void setListener() {
        backBtn.setOnClickListener(this);
        payWayView.setOnPaywayListener(this);
    }

    protected void exec(final String trigger) {
        // Until the page has finished loading, the same script is retried every 100 ms, so calls
        // made right after loadUrl, such as from setDatas, still reach the page.
        if (isReady) {
            execJavaScript(trigger);
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    exec(trigger);
                }
            }, 100);
        }
    }

    private void execJavaScript(String js) {
        // Runs the script through evaluateJavascript on KitKat and later, and by loading a
        // javascript: URL on older versions.
        String exec = "javascript:" + js;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webVip.evaluateJavascript(exec, null);
        } else {
            webVip.loadUrl(exec);
        }
    }

    @Override
    public void clickAliPay() {
        // Both pay-way clicks set payWay first, because the OrderLink case reads it when the link
        // arrives; signed-out users get a temporary order.
        Log.e(Oscillator.TAG, "clickAliPay: ALI");
        payWay = "ALI";
        if (UserContact.userBean == null) {
            createTempOrder();
        } else {
            createOrder();
        }

    }

    @Override
    public void clickWxPay() {
        // WX orders have their link wrapped in the OrderLink case.
        payWay = "WX";
        if (UserContact.userBean == null) {
            createTempOrder();
        } else {
            createOrder();
        }
    }
}
