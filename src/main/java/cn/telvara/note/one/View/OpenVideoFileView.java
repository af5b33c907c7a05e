/*
 * Same take/select bottom sheet as OpenFileView, but inflated from R.layout.openvideofileview, and
 * it reports taps to the same OnOPenFileListener interface. After the popup library calls
 * initPopupContent, the rows are looked up and wired to onClick, which forwards the choice and
 * closes the sheet.
 */
package cn.telvara.note.one.View;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.telvara.note.one.Listener.OnOPenFileListener;
import cn.telvara.note.one.R;

import com.lxj.xpopup.core.BottomPopupView;

public class OpenVideoFileView extends BottomPopupView implements View.OnClickListener{

    private Handler handler = new Handler();
    public void setOnOPenFileListener(OnOPenFileListener onOPenFileListener){
        this.onOPenFileListener = onOPenFileListener;
    }
    private OnOPenFileListener onOPenFileListener;
    private RelativeLayout rlTakePhoto, rlSelectPhoto;
    private TextView tvCancel;
    public OpenVideoFileView(Context context) {
        super(context);
    }
    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        // Lookup must come before listener registration, or setListener would dereference null
        // fields.
        loadViews();
        setListener();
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
    public void onClick(View v) {
        // Cancel closes the sheet whether or not a listener is set; without a listener the photo
        // rows do nothing. The literal codes 1088 and 1008 are passed here instead of the
        // PictureConfig constants that OpenFileView uses.
        if (v.getId() == R.id.tvCancel)  dismiss();
        if (onOPenFileListener == null ) return;
        if (v.getId() == R.id.rlTakePhoto) onOPenFileListener.onTakePhoto(1088);
        else if (v.getId() == R.id.rlSelectPhoto)    onOPenFileListener.onSelectPhoto(1008);
        dismiss();
    }
    @Override
    protected int getImplLayoutId() {
        return R.layout.openvideofileview;
    }
}
