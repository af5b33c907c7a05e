/*
 * Bottom sheet with two payment buttons that calls clickAliPay or clickWxPay on an
 * OnPaywayListener and then dismisses itself. Its views come from R.layout.payway_view and are
 * bound, then wired, in initPopupContent.
 */
package cn.telvara.note.one.View;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.telvara.note.one.Listener.OnPaywayListener;
import cn.telvara.note.one.R;

import com.lxj.xpopup.core.BottomPopupView;

public class PayWayView extends BottomPopupView implements View.OnClickListener{

    private TextView aliPay, wxPay;
    private OnPaywayListener onPaywayListener;

    public void setOnPaywayListener(OnPaywayListener onPaywayListener) {
        this.onPaywayListener = onPaywayListener;
    }

    public PayWayView(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.payway_view;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        initViews();
        setListener();
    }

    private void initViews(){
        // The ids AliPay and WXPay must exist in payway_view, or setListener fails on a null view.
        aliPay = findViewById(R.id.AliPay);
        wxPay = findViewById(R.id.WXPay);
    }
    private void setListener(){
        aliPay.setOnClickListener(this);
        wxPay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each branch checks the listener on its own. With none set the return skips dismiss, so
        // the tap is ignored and the sheet stays open.
        switch (v.getId()){
            case R.id.AliPay:
                if (onPaywayListener == null) return;
                onPaywayListener.clickAliPay();
                dismiss();
                break;

            case R.id.WXPay:
                if (onPaywayListener == null) return;
                onPaywayListener.clickWxPay();
                dismiss();
                break;
        }
    }
}
