/*
 * Shows the signed-in user's account details, read from the shared UserContact.userBean: the
 * nickname, an avatar that Glide loads and crops to a circle, and the bound mobile and email, each
 * of which shows a "去绑定" prompt when unset. initViews must fill the view fields before initDatas,
 * setDatas and setListener use them. Tapping the mobile or email row opens the matching binding
 * screen with fromLogin set to 0, and the back button finishes the activity.
 */
package cn.telvara.note.one.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.telvara.note.one.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.longtu.base.util.StringUtils;
import com.telririx.bklib.activity.BaseActivity;
import com.telririx.bklib.flyn.StatusBarUtil;
import com.telririx.bklib.utils.UserContact;

public class PersonalInfoActivity extends BaseActivity {

    private ImageButton ibackBtn;
    private TextView navTitle;
    private ImageView ivAvatar;
    private TextView tvName;
    private RelativeLayout rlMobile;
    private RelativeLayout rlEmail;
    private TextView tvEmail;
    private TextView tvMobile;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_personal_info);
    }

    @Override
    public void initViews() {
        ibackBtn = (ImageButton) findViewById(R.id.ibtnBack);
        navTitle = (TextView) findViewById(R.id.tvTitle);
        ivAvatar = (ImageView) findViewById(R.id.ivAvatar);
        tvName = (TextView) findViewById(R.id.tvName);
        rlMobile = (RelativeLayout) findViewById(R.id.rlMobile);
        rlEmail = (RelativeLayout) findViewById(R.id.rlEmail);
        tvEmail = (TextView) findViewById(R.id.tvEmail);
        tvMobile = (TextView) findViewById(R.id.tvMobile);
    }

    @Override
    public void initDatas() {
        // Light status bar mode on a white background keeps the status icons dark and readable,
        // and the title set below is the account-management heading.
        StatusBarUtil.setStatusBarLightMode(this, Color.WHITE);
        navTitle.setText("账号管理");
    }

    @Override
    public void setDatas() {
        // When no user is loaded, every field keeps its layout default, and each nested check
        // guards its own sub-object, so a missing avatar or binding never throws.
        if (UserContact.userBean != null) {
            if (!StringUtils.isEmpty(UserContact.userBean.getNickname())) {
                tvName.setText(UserContact.userBean.getNickname());
            }
            if (UserContact.userBean.getUserAvatar() != null && !StringUtils.isEmpty(UserContact.userBean.getUserAvatar().getImgUrl())) {
                // The default head icon is used both while loading and when the URL fails, and
                // CircleCrop renders the avatar round.
                RequestOptions requestOptions = new RequestOptions().error(R.mipmap.icon_head_default)
                        .placeholder(R.mipmap.icon_head_default).transform(new CircleCrop());

                Glide.with(this).load(UserContact.userBean.getUserAvatar().getImgUrl()).apply(requestOptions).into(ivAvatar);
            }

            // A null binding and an empty mobile both end in the bind prompt, so the row invites
            // binding instead of showing a blank.
            if (UserContact.userBean.getUserBinding() != null && !StringUtils.isEmpty(UserContact.userBean.getUserBinding().getMobile())) {
                tvMobile.setText(UserContact.userBean.getUserBinding().getMobile());
            } else {
                tvMobile.setText("去绑定");
            }
            if (UserContact.userBean.getUserBinding() != null && !StringUtils.isEmpty(UserContact.userBean.getUserBinding().getEmail())) {
                tvEmail.setText(UserContact.userBean.getUserBinding().getEmail());
            } else {
                tvEmail.setText("去绑定");
            }
        }
    }

    @Override
    public void setListener() {
        ibackBtn.setOnClickListener(this);
        rlMobile.setOnClickListener(this);
        rlEmail.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // This activity is the click listener registered in setListener, and only these three
            // view IDs are handled; other clicks fall through the switch and do nothing.
            case R.id.ibtnBack:
                finish();
                break;
            case R.id.rlMobile: {
                Intent intent = new Intent(this,BindPhoneActivity.class);
                // Both binding screens receive fromLogin as 0, and the email branch below passes
                // the same value.
                intent.putExtra("fromLogin",0);
                Jump(intent);
                break;
            }
            case R.id.rlEmail: {
                Intent intent = new Intent(this,BindEmailActivity.class);
                intent.putExtra("fromLogin",0);
                Jump(intent);
                break;
            }
        }
    }
}
