/*
 * Binds a contact value to the signed-in account. The submit button reads the trimmed field and
 * sends it through bind(). On a reply, a main-looper handler stores the value in the account and
 * closes the screen. name(), bind() and keep() are the hooks a subclass overrides: the label shown
 * in the title, hint and toast, the request field with its API call, and the UserBinding setter.
 * initDatas writes to views found in initViews, so initViews has to run first.
 */
package cn.telvara.note.one.Activity;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.telvara.note.one.R;

import com.google.gson.Gson;
import com.longtu.base.util.StringUtils;
import com.longtu.base.util.ToastUtils;
import com.telririx.bklib.activity.BaseActivity;
import com.telririx.bklib.bean.CommonBean;
import com.telririx.bklib.bean.UserBean;
import com.telririx.bklib.flyn.StatusBarUtil;
import com.telririx.bklib.utils.SharedUtils;
import com.telririx.bklib.utils.UserContact;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Binds a mobile number to the signed-in account. Opened after login (extra skip true, which
 * offers a skip) and from the account page. BindEmailActivity binds an email address the same way.
 */
public class BindPhoneActivity extends BaseActivity {

    private ImageButton ibtnBack;
    private TextView navTitle;
    protected EditText etBind;
    private Button btnSubmit;
    private TextView tvSkip;

    /**
     * The value from the last submit, kept so the handler stores exactly what was sent, even if
     * the field is edited while the request runs.
     */
    private String value;
    private CommonBean commonBean;
    private Message msg;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_bind_phone);
    }

    @Override
    public void initViews() {
        ibtnBack = (ImageButton) findViewById(R.id.ibtnBack);
        navTitle = (TextView) findViewById(R.id.tvTitle);
        etBind = (EditText) findViewById(R.id.etBind);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        tvSkip = (TextView) findViewById(R.id.tvSkip);
    }

    @Override
    public void initDatas() {
        StatusBarUtil.setStatusBarLightMode(this, Color.WHITE);
        navTitle.setText("绑定" + name());
        etBind.setHint("请输入" + name());
        // The skip link shows only when the intent carries skip = true; a missing extra defaults
        // to false and hides it.
        tvSkip.setVisibility(getIntent().getBooleanExtra("skip", false) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setDatas() {

    }

    @Override
    public void setListener() {
        ibtnBack.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        tvSkip.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtnBack:
            // Back and skip both just close the screen; nothing is sent or stored.
            case R.id.tvSkip:
                finish();
                break;
            case R.id.btnSubmit:
                // After trim, input of only spaces is empty, so a toast is shown and no request is
                // made.
                value = etBind.getText().toString().trim();
                if (StringUtils.isEmpty(value)) {
                    ToastUtils.show(this, "请输入" + name());
                    return;
                }
                // A fresh map on each submit, created before bind() puts its field in, so a field
                // from an earlier request never rides along.
                params = new HashMap<String, String>();
                // Request type 0; onSuccess gets it back but does not branch on it.
                sendParams(bind(value), 0);
                break;
        }
    }

    protected String name() {
        return "手机号";
    }

    protected Call<CommonBean> bind(String value) {
        params.put("mobile", value);
        return apiAskService.bindMobile(params);
    }

    protected void keep(UserBean.UserBinding binding, String value) {
        binding.setMobile(value);
    }

    @Override
    public void onSuccess(Response response, int type) {
        super.onSuccess(response, type);
        // what becomes 1 only for a CommonBean body; any other body, null included, leaves what at
        // 0 and the handler ignores it.
        msg = new Message();
        if (response.body() instanceof CommonBean) {
            msg.what = 1;
        }
        msg.obj = response.body();
        handler.sendMessage(msg);
    }

    /**
     * State code 0 stores the value in the account (memory and prefs) and closes the screen. Any
     * other code only shows the server message.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // A message with what 0, or a null body, does nothing: no toast and the screen stays
            // open.
            if (msg.what == 1) {
                commonBean = (CommonBean) msg.obj;
                if (commonBean != null) {
                    ToastUtils.show(BindPhoneActivity.this, commonBean.getMsg());
                    // The server message is toasted for every code, but only state code 0 stores
                    // the value and finishes.
                    if (commonBean.getStateCode() == 0) {
                        // With no signed-in user in memory, nothing is stored, yet the screen
                        // still finishes.
                        if (UserContact.userBean != null) {
                            // The binding object is created on demand, so keep() always gets a
                            // non-null target.
                            if (UserContact.userBean.getUserBinding() == null) {
                                UserContact.userBean.setUserBinding(new UserBean.UserBinding());
                            }
                            keep(UserContact.userBean.getUserBinding(), value);
                            // The whole user, with the new binding, is written as JSON to the
                            // saved user info so the change outlasts a restart.
                            SharedUtils.setUserInfo(BindPhoneActivity.this, new Gson().toJson(UserContact.userBean));
                        }
                        finish();
                    }
                }
            }
        }
    };
}
