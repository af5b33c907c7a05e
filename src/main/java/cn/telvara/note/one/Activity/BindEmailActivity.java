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

import retrofit2.Response;

/**
 * Binds an email address to the signed-in account. Opened from the account page.
 */
public class BindEmailActivity extends BaseActivity {

    private ImageButton ibtnBack;
    private TextView navTitle;
    private EditText etEmail;
    private Button btnSubmit;

    private String email;
    private CommonBean commonBean;
    private Message msg;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_bind_email);
    }

    @Override
    public void initViews() {
        ibtnBack = (ImageButton) findViewById(R.id.ibtnBack);
        navTitle = (TextView) findViewById(R.id.tvTitle);
        etEmail = (EditText) findViewById(R.id.etEmail);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
    }

    @Override
    public void initDatas() {
        StatusBarUtil.setStatusBarLightMode(this, Color.WHITE);
        navTitle.setText("绑定邮箱");
    }

    @Override
    public void setDatas() {

    }

    @Override
    public void setListener() {
        ibtnBack.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtnBack:
                finish();
                break;
            case R.id.btnSubmit:
                email = etEmail.getText().toString().trim();
                if (StringUtils.isEmpty(email)) {
                    ToastUtils.show(this, "请输入邮箱");
                    return;
                }
                params = new HashMap<String, String>();
                params.put("email", email);
                sendParams(apiAskService.bindEmail(params), 0);
                break;
        }
    }

    @Override
    public void onSuccess(Response response, int type) {
        super.onSuccess(response, type);
        msg = new Message();
        if (response.body() instanceof CommonBean) {
            msg.what = 1;
        }
        msg.obj = response.body();
        handler.sendMessage(msg);
    }

    /**
     * State code 0 stores the address in the account (memory and prefs) and closes the screen. Any
     * other code only shows the server message.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                commonBean = (CommonBean) msg.obj;
                if (commonBean != null) {
                    ToastUtils.show(BindEmailActivity.this, commonBean.getMsg());
                    if (commonBean.getStateCode() == 0) {
                        if (UserContact.userBean != null) {
                            if (UserContact.userBean.getUserBinding() == null) {
                                UserContact.userBean.setUserBinding(new UserBean.UserBinding());
                            }
                            UserContact.userBean.getUserBinding().setEmail(email);
                            SharedUtils.setUserInfo(BindEmailActivity.this, new Gson().toJson(UserContact.userBean));
                        }
                        finish();
                    }
                }
            }
        }
    };
}
