/*
 * Shows a centred consent popup whose linked text opens the service agreement, the privacy policy
 * and the minors' privacy policy, and whose two buttons report agreement or refusal. When the
 * popup base calls initPopupContent, it binds the four text views, wires the buttons and then
 * builds the linked text, in that order, because the later steps use the views bound first. Every
 * outcome goes to the OnAgreeListener passed to setOnAgreeListener. onClick returns at once when
 * no listener is set, but the link spans call the listener directly, so it should be set before
 * the popup is shown.
 */
package cn.telvara.note.one.View;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import cn.telvara.note.one.Listener.OnAgreeListener;
import cn.telvara.note.one.R;

import com.lxj.xpopup.core.CenterPopupView;

public class AgreementView extends CenterPopupView implements View.OnClickListener{
    private TextView tvDetail,tvDetailNum,tvAgreeYes,tvAgreeNo;
    /**
     * Receives button and link events; it is null until setOnAgreeListener is called.
     */
    private OnAgreeListener onAgreeListener;

    public void setOnAgreeListener(OnAgreeListener onAgreeListener) {
        this.onAgreeListener = onAgreeListener;
    }

    public AgreementView(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        // The popup base inflates this layout, and it must contain tvDetail, tvDetailNum,
        // tvAgreeYes and tvAgreeNo, which loadUI looks up.
        return R.layout.agreementview;
    }

    @Override
    public void onClick(View v) {
        // With no listener, both buttons do nothing, and the popup stays open.
        if (onAgreeListener == null)return;
        switch (v.getId()){
            case R.id.tvAgreeYes:
                onAgreeListener.onAgreeYes();
                dismiss();
                break;

            case R.id.tvAgreeNo:
                // Refusal does not dismiss, so the popup stays up unless the listener closes it.
                onAgreeListener.onAgreeNo();
                break;

        }
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        // Order matters: setListener and setTextData both use the views that loadUI binds.
        loadUI();
        setListener();
        setTextData();
    }

    private void loadUI(){
        tvDetail = (TextView) findViewById(R.id.tvDetail);
        tvDetailNum = (TextView) findViewById(R.id.tvDetailNum);
        tvAgreeYes = (TextView) findViewById(R.id.tvAgreeYes);
        tvAgreeNo = (TextView) findViewById(R.id.tvAgreeNo);
    }

    private void setListener(){
        tvAgreeYes.setOnClickListener(this);
        tvAgreeNo.setOnClickListener(this);

    }

    //设置具体事项
    private void setTextData(){
        // Falls back to a fixed name when app_name is empty. The end of the minors' link is
        // computed from whichever string ends up here, so the three-character fallback gives an
        // end of 153.
        String appName = getContext().getString(R.string.app_name);
        if (TextUtils.isEmpty(appName)){
            appName = "本软件";
        }

        // The link offsets below are fixed indexes into this string: 49 to 55 covers 《服务协议》 and 56
        // to 62 covers 《隐私政策》, with the end exclusive. Any edit before a link shifts it, and the
        // numbers must then be recounted.
        String agreementText = "我们非常重视您的个人信息和隐私保护。为了更好的保障您的个人权益，在您使用我们的产品前，" +
                "请您仔细阅读《服务协议》与《隐私政策》的各项内容，并确认完全了解我们对您的个人信息收集处理规则，以及" +
                "第三方SDK使用目的、方式、范围。如您是未满18周岁的未成年人，请您在监护人陪同下共同阅读《" + appName +
                "未成年人隐私保护政策》。在使用我们的产品，个人信息保护前，特向您说明如下：";
        SpannableString spannableInfo = new SpannableString(agreementText);
        // Each link is a ClickableSpan paired with a ForegroundColorSpan over the same range. The
        // SPAN_EXCLUSIVE_INCLUSIVE flag only matters if the text were later edited at a span's
        // end.
        spannableInfo.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                onAgreeListener.onSeeAgreement();
            }
        },49, 55, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#F7CE04")),
                49, 55, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableInfo.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                onAgreeListener.onSeePolicies();
            }
        },56, 62, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#F7CE04")),
                56, 62, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // Starts at the 《 at 138 and covers 《, then appName, then 11 more chars, so the end is 138 +
        // appName.length() + 12. With a four-char app name that is 138..154.
        spannableInfo.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                onAgreeListener.onChild();
            }
        },138, appName.length() + 150, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#F7CE04")),
                138, appName.length() + 150, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        tvDetail.setText(spannableInfo);
        // LinkMovementMethod is what makes the ClickableSpans react to taps; without it the links
        // are coloured but do nothing.
        tvDetail.setMovementMethod(LinkMovementMethod.getInstance());
        // A fixed five-item list, one item per line, that describes what data is collected and
        // why. It is plain text with no links.
        String strNum = "1.为了向您提供更好的文档使用体验，我们使用腾讯Bugly SDK，收集您的手机设备信息" +
                "（包含IMEI、MAC地址、系统版本、型号、Android ID），获取运行中进程信息，Crash环境（Crash信息及线程堆栈、ROM/RAM/SD卡容量、网络/语言等状态）" +
                " 用于统计分析产品使用过程中的问题与安全风险，优化产品。\n" +
                "2.在您识别文字时，我们会申请您的系统相册/相机权限，用于选择相册或拍照扫描，进行文字识别。\n" +
                "3.在您分享文档时，我们会获取您的软件安装列表，以实现分享文档到其他应用的服务。\n" +
                "4.在您导出文档时，我们会使用FileDownloader SDK获取运行中进程信息，判断当前所属进程名，以保障导出文档完整性。\n" +
                "5.在您注册或登录账号时，我们会获取到您的头像、昵称、unionid、及绑定手机信息（第三方快捷登录同此），" +
                "用于完善用户信息。";
        tvDetailNum.setText(strNum);

    }
}
