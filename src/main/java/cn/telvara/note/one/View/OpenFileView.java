/*
 * Bottom sheet offering take-photo and pick-photo choices. It reports the chosen action, with a
 * PictureConfig code, to an OnOPenFileListener and then closes. When the popup library calls
 * initPopupContent, the rows are looked up in R.layout.openfileview and this class is attached as
 * their click handler.
 */
package cn.telvara.note.one.View;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.telvara.note.one.Listener.OnOPenFileListener;
import cn.telvara.note.one.R;

import com.luck.picture.lib.config.PictureConfig;
import com.lxj.xpopup.core.BottomPopupView;

public class OpenFileView extends BottomPopupView implements View.OnClickListener{

    private Handler handler = new Handler();
    public void setOnOPenFileListener(OnOPenFileListener onOPenFileListener){
        this.onOPenFileListener = onOPenFileListener;
    }
    private OnOPenFileListener onOPenFileListener;
    private RelativeLayout rlTakePhoto, rlSelectPhoto;
    private TextView tvCancel;
    public OpenFileView(Context context) {
        super(context);
    }
    @Override
    public void onClick(View v) {
        // Cancel closes the sheet even when no listener is set, but the photo rows do nothing
        // without one. Take-photo passes PictureConfig.REQUEST_CAMERA and select-photo passes
        // PictureConfig.CHOOSE_REQUEST.
        if (v.getId() == R.id.tvCancel)  dismiss();
        if (onOPenFileListener == null ) return;
        if (v.getId() == R.id.rlTakePhoto) onOPenFileListener.onTakePhoto(PictureConfig.REQUEST_CAMERA);
        else if (v.getId() == R.id.rlSelectPhoto)    onOPenFileListener.onSelectPhoto(PictureConfig.CHOOSE_REQUEST);
        dismiss();
    }
    private void loadViews(){
        rlTakePhoto = findViewById(R.id.rlTakePhoto);
        rlSelectPhoto = findViewById(R.id.rlSelectPhoto);
        tvCancel = findViewById(R.id.tvCancel);


    }
    private void setListener(){
        rlTakePhoto.setOnClickListener(this);
        rlSelectPhoto.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

    }
    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        // loadViews must run before setListener, which dereferences the fields it fills.
        loadViews();
        setListener();
    }
    @Override
    protected int getImplLayoutId() {
        return R.layout.openfileview;
    }
}
