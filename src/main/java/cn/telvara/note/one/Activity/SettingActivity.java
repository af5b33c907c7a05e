/*
 * Settings screen offering back navigation, two web pages and account cancellation. Tapping the
 * agreement row or the privacy row opens WebPreviewActivity with a title, type 1 and a page
 * address carrying the app name. Cancellation needs two confirmations. The inherited dialog sets
 * dialogType 1, and onDialogConfirm then shows a second popup whose confirm sends the UserZhuXiao
 * request. onSuccess hands the response to handler, which on state code 0 clears the saved and
 * in-memory login and goes to MainActivity.
 */
package cn.telvara.note.one.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.telvara.note.one.MainActivity;
import cn.telvara.note.one.R;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.telririx.bklib.activity.BaseActivity;
import com.telririx.bklib.bean.WithdrawBean;
import com.telririx.bklib.flyn.StatusBarUtil;
import com.telririx.bklib.utils.SharedUtils;
import com.telririx.bklib.utils.ToastUtils;
import com.telririx.bklib.utils.UserContact;
import com.telririx.bklib.utils.UserUtils;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 设置页面
 */
public class SettingActivity extends BaseActivity {

    private TextView tvProtocol;
    private TextView navTitle;
    private TextView tvPrivacy;
    private TextView tvWithdraw;
    private ImageButton ibtnBack;
    private WithdrawBean withdrawBean;
    private Message msg;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtnBack:
                finish();
                break;
            case R.id.tvProtocol://用户协议
                intent = new Intent(SettingActivity.this, WebPreviewActivity.class);
                intent.putExtra("title", "用户协议");
                intent.putExtra("type", 1);
                // The app name from resources is appended as the name query parameter.
                intent.putExtra("url", "http://static.docs-vendor.example/m/doc/protocol.html?name=" + getString(R.string.app_name) + "&a=a2");
                Jump(intent);
                break;
            case R.id.tvPrivacy://隐私政策
                intent = new Intent(SettingActivity.this, WebPreviewActivity.class);
                intent.putExtra("title", "隐私政策");
                intent.putExtra("type", 1);
                intent.putExtra("url", "http://static.docs-vendor.example/m/doc/privacy.html?name=" + getString(R.string.app_name) + "&a=a2");
                Jump(intent);
                break;
            case R.id.tvWithdraw:
                // dialogType 1 lets onDialogConfirm know that this confirmation came from the
                // cancellation row.
                dialogType = 1;
                showDialog("注销提醒", "确定要注销当前账户，注销后将清空该账户所有数据，请慎重操作", null, "注销", R.color.themeRed);
                break;
        }
    }

    @Override
    protected void onDialogConfirm() {
        // The base handling runs first; the second confirmation popup is shown only for dialogType
        // 1.
        super.onDialogConfirm();

        if (dialogType == 1) {
            new XPopup.Builder(this).asConfirm("注销提醒", "您确定要注销当前登录账号？", "取消",
                    "注销", new OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // Builds the cancellation call and hands it to sendParams with request
                            // tag 0.
                            Call<WithdrawBean> withdrawBeanCall = apiAskService.UserZhuXiao();
                            sendParams(withdrawBeanCall, 0);
                        }
                    }, new OnCancelListener() {

                        @Override
                        public void onCancel() {
                        }
                    }, false)
                    .show();
        }
    }

    @Override
    public void onSuccess(Response response, int which) {
        super.onSuccess(response, which);
        // Only a WithdrawBean body gets what 2; any other body leaves what at 0, which the handler
        // ignores.
        msg = new Message();
        if (response.body() instanceof WithdrawBean) {
            msg.what = 2;
        }
        msg.obj = response.body();
        handler.sendMessage(msg);
    }

    /**
     * Created with the no-argument constructor while the activity is constructed, so it runs on
     * the main thread's looper and can show toasts and navigate.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    withdrawBean = (WithdrawBean) msg.obj;
                    if (withdrawBean != null) {
                        // The server message is shown whatever the state code is.
                        ToastUtils.show(SettingActivity.this, withdrawBean.getMsg());
                        if (withdrawBean.getStateCode() == 0) {
                            // Only on state code 0 are the saved user info, the static user and
                            // the token all cleared before jumping to MainActivity.
                            SharedUtils.setUserInfo(SettingActivity.this, null);
                            UserContact.userBean = null;
                            UserUtils.token = null;
                            Jump(MainActivity.class);
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_setting);
    }


    @Override
    public void initViews() {
        StatusBarUtil.setStatusBarLightMode(this, Color.WHITE);
        tvProtocol = findViewById(R.id.tvProtocol);
        tvPrivacy = findViewById(R.id.tvPrivacy);
        tvWithdraw = findViewById(R.id.tvWithdraw);
        ibtnBack = findViewById(R.id.ibtnBack);
        navTitle = findViewById(R.id.tvTitle);
    }

    @Override
    public void initDatas() {
        navTitle.setText("设置");
    }

    @Override
    public void setDatas() {

    }

    @Override
    public void setListener() {
        ibtnBack.setOnClickListener(this);
        tvProtocol.setOnClickListener(this);
        tvPrivacy.setOnClickListener(this);
        tvWithdraw.setOnClickListener(this);
    }
}
