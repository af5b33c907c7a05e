/*
 * Hosts the customer-service chat as a web page and picks which chat page to show. initDatas
 * builds a chat URL from the signed-in user, the caller's extras and a product card, then asks an
 * online-status API. Replies reach onSuccess and are handed to the handler. If the first staff
 * entry is online the chat URL loads; otherwise a WeChat page or a QQ page loads. The WebView
 * opens QQ and WeChat links in those apps, and routes page file uploads through popups, the
 * picture library or a document list, answering the page through onUploadReceiveValue.
 */
package cn.telvara.note.one.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.telvara.note.one.Listener.OnOPenFileListener;
import cn.telvara.note.one.R;
import cn.telvara.note.one.Sqlite.DaoManager;
import cn.telvara.note.one.Utils.GlideEngine;
import cn.telvara.note.one.Utils.PictureSelectorEngineImp;
import cn.telvara.note.one.View.OpenFileView;
import cn.telvara.note.one.View.OpenVideoFileView;

import com.google.gson.Gson;
import com.longtu.base.util.FileUtils;
import com.longtu.base.util.StringUtils;
import com.longtu.base.util.ToastUtils;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.animators.AnimationType;
import com.luck.picture.lib.app.IApp;
import com.luck.picture.lib.app.PictureAppMaster;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.engine.PictureSelectorEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.style.PictureSelectorUIStyle;
import com.luck.picture.lib.style.PictureWindowAnimationStyle;
import com.luck.picture.lib.tools.SdkVersionUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.telririx.bklib.activity.BaseActivity;
import com.telririx.bklib.bean.CustomerGoodsDataBean;
import com.telririx.bklib.bean.CustomerListsBean;
import com.telririx.bklib.bean.QiyuCustomerOnlineBean;
import com.telririx.bklib.bean.UserBean;
import com.telririx.bklib.config.LocalConfig;
import com.telririx.bklib.flyn.StatusBarUtil;
import com.telririx.bklib.utils.DateUtils;
import com.telririx.bklib.utils.EncodingUtils;
import com.telririx.bklib.utils.SharedUtils;
import com.telririx.bklib.utils.UserContact;
import com.telririx.bklib.utils.ValidateUtils;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

public class CustomerActivity extends BaseActivity implements OnOPenFileListener, IApp {

    private ImageButton ibtnBack;

    private TextView navTitle;

    private WebView webCustomer;

    private ProgressBar pbCash;

    /**
     * Callback of the page's current file-upload request, kept from onShowFileChooser until a
     * result or cancel is delivered; onUploadReceiveValue clears it so each request is answered at
     * most once.
     */
    private ValueCallback uploadValueCallback;

    private OpenFileView openFileView;

    private OpenVideoFileView openVideoFileView;

    /**
     * Set when the user picks camera or gallery in the upload popup; the popup's dismiss callback
     * reads it to decide whether to cancel the upload, then resets it.
     */
    private boolean isPicture = false;

    private PictureSelectorUIStyle uiStyle;

    /**
     * Overwritten in initDatas by the "onlineQQ" extra, which may be null when the extra is
     * absent, and later by the QQ list reply or a tapped wpa.qq.com link.
     */
    private String onlineQQ = "123456789";

    private CustomerListsBean customerListsBean;

    private List<LocalMedia> selectList = new ArrayList<>();

    private String nickname = "";

    private String uid = "";

    private String avatarUrl = "";

    /**
     * Label sent as the chat's source parameter; defaults to the app name plus "-QQ" when the
     * caller gives none.
     */
    private String source;

    private String sourceUrl;

    /**
     * About page URL carrying the app name, description, version and logo as JSON; used as the
     * default sourceUrl and as the chat's sourceUrl parameter when there are no user rows.
     */
    private String sUrl;

    private CustomerGoodsDataBean goodsData;

    /**
     * CUS_PIC and CUS_VIDEO only choose which popup goSelectPicture shows; they are not activity
     * request codes.
     */
    private static final int CUS_PIC = 1000;

    private static final int CUS_VIDEO = 1001;

    /**
     * Request code for DocListsActivity; its result is handled by addDoc.
     */
    private static final int SELECT_DOC = 20001;

    /**
     * Appended to the chat URL as staffid; stays empty in this class.
     */
    private String staffid = "";

    /**
     * Chat URL built at the end of initDatas; loaded when a staff member is online and again in
     * onFailure.
     */
    private String url;

    /**
     * Key/value rows describing the user, serialized with Gson into the useinfo page URL passed as
     * the chat's sourceUrl parameter.
     */
    private List<UseBean> listUses;

    /**
     * WeChat API handle created in initDatas before the online check, because the handler's
     * fallback and openWxCustomer query it.
     */
    private IWXAPI iwxapi;

    private static final int CUSTOMERONLINE = 2001;

    private QiyuCustomerOnlineBean customerOnlineBean;

    /**
     * Static flag set to true in initDatas; no code here reads it or sets it back.
     */
    public static boolean isWbLoad = false;

    /**
     * Row shape for listUses; Gson writes its two fields as "key" and "val".
     */
    private class UseBean {
        private String key;

        private String val;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getVal() {
            return val;
        }

        public void setVal(String val) {
            this.val = val;
        }
    }

    /**
     * Any failed request, including the online-status call, falls back to loading the chat URL
     * directly; load errors are swallowed.
     */
    @Override
    public void onFailure(String URL, int ID) {
        super.onFailure(URL, ID);
        try {
            webCustomer.loadUrl(url);
        } catch (Exception e) {

        }
    }

    /**
     * Reused for every reply; onSuccess builds a fresh Message each time before sending it.
     */
    private Message msg;

    /**
     * Created with the looper of the thread that constructs the activity, normally the main
     * thread, so WebView loads from network replies run there.
     */
    private Handler handler = new Handler(Looper.myLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // QQ contact reply: the QQ page loads only for state code 0 with a non-empty
                // contact; in any other case nothing new loads.
                case 1:
                    customerListsBean = (CustomerListsBean) msg.obj;
                    if (customerListsBean != null) {
                        if (customerListsBean.getStateCode() == 0) {
                            if (customerListsBean.getData() != null) {
                                if (!StringUtils.isEmpty(customerListsBean.getData().getSuimi_customer())) {
                                    onlineQQ = customerListsBean.getData().getSuimi_customer();
                                    webCustomer.loadUrl("http://m.common.vendor.example/pages/customerQQ/customerQQ?qq=" + onlineQQ);
                                }
                            }
                        }
                    }
                    break;
                case CUSTOMERONLINE:
                    customerOnlineBean = (QiyuCustomerOnlineBean) msg.obj;
                    // Online only if state code is 0, data is present, code is 200 or message is
                    // "success" in any case, and the staff list is not empty.
                    boolean isOnline = false;
                    if (customerOnlineBean != null) {
                        if (customerOnlineBean.getStateCode() == 0) {
                            if (customerOnlineBean.getData() != null) {
                                if ((customerOnlineBean.getData().getCode() == 200 || "success".equalsIgnoreCase(customerOnlineBean.getData().getMessage()))
                                        && customerOnlineBean.getData().getList() != null && customerOnlineBean.getData().getList().size() != 0) {
                                    // only the first staff entry decides whether online service is available
                                    if (customerOnlineBean.getData().getList().get(0).getStatus() == 1) {
                                        isOnline = true;
                                    }
                                }
                            }
                        }
                    }

                    // Offline fallback order: the WeChat page when the stored WeChat preference is
                    // on and the app supports it, otherwise the QQ contact request.
                    if (isOnline) {
                        webCustomer.loadUrl(url);
                    } else {
                        if (SharedUtils.getWxCustomer(CustomerActivity.this)) {
                            setWxCustomer();
                        } else {
                            getCustomerQQ();
                        }
                    }
                    break;
            }
        }
    };

    private void setWxCustomer() {
        // Both conditions are needed: WeChat installed and its API level high enough for the
        // customer-service chat; otherwise QQ is used.
        if (iwxapi.isWXAppInstalled() && iwxapi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.SUPPORT_OPEN_CUSTOMER_SERVICE_CHAT) {
            webCustomer.loadUrl("http://m.common.vendor.example/pages/customerWx/customerWx?codeId=" + getPackageName());
        } else {
            getCustomerQQ();
        }
    }

    private void getCustomerQQ() {
        // The reply arrives in onSuccess as a CustomerListsBean and is handled by handler case 1.
        sendParams(apiAskService.customerLists(), 0);
    }

    @Override
    public void onSuccess(Response response, int ID) {
        super.onSuccess(response, ID);
        msg = new Message();
        if (response.body() instanceof CustomerListsBean) {
            msg.what = 1;
        } else if (response.body() instanceof QiyuCustomerOnlineBean) {
            msg.what = CUSTOMERONLINE;
        }
        msg.obj = response.body();
        handler.sendMessage(msg);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ibtnBack) {
            finish();
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_customer);
    }

    @Override
    public void initViews() {
        ibtnBack = (ImageButton) findViewById(R.id.ibtnBack);
        navTitle = (TextView) findViewById(R.id.tvTitle);
        webCustomer = (WebView) findViewById(R.id.webCustomer);
        pbCash = (ProgressBar) findViewById(R.id.pbCash);
        openFileView = new OpenFileView(this);
        openVideoFileView = new OpenVideoFileView(this);
    }

    @Override
    public void initDatas() {
        // Order matters here: the WebView is set up before any load, the stored user is restored
        // before UserContact.userBean is read, listUses is filled before the URL is built, and
        // iwxapi exists before the online check.
        StatusBarUtil.setStatusBarLightMode(this, Color.WHITE);
        onlineQQ = getIntent().getStringExtra("onlineQQ");
        source = getIntent().getStringExtra("source");
        sourceUrl = getIntent().getStringExtra("sourceUrl");
        goodsData = (CustomerGoodsDataBean) getIntent().getSerializableExtra("goodsData");
        isWbLoad = true;
        setWebViewParams();

        setLoginUser();

        listUses = new ArrayList<>();

        if (UserContact.userBean != null) {
            nickname = UserContact.userBean.getNickname();
            // The uid sent to the chat is the union id with a fixed prefix; with no signed-in user
            // uid stays empty.
            uid = "todo_one_" + UserContact.userBean.getUnionid();
            avatarUrl = UserContact.userBean.getUserAvatar() != null ? UserContact.userBean.getUserAvatar().getImgUrl() : "";
            setUseInfo();
        }
        if (StringUtils.isEmpty(source)) {
            source = getString(R.string.app_name) + "-QQ";
        }
        params = new HashMap<>();
        params.put("name", getString(R.string.app_name));
        params.put("desc", "文档创建编辑管理工具");
        params.put("version", "v " + UserContact.appVer);
        params.put("iconUrl", SharedUtils.getLogoUrl(this));
        // Gson writes params as a JSON object; it is not URL-encoded here, but it is encoded later
        // when it becomes the chat's sourceUrl parameter.
        sUrl = "http://m.apps.example/pages/about/about?appInfo=" + new Gson().toJson(params);

        if (StringUtils.isEmpty(sourceUrl)) {
            sourceUrl = sUrl;
        }

        // Without a caller-supplied card, a default product card shows the app name, version and
        // logo, linking to sourceUrl.
        if (goodsData == null) {
            goodsData = new CustomerGoodsDataBean();
            goodsData.setSendByUser(0);
            goodsData.setActionText("发送咨询");
            goodsData.setActionTextColor("#fd3456");
            goodsData.setTitle(getString(R.string.app_name));
            goodsData.setDesc("v " + UserContact.appVer);
            goodsData.setPicture(SharedUtils.getLogoUrl(this));
            goodsData.setNote("查看");
            goodsData.setUrl(sourceUrl);
        }

        // The sourceUrl parameter is the useinfo page when user rows exist, else the about page;
        // the sourceUrl field only goes into goodsData. With no user, name, uid and avatarUrl are
        // all empty, giving "?name=&uid=&avatarUrl=&source=...".
        url = SharedUtils.getCustomerUrl(this) + "?name=" + (StringUtils.isEmpty(nickname) ? "" : EncodingUtils.encodeURIComponent(nickname)) +
                "&uid=" + uid + "&avatarUrl=" + (!StringUtils.isEmpty(avatarUrl) ? EncodingUtils.encodeURIComponent(avatarUrl) : "")
                + "&source=" + EncodingUtils.encodeURIComponent(source) + "&sourceUrl=" + EncodingUtils.encodeURIComponent(listUses.size() > 0 ?
                "http://m.common.vendor.example/pages/useinfo/useinfo?userinfo=" + new Gson().toJson(listUses) : sUrl)
                + "&staffid=" + staffid + "&goodsData=" + EncodingUtils.encodeURIComponent(new Gson().toJson(goodsData));
        // Created before getCustomerOnline so the handler's WeChat checks can use it.
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        getCustomerOnline();
        initPicture();
    }

    private void openWxCustomer(String url) {
        if (!iwxapi.isWXAppInstalled()) {
            ToastUtils.show(this, "未安装微信");
            return;
        }
        if (iwxapi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.SUPPORT_OPEN_CUSTOMER_SERVICE_CHAT) {
            try {
                String corpId = "";
                String jumpUrl = "";
                // Without a "?" indexOf gives -1, so the whole link is parsed as the query.
                String paramStr = url.substring(url.indexOf("?") + 1);
                if (!StringUtils.isEmpty(paramStr)) {
                    String[] params = paramStr.split("&");
                    if (params != null && params.length > 0) {
                        for (String str : params) {
                            if (!StringUtils.isEmpty(str) && !StringUtils.isEmpty(str.trim())) {
                                String[] keys = str.trim().split("=");
                                if (keys != null && keys.length == 2 && !StringUtils.isEmpty(keys[0])) {
                                    if (keys[0].trim().toLowerCase().equals("corpid")) {
                                        corpId = keys[1];
                                    } else if (keys[0].trim().toLowerCase().equals("url")) {
                                        jumpUrl = EncodingUtils.decodeURIComponent(keys[1]);
                                    }
                                }
                            }
                        }
                    }
                }
                // A request is sent only when both values were found; otherwise the tap does
                // nothing.
                if (!StringUtils.isEmpty(corpId) && !StringUtils.isEmpty(jumpUrl)) {
                    WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                    req.corpId = corpId;
                    req.url = jumpUrl;
                    iwxapi.sendReq(req);
                }
            } catch (Exception e) {

            }
        }
    }

    private void setWebViewParams() {
        webCustomer.getSettings().setJavaScriptEnabled(true);

        webCustomer.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT); //默认使用缓存
        webCustomer.getSettings().setDatabaseEnabled(true); //开启 database storage API 功能
        webCustomer.getSettings().setDomStorageEnabled(true); //开启 DOM storage API 功能
        webCustomer.getSettings().setUseWideViewPort(true);//设置此属性，可任意比例缩放。
        webCustomer.getSettings().setLoadWithOverviewMode(true);

        // File access is turned on explicitly only from Android Q up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            webCustomer.getSettings().setAllowFileAccess(true);
        }
        webCustomer.getSettings().setPluginState(WebSettings.PluginState.ON); //支持插件
        // Shows the progress bar while a page loads and takes over QQ and WeChat links.
        webCustomer.setWebViewClient(new WebViewClient() {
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
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!StringUtils.isEmpty(url)) {
                    try {
                        if (url.startsWith("http://wpa.qq.com")) {
                            // Everything after "uin=" to the end of the link becomes onlineQQ and
                            // goes into the QQ app's chat link.
                            int start = url.indexOf("uin=");
                            if (start > -1) {
                                onlineQQ = url.substring(start + 4);
                            }
                            if (ValidateUtils.isQQClientAvailable(CustomerActivity.this)) {
                                String qqUrl = "mqqwpa://im/chat?chat_type=wpa&uin=" + onlineQQ;
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(qqUrl)));
                            } else {
                                ToastUtils.show(CustomerActivity.this, "未安装QQ");
                            }
                        }
                        if (url.toLowerCase().startsWith("wxcustomer://")) {
                            openWxCustomer(url);
                        }
                    } catch (Exception e) {

                    }
                }
                // Only the QQ and WeChat links are taken over; other links and redirects load here.
                return !StringUtils.isEmpty(url) && (url.startsWith("http://wpa.qq.com") || url.toLowerCase().startsWith("wxcustomer://"));
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final WebResourceRequest request) {
                if (!StringUtils.isEmpty(request.getUrl().toString())) {
                    try {
                        if (request.getUrl().toString().startsWith("http://wpa.qq.com")) {
                            int start = request.getUrl().toString().indexOf("uin=");
                            if (start > -1) {
                                onlineQQ = request.getUrl().toString().substring(start + 4);
                            }
                            if (ValidateUtils.isQQClientAvailable(CustomerActivity.this)) {
                                String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + onlineQQ;
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            } else {
                                ToastUtils.show(CustomerActivity.this, "未安装QQ");
                            }
                        }
                        if (request.getUrl().toString().toLowerCase().startsWith("wxcustomer://")) {
                            openWxCustomer(request.getUrl().toString());
                        }
                    } catch (Exception e) {

                    }
                }
                String link = request.getUrl().toString();
                return !StringUtils.isEmpty(link) && (link.startsWith("http://wpa.qq.com") || link.toLowerCase().startsWith("wxcustomer://"));
            }
        });
        webCustomer.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                pbCash.setProgress(newProgress);
            }

            @Override
            public void onPermissionRequest(PermissionRequest request) {
                super.onPermissionRequest(request);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                if (fileChooserParams != null && filePathCallback != null) {
                    Intent intent = fileChooserParams.createIntent();
                    // Stored before any picker opens so addReceive, addDoc or the popup's dismiss
                    // can answer it later.
                    uploadValueCallback = filePathCallback;
                    if (intent.getType().toLowerCase().equals("image/*")) {
                        goSelectPicture(CUS_PIC);
                    } else if (intent.getType().toLowerCase().equals("video/*")) {
                        goSelectPicture(CUS_VIDEO);
                    } else if (intent.getType().equals("*/*")) {
                        Intent intentDoc = new Intent(CustomerActivity.this, DocListsActivity.class);
                        Jump(intentDoc, SELECT_DOC);
                    } else {
                        filePathCallback.onReceiveValue(null);
                    }
                } else {
                    filePathCallback.onReceiveValue(null);
                }
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Page titles containing "vendor." are skipped, keeping the previous title.
                if (!StringUtils.isEmpty(title) && title.indexOf("vendor.") < 0) {
                    setTitle(title);
                }
            }
        });
    }

    /**
     * Shows the image or video popup; dismissing it without choosing camera or gallery cancels the
     * pending upload with null.
     */
    private void goSelectPicture(int requestCode) {
        new XPopup.Builder(this).setPopupCallback(new SimpleCallback() {
            @Override
            public void onDismiss(BasePopupView popupView) {
                if (!isPicture) {
                    onUploadReceiveValue(null);
                }
                isPicture = false;
            }
        }).asCustom(requestCode == CUS_PIC ? openFileView : openVideoFileView).show();
    }

    /**
     * Restores the signed-in user from the stored JSON when no user is in memory; with nothing
     * stored, userBean stays null and no user rows are built.
     */
    private void setLoginUser() {
        if (UserContact.userBean == null) {
            if (!StringUtils.isEmpty(SharedUtils.getUserInfo(this))) {
                UserContact.userBean = new Gson().fromJson(SharedUtils.getUserInfo(this), UserBean.class);
                DaoManager.getInstance(this).addUser();
            }
        }
    }

    @Override
    public void setDatas() {
        navTitle.setText("客服中心");
    }

    @Override
    public void setListener() {
        ibtnBack.setOnClickListener(this);
        openFileView.setOnOPenFileListener(this);
        openVideoFileView.setOnOPenFileListener(this);
    }

    /**
     * Builds the user rows; only called when UserContact.userBean is non-null. Membership compares
     * vipEndTime, in seconds, with the current time in seconds: an end time 100 seconds ahead
     * gives "会员用户", one in the past gives "到期用户", and no VIP record gives "普通用户".
     */
    private void setUseInfo() {
        UseBean bean = new UseBean();
        bean.setKey("昵称");
        bean.setVal(nickname);
        listUses.add(bean);

        bean = new UseBean();
        bean.setKey("手机号");
        bean.setVal(UserContact.userBean.getUserBinding() != null && !StringUtils.isEmpty(UserContact.userBean.getUserBinding().getMobile()) ?
                UserContact.userBean.getUserBinding().getMobile() : "未绑定");
        listUses.add(bean);

        bean = new UseBean();
        bean.setKey("会员");
        bean.setVal(UserContact.userBean.getUserVip() != null ? (UserContact.userBean.getUserVip().getVipEndTime() > System.currentTimeMillis() / 1000 ?
                "会员用户" : "到期用户") : "普通用户");
        listUses.add(bean);

        // VIP-only rows. The type comes from the first plan in listVips with the user's vipId:
        // type 2, 3 or 6 map to quarter, half-year and year; any other type, or no match, keeps
        // "月度会员" and leaves the permission row empty.
        if (UserContact.userBean.getUserVip() != null) {
            bean = new UseBean();
            bean.setKey("类型");
            String content = "月度会员";
            String vipTemp = "";
            if (UserContact.listVips != null && UserContact.listVips.size() > 0) {
                int SIZE = UserContact.listVips.size();
                for (int i = 0; i < SIZE; i++) {
                    if (UserContact.listVips.get(i).getId() == UserContact.userBean.getUserVip().getVipId()) {
                        if (UserContact.listVips.get(i).getType() == 2) {
                            content = "季度会员";
                        } else if (UserContact.listVips.get(i).getType() == 3) {
                            content = "半年会员";
                        } else if (UserContact.listVips.get(i).getType() == 6) {
                            content = "年度会员";
                        }
                        // Permission text: a plan with tempNum 3 and tempType 0 gives "3次/月"; any
                        // nonzero tempType gives "天".
                        vipTemp = UserContact.listVips.get(i).getTempNum() + "次/" + (UserContact.listVips.get(i).getTempType() == 0 ? "月" : "天");
                        break;
                    }
                }
            }
            bean.setVal(content);
            listUses.add(bean);

            bean = new UseBean();
            bean.setKey("权限");
            bean.setVal(vipTemp);
            listUses.add(bean);

            bean = new UseBean();
            bean.setKey("记录");
            bean.setVal(UserContact.userBean.getUserVip().getVipRecord() + "次");
            listUses.add(bean);


            bean = new UseBean();
            bean.setKey("到期");
            bean.setVal(DateUtils.timeToDate(UserContact.userBean.getUserVip().getVipEndTime()));
            listUses.add(bean);
        }
    }

    private void getCustomerOnline() {
        // The other API's base URL must be set before otherApiService sends the online-status
        // call.
        initOtherApi("https://api.redis.vendor.example");
        sendParams(otherApiService.customerOnline(), 0);
    }

    private void initPicture() {
        // Registers this activity as the picture library's app, so getAppContext and
        // getPictureSelectorEngine serve it.
        PictureAppMaster.getInstance().setApp(this);
        uiStyle = PictureSelectorUIStyle.ofSelectTotalStyle();
        uiStyle.picture_top_titleArrowUpDrawable = R.mipmap.picture_icon_black_arrow_up;
        uiStyle.picture_top_titleArrowDownDrawable = R.mipmap.picture_icon_black_arrow_down;
        uiStyle.picture_album_checkDotStyle = R.drawable.picture_oval;
    }

    @Override
    public void onTakePhoto(int reqCode) {
        // Marks that an action was chosen so the popup's dismiss callback keeps the pending
        // upload.
        isPicture = true;
        goPictureSelector(reqCode);
    }

    @Override
    public void onSelectPhoto(int reqCode) {
        isPicture = true;
        goPictureSelector(reqCode);
    }

    private void goPictureSelector(int reqCode) {
        // The compressed copies are written to this folder, so it is created first.
        if (!FileUtils.isFolderExist(LocalConfig.customerPath)) {
            FileUtils.makeFolders(LocalConfig.customerPath);
        }

        // REQUEST_CAMERA: photo camera, 1088: video camera, 1008: video gallery, anything else: image gallery
        PictureSelectionModel model;
        PictureSelector ps = PictureSelector.create(this);
        if (reqCode == PictureConfig.REQUEST_CAMERA) {
            model = ps.openCamera(PictureMimeType.ofImage());
        } else if (reqCode == 1088) {
            model = ps.openCamera(PictureMimeType.ofVideo());
        } else if (reqCode == 1008) {
            model = ps.openGallery(PictureMimeType.ofVideo());
        } else {
            model = ps.openGallery(PictureMimeType.ofImage());
        }

        // Single selection with direct return, compression on and crop off; forResult(reqCode)
        // returns the pick under the same code that onActivityResult switches on.
        model.imageEngine(GlideEngine.createGlideEngine()).setPictureUIStyle(uiStyle).
                setPictureWindowAnimationStyle(PictureWindowAnimationStyle.ofDefaultWindowAnimationStyle()).
                isUseCustomCamera(false).compressSavePath(LocalConfig.customerPath).isPageStrategy(true).setRecyclerAnimationMode(AnimationType.DEFAULT_ANIMATION).
                maxSelectNum(5).minSelectNum(1).maxVideoSelectNum(1).imageSpanCount(3).isReturnEmpty(false).closeAndroidQChangeWH(true).
                closeAndroidQChangeVideoWH(!SdkVersionUtils.checkedAndroid_Q()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED).
                isOriginalImageControl(false).selectionMode(PictureConfig.SINGLE).
                isSingleDirectReturn(true).isPreviewImage(true).isPreviewVideo(true).isEnablePreviewAudio(true).
                isCamera(reqCode == PictureConfig.REQUEST_CAMERA).isZoomAnim(true).isEnableCrop(false).isCompress(true).
                synOrAsy(false).hideBottomControls(true).isGif(true).isWebp(false).isBmp(false).freeStyleCropEnabled(true).circleDimmedLayer(false).showCropFrame(true).showCropGrid(true).
                isOpenClickSound(false).cutOutQuality(90).minimumCompressSize(60).forResult(reqCode);
    }

    @Override
    public PictureSelectorEngine getPictureSelectorEngine() {
        return new PictureSelectorEngineImp();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks are handled too, so addReceive or addDoc can answer the page with null
        // when no file comes back.
        if (resultCode == RESULT_OK || resultCode == RESULT_CANCELED) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    selectList = PictureSelector.obtainMultipleResult(data);
                    addReceive(requestCode);
                    break;
                case PictureConfig.REQUEST_CAMERA:
                    selectList = PictureSelector.obtainMultipleResult(data);
                    addReceive(requestCode);
                    break;
                case 1008:
                    selectList = PictureSelector.obtainMultipleResult(data);
                    addReceive(requestCode);
                    break;
                case 1088:
                    selectList = PictureSelector.obtainMultipleResult(data);
                    addReceive(requestCode);
                    break;
                case SELECT_DOC:
                    addDoc(data);
                    break;
            }
        }
    }

    /**
     * Delivers the document path returned by DocListsActivity; a missing extra, a missing file or
     * any exception cancels the upload.
     */
    private void addDoc(Intent data) {
        boolean isDoc = false;
        try {
            if (data != null) {
                String filePath = data.getStringExtra("filePath");
                if (!StringUtils.isEmpty(filePath)) {
                    if (FileUtils.isFileExist(filePath)) {
                        onUploadReceiveValue(new Uri[]{Uri.fromFile(new File(filePath))});
                        isDoc = true;
                    }
                }
            }
        } catch (Exception e) {

        }
        if (!isDoc) {
            onUploadReceiveValue(null);
        }
    }

    /**
     * Tries the compressed path, then the real path, then the raw path for each item; only the
     * first existing file reaches the page, since onUploadReceiveValue clears the callback.
     */
    private void addReceive(int reqCode) {
        boolean isDoc = false;
        if (selectList != null && selectList.size() > 0) {
            for (LocalMedia media : selectList) {
                String filePath = "";
                // compressed files exist only for images
                if (reqCode == PictureConfig.REQUEST_CAMERA || reqCode == PictureConfig.CHOOSE_REQUEST) {
                    filePath = media.getCompressPath();
                }
                if (StringUtils.isEmpty(filePath)) {
                    filePath = media.getRealPath();
                }
                if (StringUtils.isEmpty(filePath)) {
                    filePath = media.getPath();
                }
                if (!StringUtils.isEmpty(filePath)) {
                    if (FileUtils.isFileExist(filePath)) {
                        isDoc = true;
                        onUploadReceiveValue(new Uri[]{Uri.fromFile(new File(filePath))});
                    }
                }
            }
        }
        if (!isDoc) {
            onUploadReceiveValue(null);
        }
    }

    /**
     * Sends the value once and drops the callback, so later calls for the same request do nothing;
     * errors from the callback are swallowed.
     */
    private void onUploadReceiveValue(Uri[] uris) {
        try {
            if (uploadValueCallback != null) {
                uploadValueCallback.onReceiveValue(uris);
                uploadValueCallback = null;
            }
        } catch (Exception e) {

        }
    }

    /**
     * Supplies this activity as the Context the picture library uses through the registration in
     * initPicture.
     */
    @Override
    public Context getAppContext() {
        return this;
    }
}
