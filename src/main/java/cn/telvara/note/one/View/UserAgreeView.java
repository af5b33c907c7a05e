/*
 * Centered dialog presenting a user agreement, with links to the protocol and privacy texts plus
 * agree and decline buttons. Each tap is relayed to an OnUserAgreeListener. Views are bound and
 * wired in onCreate rather than in initPopupContent. No branch dismisses the popup, so closing it
 * after agree or decline is left to the listener or caller.
 */
package cn.telvara.note.one.View;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.telvara.note.one.Listener.OnUserAgreeListener;
import cn.telvara.note.one.R;

import com.lxj.xpopup.core.CenterPopupView;

public class UserAgreeView extends CenterPopupView implements View.OnClickListener {


    private TextView tvTitle, tvProtocol, tvPrivacy, tvAgreement, tvAgreeNo;
    private OnUserAgreeListener onUserAgreeListener;
   public void setOnUserAgreeListener(OnUserAgreeListener onUserAgreeListener){
        this.onUserAgreeListener = onUserAgreeListener;
    }
    public UserAgreeView(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        tvTitle = findViewById(R.id.tvTitle);
        tvProtocol = findViewById(R.id.tvProtocol);
        tvPrivacy = findViewById(R.id.tvPrivacy);
        tvAgreement = findViewById(R.id.tvAgreement);
        tvAgreeNo = findViewById(R.id.tvAgreeNo);
        // setFakeBoldText draws the title bold by synthesis, without needing a bold typeface.
        tvTitle.getPaint().setFakeBoldText(true);

        tvProtocol.setOnClickListener(this);
        tvPrivacy.setOnClickListener(this);
        tvAgreement.setOnClickListener(this);
        tvAgreeNo.setOnClickListener(this);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.user_agree_view;
    }

    @Override
    public void onClick(View v) {
        // Without a listener all four taps are ignored and the dialog stays showing.
        if (onUserAgreeListener == null) return;

        switch (v.getId()){
            case R.id.tvProtocol:
                onUserAgreeListener.onProtocol();
                break;
            case R.id.tvPrivacy:
                onUserAgreeListener.onPrivacy();
                break;
            case R.id.tvAgreement:
                onUserAgreeListener.onAgree();
                break;
            case R.id.tvAgreeNo:
                onUserAgreeListener.onAgreeNo();
                break;
        }
    }
}
