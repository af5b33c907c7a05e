/*
 * Signs the user in through QQ or WeChat once the agreement tick is set, then sends the resulting
 * identity to the login service. The QQ path is a chain of callbacks into onComplete, driven by
 * qqType. The login reply moves it to 1 and requests the profile, the profile reply moves it to 2
 * and requests the union id, and the union id reply builds the parameters and calls userLogin. The
 * WeChat path sends an auth request, and ResumeDatas picks up UserContact.wxCode or wxErrCode when
 * the screen comes back. onSuccess hands the reply to the handler, which stores the user, may open
 * phone binding, and finishes.
 */
package cn.telvara.note.one.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.telvara.note.one.Listener.OnUserAgreeListener;
import cn.telvara.note.one.R;
import cn.telvara.note.one.Sqlite.DaoManager;
import cn.telvara.note.one.View.UserAgreeView;

import com.google.gson.Gson;
import com.lxj.xpopup.core.BasePopupView;
import com.telririx.bklib.activity.BaseActivity;
import com.telririx.bklib.bean.UserLoginBean;
import com.telririx.bklib.flyn.StatusBarUtil;
import com.telririx.bklib.utils.SharedUtils;
import com.telririx.bklib.utils.StringUtils;
import com.telririx.bklib.utils.ToastUtils;
import com.telririx.bklib.utils.UserContact;
import com.tencent.connect.UnionInfo;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;

import org.json.JSONObject;

import retrofit2.Response;

public class LoginActivity extends BaseActivity implements IUiListener, OnUserAgreeListener {
    private ImageView ibtBack;
    private RelativeLayout rlWX,rlQQ;
    private TextView navTitle,tvProtocol,tvPrivacy;
    private Tencent mTencent;
    /**
     * Profile fields filled across the QQ callbacks and sent together in the login parameters.
     */
    private String openid,sex,figureurl,year,nickname,addr,unionID;
    private UserInfo mInfo;
    /**
     * Step of the QQ chain: 0 expects the login reply, 1 the profile reply, 2 the union id reply.
     */
    private int qqType=0;
    private IWXAPI iwxapi;
    private LinearLayout llUserAgree;
    private ImageView ivUserAgree;
    /**
     * isWxLogin marks that a WeChat request was sent, so ResumeDatas can drop the loading title if
     * the user returns without a code.
     */
    private boolean isUserAgree=false,isWxLogin = false;
    private BasePopupView userAgreePopup;
    private UserAgreeView userAgreeView;
    /**
     * Login to resume after the agreement popup is accepted: 1 for WeChat, 2 for QQ, 0 for none.
     */
    private int loginType = 0;
    private DaoManager daoManager;
    private UserLoginBean userLoginBean;
    private Message msg;
    /**
     * Handler on the creating thread's looper: what 1 carries a login reply, and 1002 hides the
     * title loading.
     */
    private Handler handler = new Handler(Looper.myLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    userLoginBean= (UserLoginBean) msg.obj;
                    // A null body skips saving and leaves the screen open, but the loading is
                    // still hidden below.
                    if(userLoginBean!=null){
                        ToastUtils.show(LoginActivity.this,userLoginBean.getMsg());
                        // The user is saved in memory, then in shared preferences as JSON, then
                        // through the DAO.
                        UserContact.userBean=userLoginBean.getData();
                        SharedUtils.setUserInfo(LoginActivity.this,new Gson().toJson(userLoginBean.getData()));
                        daoManager.addUser();

                        // With no binding or an empty mobile, phone binding opens with fromLogin 1
                        // and skip true before this screen finishes.
                        if(userLoginBean.getData().getUserBinding() == null || StringUtils.isEmpty(userLoginBean.getData().getUserBinding().getMobile())){
                            intent=new Intent(LoginActivity.this,BindPhoneActivity.class);
                            intent.putExtra("fromLogin",1);
                            intent.putExtra("skip",true);
                            Jump(intent);
                        }

                        finish();
                    }
                    // hide the title loading shortly after
                    sendEmptyMessageDelayed(1002, 100L);
                    break;

                case 1002:
                    disMissTitleLoading();
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ibtnBack:
                finish();
                break;

            case R.id.rlWX:
                // Both login buttons refuse with a toast until the agreement tick is set.
                if(!isUserAgree){
                    ToastUtils.show(this,"请先同意协议后登录");
                    return;
                }
                goWxLogin();
                break;

            case R.id.rlQQ:
                if(!isUserAgree){
                    ToastUtils.show(this,"请先同意协议后登录");
                    return;
                }
                goQQLogin();
                break;

            case R.id.llUserAgree:
                // Each tap flips the tick and writes it to shared preferences at once.
                isUserAgree=!isUserAgree;
                SharedUtils.setAgreeUse(this,isUserAgree);
                ivUserAgree.setImageResource(isUserAgree?R.mipmap.icon_user_selected:R.mipmap.icon_user_unselect);
                break;
            case R.id.tvProtocol:
                onProtocol();
                break;
            case R.id.tvPrivacy:
                onPrivacy();
                break;
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_login);
    }

    @Override
    public void initViews() {
        ibtBack=findViewById(R.id.ibtnBack);
        navTitle=findViewById(R.id.tvTitle);
        rlWX=findViewById(R.id.rlWX);
        rlQQ=findViewById(R.id.rlQQ);
        llUserAgree=findViewById(R.id.llUserAgree);
        ivUserAgree=findViewById(R.id.ivUserAgree);
        tvProtocol=findViewById(R.id.tvProtocol);
        tvPrivacy=findViewById(R.id.tvPrivacy);
        userAgreeView=new UserAgreeView(this);
        // The stored tick is read back, so it is kept between visits.
        isUserAgree=SharedUtils.getAgreeUse(this);
        ivUserAgree.setImageResource(isUserAgree?R.mipmap.icon_user_selected:R.mipmap.icon_user_unselect);
    }

    @Override
    public void initDatas() {
        StatusBarUtil.setStatusBarLightMode(this, Color.WHITE);
        navTitle.setText("用户登录");
        daoManager = DaoManager.getInstance(this);

        // The QQ SDK instance is given the app's file provider authority, the package name plus
        // ".file.provider".
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext(),getPackageName()+".file.provider");
        // Tells the QQ SDK that permission has been granted; setDatas repeats the same call.
        Tencent.setIsPermissionGranted(true);

        //微信配置注册
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        // The WeChat API is created and then registered with the same app id before any request is
        // sent.
        iwxapi.registerApp("YOUR_WX_APP_ID");

    }

    @Override
    public void setDatas() {
        Tencent.setIsPermissionGranted(true);

    }

    @Override
    public void setListener() {
        ibtBack.setOnClickListener(this);
        rlWX.setOnClickListener(this);
        rlQQ.setOnClickListener(this);
        llUserAgree.setOnClickListener(this);
        tvProtocol.setOnClickListener(this);
        tvPrivacy.setOnClickListener(this);
        userAgreeView.setOnUserAgreeListener(this);

    }

    @Override
    public void onComplete(Object o) {
        try {
            JSONObject jsonObject=new JSONObject(o.toString());
            // Only the login and profile steps are read when ret is 0; the union id step is
            // handled only in the else branch, when ret is absent or non-zero.
            if(jsonObject.has("ret")&&jsonObject.getInt("ret")==0){
                // Token and expiry, or empty strings when absent, are set along with the openid so
                // the profile request that follows carries them.
                if(qqType==0&&jsonObject.has("openid")){
                    openid=jsonObject.getString("openid");
                    mTencent.setAccessToken(jsonObject.has("access_token")?jsonObject.getString("access_token"):"",jsonObject.has("expires_in")?jsonObject.getString("expires_in"):"");
                    mTencent.setOpenId(openid);
                    qqType=1;
                    mInfo = new UserInfo(this, mTencent.getQQToken());
                    mInfo.getUserInfo(this);
                }
                else if(qqType==1){
                    qqType=2;
                    // Avatar, gender, nickname and address fall back to "" when their key is
                    // missing.
                    figureurl=jsonObject.has("figureurl_qq_2")?jsonObject.getString("figureurl_qq_2"):"";
                    sex=jsonObject.has("gender")?jsonObject.getString("gender"):"";
                    // Gender becomes a code: "女" gives "2", and any other value, including a
                    // missing one read as "", gives "1".
                    sex=sex.equals("女")?"2":"1";
                    nickname=jsonObject.has("nickname")?jsonObject.getString("nickname"):"";
                    // year is read without a has() check, so a profile without it throws and lands
                    // in the catch that reports failure.
                    year=jsonObject.getString("year");
                    // Province and city are joined with no separator, e.g. "A" and "B" give "AB",
                    // and a missing city leaves only the province.
                    addr=(jsonObject.has("province")?jsonObject.getString("province"):"")
                            +(jsonObject.has("city")?jsonObject.getString("city"):"");
                    UnionInfo unionInfo=new UnionInfo(this,mTencent.getQQToken());
                    unionInfo.getUnionId(this);
                }



            } else {
                if(jsonObject.has("client_id")){
                    // Accepted only when client_id equals the configured QQ app id and the chain
                    // has reached step 2; otherwise the loading closes and a failure toast is
                    // shown.
                    if(jsonObject.getString("client_id").equals("YOUR_QQ_APP_ID") && qqType==2){
                        unionID = jsonObject.has("unionid") ? jsonObject.getString("unionid") : "";
                        params = new HashMap<>();
                        params.put("unionid", unionID);
                        params.put("nickname", nickname);
                        params.put("imgUrl", figureurl);
                        params.put("brith", year);
                        params.put("sex", sex);
                        params.put("addr", addr);
                        params.put("loginWay", "QQ");
                        params.put("source", "Excel表格②QQ");
                        params.put("codeId", SharedUtils.getUserID(this));

                        // Uses the same userLogin call and request number 0 as the WeChat path, so
                        // both replies reach onSuccess.
                        sendParams(apiAskService.userLogin("todo_one", params), 0);
                    } else {
                        disMissLoading();
                        ToastUtils.show(this, "授权失败");
                    }

                } else {
                    disMissLoading();
                    ToastUtils.show(this, "授权失败");
                }
                // Reset after any else-branch reply so the next attempt starts again from the
                // login step.
                qqType=0;
            }
        } catch (Exception e) {
            // Any JSON error, including a missing key read with getString, hides both loaders and
            // reports failure.
            disMissLoading();
            disMissTitleLoading();
            ToastUtils.show(this, "授权失败");
        }

    }

    @Override
    public void onError(UiError uiError) {
        // QQ error and cancel close both loading indicators, while onWarning closes only the plain
        // one.
        disMissLoading();
        disMissTitleLoading();
    }

    @Override
    public void onCancel() {
        disMissLoading();
        disMissTitleLoading();
    }

    @Override
    public void onWarning(int i) {
        disMissLoading();
    }

    @Override
    public void onAgree() {
        // Accepting the popup sets and stores the tick, resumes the pending login, then clears
        // loginType and dismisses the popup through onAgreeNo.
        isUserAgree=true;
        SharedUtils.setAgreeUse(this,isUserAgree);
        ivUserAgree.setImageResource(isUserAgree? R.mipmap.icon_user_selected:R.mipmap.icon_user_unselect);
        if(loginType == 1)
            goWxLogin();
        else if(loginType == 2)
            goQQLogin();
        loginType = 0;
        onAgreeNo();
    }

    @Override
    public void onAgreeNo() {
        loginType = 0;
        if(userAgreePopup != null)
            userAgreePopup.dismiss();
    }

    @Override
    public void onProtocol() {
        intent = new Intent(this, WebPreviewActivity.class);
        intent.putExtra("title", "服务协议");
        intent.putExtra("type", 1);
        // The protocol and privacy pages both receive the app name in the query string.
        intent.putExtra("url", "http://static.docs.example/m/doc/protocol.html?name=" + getString(R.string.app_name) + "&a=a2");
        Jump(intent);
    }

    @Override
    public void onPrivacy() {
        intent = new Intent(this, WebPreviewActivity.class);
        intent.putExtra("title", "隐私政策");
        intent.putExtra("type", 1);
        intent.putExtra("url", "http://static.docs.example/m/doc/privacy.html?name=" + getString(R.string.app_name) + "&a=a2");
        Jump(intent);
    }


    private void goQQLogin() {
        Log.e("goQQLogin",""+mTencent.isQQInstalled(this));
        if(mTencent.isQQInstalled(this)){
            // Token and openid are cleared first so isSessionValid is false and a fresh login
            // runs.
            mTencent.setAccessToken(null, null);
            mTencent.setOpenId(null);
            if(!mTencent.isSessionValid()){
                // qqType returns to 0 so the first onComplete is read as the login reply.
                qqType=0;
                showLoadingTitle("登录中...");
                mTencent.login(this, "all", this);
            }

        } else {
            ToastUtils.show(this,"手机没有安装QQ");
        }
    }

    private void goWxLogin() {
        if(iwxapi.isWXAppInstalled()){
            isWxLogin = true;
            showLoadingTitle("登录中...");
            SendAuth.Req req = new SendAuth.Req();
            // Scope snsapi_userinfo asks for profile access, and WeChat returns the state string
            // with its response.
            req.scope = "snsapi_userinfo";
            req.state = "WordLine";
            iwxapi.sendReq(req);
        } else {
            ToastUtils.show(this,"手机没有安装微信");
        }
    }

    @Override
    public void ResumeDatas() {
        // Coming back from WeChat with no code clears the request flag and hides both loaders.
        if(isWxLogin && StringUtils.isEmpty(UserContact.wxCode)){
            isWxLogin = false;
            disMissLoading();
            disMissTitleLoading();

        }
        // A code is used only once: it is sent with loginWay WX, then cleared so a later resume
        // does not repeat the login.
        if(!StringUtils.isEmpty(UserContact.wxCode)){
            params = new HashMap<>();
            params.put("loginWay", "WX");
            params.put("code", UserContact.wxCode);
            params.put("source", "Excel表格②QQ");
            params.put("codeId", SharedUtils.getUserID(this));

            sendParams(apiAskService.userLogin("todo_one", params), 0);

            UserContact.wxCode = null;
        }
        // A non-zero error code is reported once and then reset to 0.
        if(UserContact.wxErrCode != 0){
            disMissLoading();
            wxMsg();
            UserContact.wxErrCode = 0;
        }
    }

    private void wxMsg(){
        /*
         * ERR_OK = 0(用户同意)
         * ERR_AUTH_DENIED = -4（用户拒绝授权）
         * ERR_USER_CANCEL = -2（用户取消）
         * ERR_UNSUPPORT = -5（不支持错误）
         **/
        if(UserContact.wxErrCode == BaseResp.ErrCode.ERR_COMM) return;
        // ERR_COMM returns before this point and leaves the title loading as it is; other codes
        // hide the loaders and map to a toast text, and ERR_UNSUPPORT and unlisted codes both show
        // "未知错误".
        disMissTitleLoading();
        disMissLoading();
        String msg = "未知错误";
        switch (UserContact.wxErrCode){
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                msg = "授权被拒绝";
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                msg = "授权取消";
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                msg = "未知错误";
                break;
        }
        ToastUtils.show(this,msg);
        disMissLoading();
    }

    @Override
    public void onSuccess(Response response, int num) {
        super.onSuccess(response, num);
        // A fresh Message is built for each reply; what stays 0 for bodies that are not
        // UserLoginBean, and the handler has no case for 0, so those replies are ignored.
        msg=new Message();
        if(response.body() instanceof UserLoginBean){
            msg.what = 1;
        }
        msg.obj = response.body();
        handler.sendMessage(msg);
    }

    @Override
    public void onFailure(String s, int num) {
        // A failed request hides only the plain loading indicator.
        super.onFailure(s, num);

        disMissLoading();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ login and app bar request codes
        if(requestCode == 11101 || requestCode == 10102){
            // Forwarding the result lets the SDK deliver it to this activity's onComplete, onError
            // or onCancel.
            Tencent.onActivityResultData(requestCode,resultCode,data,this);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
