/*
 * Runs the personal-center screen: it shows the user's avatar, nickname and VIP end date, or a
 * login prompt, sends taps on menu rows to other screens, and handles sign-out. The user state is
 * the shared static UserContact.userBean. setLoginUser fills it from the saved JSON before any
 * action that needs a logged-in user. Sign-out goes through the confirm dialog (dialogType 1),
 * then onDialogConfirm sends the request, and onSuccess passes the reply to the handler, which
 * clears the stored user and resets the header. setDatas and ResumeDatas draw the header from
 * userBean, and setDatas also builds the VIP price hint.
 */
package cn.telvara.note.one.Fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telvara.note.one.Activity.CustomerActivity;
import cn.telvara.note.one.Activity.FeedbackActivity;
import cn.telvara.note.one.Activity.LoginActivity;
import cn.telvara.note.one.Activity.PersonalInfoActivity;
import cn.telvara.note.one.Activity.SettingActivity;
import cn.telvara.note.one.Activity.VipActivity;
import cn.telvara.note.one.Activity.WebPreviewActivity;
import cn.telvara.note.one.MainActivity;
import cn.telvara.note.one.R;
import cn.telvara.note.one.Sqlite.DaoManager;
import cn.telvara.note.one.Utils.VipLists;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.longtu.base.util.StringUtils;
import com.longtu.base.util.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.telririx.bklib.bean.CommonBean;
import com.telririx.bklib.bean.JsVipListBean;
import com.telririx.bklib.bean.UserBean;
import com.telririx.bklib.fragment.BaseFragment;
import com.telririx.bklib.utils.DateUtils;
import com.telririx.bklib.utils.DisplayUtils;
import com.telririx.bklib.utils.SharedUtils;
import com.telririx.bklib.utils.UserContact;

import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * 个人中心
 */
public class MyFragment extends BaseFragment {

    /**
     * View references are assigned in initViews, and they stay null until then. setListener,
     * setDatas, ResumeDatas and the handler all dereference them, so they need initViews to have
     * run first.
     */
    private TextView tvAccount;
    private TextView tvVip;
    private TextView tvCustomer;
    private TextView tvFeedBack;
    private TextView tvAboutUS;
    private TextView tvSetting;
    private TextView tvEdit;
    private TextView tvSignOut;
    private TextView beVip;
    private TextView perTitle;
    private TextView perMobile;
    private TextView tvVipEndTime;
    private ImageView perImg;
    private LinearLayout userLL;
    private TextView clickLogin;
    private TextView vipDetail;

    @Override
    public void onClick(View view) {
        // Chooses the action by view id. Several ids open the same screen: beVip and tvVip both
        // open VipActivity, and tvAccount, tvEdit and userLL all open PersonalInfoActivity.
        switch (view.getId()){
            case R.id.clickLog: //登录
                Jump(LoginActivity.class);
                break;
            case R.id.beVip: // 充值超级会员
                Jump(VipActivity.class);
                break;
            case R.id.tvAccount: // 账号详情
                // setLoginUser runs first, so a user who was saved to preferences but not yet
                // loaded into memory still counts as logged in. The login popup appears only when
                // neither memory nor storage holds a user.
                setLoginUser();
                if(UserContact.userBean == null){
                    loginIn();
                    return;
                }
                Jump(PersonalInfoActivity.class);
                break;
            case R.id.tvVip: // VIP充值
                Jump(VipActivity.class);
                break;
            case R.id.tvCustromer: // 联系客服
                Jump(CustomerActivity.class);
                break;
            case R.id.tvEdit: // 编辑资料
                setLoginUser();
                if(UserContact.userBean == null){
                    loginIn();
                    return;
                }
                Jump(PersonalInfoActivity.class);
                break;
            case R.id.tvFeedBack: // 问题反馈
                setLoginUser();
                if(UserContact.userBean == null){
                    loginIn();
                    return;
                }
                Jump(FeedbackActivity.class);
                break;
            case R.id.tvAboutUS: // 关于我们
                // Gson serializes the app info map to JSON. That JSON becomes the appInfo query
                // value of the about page URL, which WebPreviewActivity opens with the title and
                // type 1.
                params = new HashMap<>();
                params.put("name", getString(R.string.app_name));
                params.put("desc", "文档创建编辑管理工具");
                params.put("version", "v " + UserContact.appVer);
                params.put("iconUrl", SharedUtils.getLogoUrl(getActivity()));
                intent = new Intent(getActivity(), WebPreviewActivity.class);
                intent.putExtra("url", "http://m.app.example/pages/about/about?appInfo=" + new Gson().toJson(params));
                intent.putExtra("title","关于我们");
                intent.putExtra("type",1);
                Jump(intent);
                break;
            case R.id.tvSetting: // 设置
                Jump(SettingActivity.class);
                break;
            case R.id.tvSignOut: // 退出登录
                // dialogType records which confirmation is pending, so that onDialogConfirm knows
                // the confirm button means sign-out.
                dialogType = 1;
                showDialog("退出提醒", "确定退出当前账号？", null, "退出", R.color.themeRed);
                break;
            case R.id.userLL:
                setLoginUser();
                if(UserContact.userBean == null){
                    loginIn();
                    return;
                }
                Jump(PersonalInfoActivity.class);
                break;

        }
    }

    /**
     * 登录
     */
    private void loginIn() {
        // Builds a confirm popup whose confirm button opens LoginActivity; the cancel callback is
        // empty, so cancelling only closes the popup.
        new XPopup.Builder(getActivity()).asConfirm("登录提醒", "您未登录，请先进行登录", "取消",
                "去登录", new OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        Jump(LoginActivity.class);
                    }
                }, new OnCancelListener() {
                    @Override
                    public void onCancel() {

                    }
                },false)
                .show();
    }


    @Override
    protected void onDialogConfirm() {
        super.onDialogConfirm();
        // Only the sign-out confirmation (dialogType 1) sends a request, passing request code 1.
        // Any other dialogType only runs the base behaviour.
        if(dialogType == 1){
            sendParams(apiAskService.signOut(),1);
        }
    }

    @Override
    public void onSuccess(Response response, int requestCode) {
        super.onSuccess(response, requestCode);
        // A fresh Message is made for each reply. what is set to 1 only when the body is a
        // CommonBean; other bodies leave it at 0, and the handler ignores them. requestCode is not
        // checked, so any CommonBean reply with state code 0 goes down the sign-out path.
        msg = new Message();
        if(response.body() instanceof CommonBean){
            msg.what = 1;
        }
        msg.obj = response.body();
        handler.sendMessage(msg);
    }

    /**
     * commonBean and msg are fields that are overwritten on every reply, so they hold only the
     * most recent one.
     */
    private CommonBean commonBean;
    private Message msg;
    /**
     * The handler is built with the no-argument constructor, so it delivers to the looper of the
     * thread that constructs this fragment; the view updates below run there.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1){
                commonBean = (CommonBean) msg.obj;
                if(commonBean != null){
                    ToastUtils.show(getActivity(), commonBean.getMsg());
                    if(commonBean.getStateCode() == 0){
                        // State code 0 counts as success here. The saved user JSON, the static
                        // user and DaoManager.userId are all cleared, so setLoginUser finds
                        // nothing to restore. The header is reset to its logged-out look, and the
                        // cast to MainActivity requires this fragment to be hosted there.
                        SharedUtils.setUserInfo(getActivity(),null);
                        UserContact.userBean = null;
                        DaoManager.userId = 0L;
                        tvVipEndTime.setText("");
                        tvSignOut.setVisibility(View.GONE);
                        perTitle.setVisibility(View.GONE);
                        perMobile.setVisibility(View.GONE);
                        clickLogin.setVisibility(View.VISIBLE);
                        perImg.setImageResource(R.mipmap.icon_head_default);
                        ((MainActivity)getActivity()).setReplace(0);
                    }
                }
            }
        }
    };

    @Override
    public void setContentView() {
        // Only records the layout resource id in the inherited layout field.
        layout = R.layout.fragment_my;
    }

    @Override
    public void initViews() {
        // The customer row and the login text come from ids named tvCustromer and clickLog;
        // onClick matches these same ids.
        perImg = view.findViewById(R.id.perImg);
        perTitle = view.findViewById(R.id.perTitle);
        perMobile = view.findViewById(R.id.perMobile);
        userLL = view.findViewById(R.id.userLL);
        clickLogin = view.findViewById(R.id.clickLog);
        beVip = view.findViewById(R.id.beVip);
        tvAccount = view.findViewById(R.id.tvAccount);
        tvVip = view.findViewById(R.id.tvVip);
        tvCustomer = view.findViewById(R.id.tvCustromer);
        tvFeedBack = view.findViewById(R.id.tvFeedBack);
        tvAboutUS = view.findViewById(R.id.tvAboutUS);
        tvSetting = view.findViewById(R.id.tvSetting);
        tvEdit = view.findViewById(R.id.tvEdit);
        tvVipEndTime = view.findViewById(R.id.tvVipEndTime);
        tvSignOut = view.findViewById(R.id.tvSignOut);
        vipDetail = view.findViewById(R.id.vipDetail);
    }

    @Override
    public void initDatas() {
        // Loads any saved user into UserContact.userBean, so that later reads such as setDatas see
        // the restored login.
        setLoginUser();
    }

    @Override
    public void setDatas() {
        try {
            // The whole header update sits in a try block. For example, if getUserAvatar() returns
            // null, the NullPointerException jumps to the catch block, which shows the logged-out
            // header even though userBean is still set.
            if(UserContact.userBean != null){
                // The 30 dp corner radius is converted to pixels, and the default head image is
                // used both while loading and on error.
                RoundedCorners roundedCorners = new RoundedCorners((int)DisplayUtils.dp2px(getActivity(),30));
                RequestOptions options = RequestOptions.bitmapTransform(roundedCorners).error(R.mipmap.icon_head_default).placeholder(R.mipmap.icon_head_default);
                Glide.with(getActivity()).load(UserContact.userBean.getUserAvatar().getImgUrl())
                        .apply(options).into(perImg);
                perTitle.setText(UserContact.userBean.getNickname());
                if(UserContact.userBean.getUserVip() != null
                        && UserContact.userBean.getUserVip().getVipEndTime() > System.currentTimeMillis() / 1000){ // vip到期
                    tvVipEndTime.setText(DateUtils.timeToDate(UserContact.userBean.getUserVip().getVipEndTime()));
                }else{
                    tvVipEndTime.setText("");
                }
                tvSignOut.setVisibility(View.VISIBLE);
                userLL.setVisibility(View.VISIBLE);
                perTitle.setVisibility(View.VISIBLE);
                perMobile.setVisibility(View.VISIBLE);
                clickLogin.setVisibility(View.GONE);
            }else{
                userLL.setVisibility(View.GONE);
                perTitle.setVisibility(View.GONE);
                perMobile.setVisibility(View.GONE);
                perImg.setImageResource(R.mipmap.icon_head_default);
                tvSignOut.setVisibility(View.GONE);
                clickLogin.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            userLL.setVisibility(View.GONE);
            perTitle.setVisibility(View.GONE);
            perMobile.setVisibility(View.GONE);
            perImg.setImageResource(R.mipmap.icon_head_default);
            tvSignOut.setVisibility(View.GONE);
            clickLogin.setVisibility(View.VISIBLE);
        }
        // The price comes from the last entry of VipLists. An empty list makes get(-1) throw, and
        // this code lies outside the try block above.
        List<JsVipListBean> vipLists = VipLists.getVipLists();
        String price = vipLists.get(vipLists.size() - 1).getPrice()+"";
        // The price is inserted right after the four-character prefix 每月只需, so its characters
        // start at index 4. For a price text of "19.9" the span covers indexes 4 up to 8.
        String s = "每月只需"+price+"元解锁更多会员权益";
        SpannableString ss = new SpannableString(s);
        ss.setSpan(null,4,4+price.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // Tints only the price characters with the colour #EECC92. SPAN_EXCLUSIVE_INCLUSIVE lets
        // the tint extend over text inserted at the span's end.
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#EECC92")),4,4+price.length(),Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        vipDetail.setText(ss);
    }

    @Override
    public void ResumeDatas() {// 页面恢复时调用
        try {
            if(UserContact.userBean != null){
                RoundedCorners roundedCorners = new RoundedCorners((int)DisplayUtils.dp2px(getActivity(),30));
                RequestOptions options = RequestOptions.bitmapTransform(roundedCorners).error(R.mipmap.icon_head_default).placeholder(R.mipmap.icon_head_default);
                Glide.with(getActivity()).load(UserContact.userBean.getUserAvatar().getImgUrl())
                        .apply(options).into(perImg);
                perTitle.setText(UserContact.userBean.getNickname());
                if(UserContact.userBean.getUserVip() != null
                        && UserContact.userBean.getUserVip().getVipEndTime() > System.currentTimeMillis() / 1000){ // vip到期
                    tvVipEndTime.setText(DateUtils.timeToDate(UserContact.userBean.getUserVip().getVipEndTime()));
                }else{
                    tvVipEndTime.setText("");
                }
                tvSignOut.setVisibility(View.VISIBLE);
                userLL.setVisibility(View.VISIBLE);
                perTitle.setVisibility(View.VISIBLE);
                perMobile.setVisibility(View.VISIBLE);
                clickLogin.setVisibility(View.GONE);
            }else{
                userLL.setVisibility(View.GONE);
                perTitle.setVisibility(View.GONE);
                perMobile.setVisibility(View.GONE);
                perImg.setImageResource(R.mipmap.icon_head_default);
                tvSignOut.setVisibility(View.GONE);
                clickLogin.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            userLL.setVisibility(View.GONE);
            perTitle.setVisibility(View.GONE);
            perMobile.setVisibility(View.GONE);
            perImg.setImageResource(R.mipmap.icon_head_default);
            tvSignOut.setVisibility(View.GONE);
            clickLogin.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setListener() {
        tvAccount.setOnClickListener(this);
        tvVip.setOnClickListener(this);
        tvCustomer.setOnClickListener(this);
        tvFeedBack.setOnClickListener(this);
        tvAboutUS.setOnClickListener(this);
        tvEdit.setOnClickListener(this);
        tvSetting.setOnClickListener(this);
        tvSignOut.setOnClickListener(this);
        perTitle.setOnClickListener(this);
        beVip.setOnClickListener(this);
        userLL.setOnClickListener(this);
        clickLogin.setOnClickListener(this);
    }

    /**
     * 获取用户信息
     */
    protected void setLoginUser(){
        // Does nothing when a user is already in memory or nothing is stored, so it can be called
        // before every guarded action. Otherwise it parses the stored JSON with Gson into a
        // UserBean and then calls DaoManager's addUser.
        if(UserContact.userBean == null && !StringUtils.isEmpty(SharedUtils.getUserInfo(getActivity()))){
            UserContact.userBean = new Gson().fromJson(SharedUtils.getUserInfo(getActivity()),UserBean.class);
            DaoManager.getInstance(getActivity()).addUser();
        }
    }
}
