/*
 * Bottom popup that offers rename, delete or cancel for a named item. It is built like the delete
 * popup, with rename in place of recovery. Rename and delete go to the OnMoreViewListener and then
 * close the popup, while cancel just closes it. setTvDocName may be called before the views exist,
 * because it polls on the handler until initPopupContent binds tvDocName.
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

public class FolderMoreView extends BottomPopupView implements View.OnClickListener{

    private TextView tvRename,tvDelete,tvCancel,tvDocName;
    private OnMoreViewListener onMoreViewListener;
    /**
     * Posts the setTvDocName retries on the Looper of the thread that constructs the popup, so
     * that thread must have one.
     */
    private Handler handler = new Handler();

    public void setOnMoreViewListener(OnMoreViewListener onMoreViewListener) {
        this.onMoreViewListener = onMoreViewListener;
    }

    // Retries until the popup content has been inflated
    public void setTvDocName(String name){
        // Names that StringUtils.isEmpty rejects are ignored and start no polling.
        if (StringUtils.isEmpty(name)) return;
        // This stays null until loadUI has run, so the call re-posts itself after 100 ms. If the
        // content appears 250 ms after the call, the runs at 100 and 200 ms re-post and the run at
        // 300 ms sets the name.
        if (tvDocName != null){
            tvDocName.setText(name);
        }else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setTvDocName(name);
                }
            },100);
        }
    }

    public FolderMoreView(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.folder_more_view;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        loadUI();
        setListener();
    }

    private void loadUI(){
        tvRename = (TextView) findViewById(R.id.tvRename_folder);
        tvDelete = (TextView) findViewById(R.id.tvDelete_folder);
        tvCancel = (TextView) findViewById(R.id.tvCancel_folder);
        tvDocName =(TextView)findViewById(R.id.tvDocName_folder);
    }
    private void setListener(){
        tvCancel.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        tvRename.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Without a listener, no option responds, cancel included.
        if (onMoreViewListener == null) return;
        switch (v.getId()){
            case R.id.tvCancel_folder:
                dismiss();
                break;

            case R.id.tvDelete_folder:
                onMoreViewListener.onDocDelete();
                dismiss();
                break;

            case R.id.tvRename_folder:
                onMoreViewListener.onDocRename();
                dismiss();
                break;
        }
    }
}
