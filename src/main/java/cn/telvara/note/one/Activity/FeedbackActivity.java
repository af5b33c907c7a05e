/*
 * Collects a contact handle and feedback text, sends both to the feedback endpoint, and closes the
 * screen when the server reports success. The click handler checks the fields and sends them.
 * onSuccess passes the response body to the handler, which shows the server message and finishes
 * only on state code 0.
 */
package cn.telvara.note.one.Activity;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.telvara.note.one.R;

import com.longtu.base.util.StringUtils;
import com.longtu.base.util.ToastUtils;
import com.telririx.bklib.activity.BaseActivity;
import com.telririx.bklib.bean.CommonBean;
import com.telririx.bklib.flyn.StatusBarUtil;

import java.util.HashMap;

import retrofit2.Response;

/**
 * 意见反馈界面
 */

public class FeedbackActivity extends BaseActivity {

    private ImageButton ibtnBack;
    private TextView navTitle;

    private EditText etContact, etContent;
    private Button btnSubmit;

    private CommonBean commonBean;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ibtnBack) {
            finish();
        } else {
            // Any click other than back counts as a submit; btnSubmit is the only other view given
            // this listener. Both fields must be non-empty, and the first empty one gets a toast
            // while nothing is sent.
            if (StringUtils.isEmpty(etContact.getText().toString())) {
                ToastUtils.show(FeedbackActivity.this, "请输入微信/QQ");
                return;
            }
            if (StringUtils.isEmpty(etContent.getText().toString())) {
                ToastUtils.show(FeedbackActivity.this, "请输入反馈内容");
                return;
            }
            // contactUs and description are the request fields; request type 0 is the only one
            // this screen sends.
            params = new HashMap<String, String>();
            params.put("contactUs", etContact.getText().toString());
            params.put("description", etContent.getText().toString());
            sendParams(apiAskService.feedback(params), 0);
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_feedback);
    }

    @Override
    public void initViews() {
        StatusBarUtil.setStatusBarLightMode(FeedbackActivity.this, Color.WHITE);
        ibtnBack = (ImageButton) findViewById(R.id.ibtnBack);
        navTitle = (TextView) findViewById(R.id.tvTitle);
        etContact = (EditText) findViewById(R.id.etContact);
        etContent = (EditText) findViewById(R.id.etContent);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
    }

    @Override
    public void initDatas() {
        navTitle.setText("意见反馈");
    }

    @Override
    public void setDatas() {

    }

    @Override
    public void setListener() {
        ibtnBack.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    private Message msg;

    @Override
    public void onSuccess(Response response, int type) {
        super.onSuccess(response, type);
        msg = new Message();
        // Only a CommonBean body gets what 1; any other body leaves what at 0, and the handler
        // ignores it.
        if (response.body() instanceof CommonBean) {
            msg.what = 1;
        }
        msg.obj = response.body();
        handler.sendMessage(msg);
    }

    /**
     * Created during construction on the main thread, so the toast and finish run there whatever
     * thread onSuccess ran on.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                commonBean = (CommonBean) msg.obj;
                if (commonBean != null) {
                    ToastUtils.show(FeedbackActivity.this, commonBean.getMsg());
                    // State code 0 closes the screen; any other code leaves the form open with the
                    // server's message shown.
                    if (commonBean.getStateCode() == 0) {
                        finish();
                    }
                }
            }
        }
    };
}
