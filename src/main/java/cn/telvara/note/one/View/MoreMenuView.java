/*
 * Shows a bottom sheet of document actions: share, rename, history, delete, collect and cancel.
 * Each tap is forwarded to an OnMoreViewListener, then the sheet closes. The popup library calls
 * initPopupContent after inflating R.layout.more_view, which binds the TextViews and then
 * registers this class as their click handler. Callers may set the document name and collect label
 * before the sheet is inflated; those setters retry through the shared Handler every 100 ms until
 * the views exist.
 */
package cn.telvara.note.one.View;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import cn.telvara.note.one.Listener.OnMoreViewListener;
import cn.telvara.note.one.R;

import com.lxj.xpopup.core.BottomPopupView;
import com.telririx.bklib.utils.StringUtils;

public class MoreMenuView extends BottomPopupView implements View.OnClickListener {

    /**
     * Created on the constructing thread's Looper, so the retry runnables below run on that
     * thread; it must be built on a thread that has a Looper, normally the main thread.
     */
    private Handler handler = new Handler();

    private OnMoreViewListener onMoreViewListener;
    public void setOnMoreViewListener ( OnMoreViewListener onMoreViewListener){
        this.onMoreViewListener = onMoreViewListener;
    }
    private TextView tvDocName;
    /**
     * Names that StringUtils.isEmpty reports as empty are dropped and the old text stays. Until
     * initViews has bound tvDocName the call reposts itself every 100 ms, so a name set right
     * after construction appears once the sheet is inflated.
     */
    public void setTvDocName(String name){
        if (!StringUtils.isEmpty(name)) {
            if (tvDocName != null)
                tvDocName.setText(name);
            else handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setTvDocName(name);
                }
            },100);
        }
    }
    private TextView tvCollect;
    public void setTvCollectHidden(int visibility){
        if (tvCollect != null) tvCollect.setVisibility(visibility);
        else handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setTvCollectHidden(visibility);
            }
        },100);
    }
    /**
     * Exactly 1 shows the cancel-collect label; 0, 2 or any other value shows the collect label.
     * Like the other setters it retries every 100 ms until tvCollect is bound.
     */
    public void setTvCollectText(int isCollect){
        if (isCollect == 1){
            if (tvCollect != null) tvCollect.setText("取消收藏");
            else handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setTvCollectText(isCollect);
                }
            },100);
        }else {
            if (tvCollect != null) tvCollect.setText("收藏");
            else handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setTvCollectText(isCollect);
                }
            },100);
        }
    }

    public MoreMenuView(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.more_view;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();

        initViews();
        setListener();
    }

    private TextView tvShare,
    tvRename,
    tvHistory,
    tvDelete,
    tvCancel;
    private void initViews(){
        tvShare = findViewById(R.id.tvShare);
        tvRename = findViewById(R.id.tvRename);
        tvHistory = findViewById(R.id.tvHistory);
        tvDelete = findViewById(R.id.tvDelete);
        tvCancel = findViewById(R.id.tvCancel_more);
        tvDocName = findViewById(R.id.tvDocName);
        tvCollect = findViewById(R.id.tvCollect);
        // A GONE view takes no taps, so the tvHistory branch in onClick runs only if the row is
        // made visible again.
        tvHistory.setVisibility(GONE);
    }
    private void setListener(){
        tvShare.setOnClickListener(this);
        tvRename.setOnClickListener(this);
        tvHistory.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvCollect.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no listener set every tap is ignored, cancel included, so the sheet stays open.
        if (onMoreViewListener == null) return;
        switch (v.getId()){
            case R.id.tvShare:
                onMoreViewListener.onDocShare();
                dismiss();
                break;
            case R.id.tvRename:
                onMoreViewListener.onDocRename();
                dismiss();
                break;
            case R.id.tvHistory:
                onMoreViewListener.onDocHistory();
                dismiss();
                break;
            case R.id.tvDelete:
                onMoreViewListener.onDocDelete();
                dismiss();
                break;
            case R.id.tvCancel_more:
                dismiss();
                break;
            case R.id.tvCollect:
                onMoreViewListener.onDocCollect();
                dismiss();
                break;
        }
    }
}
