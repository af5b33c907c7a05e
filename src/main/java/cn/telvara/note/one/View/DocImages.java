/*
 * Offers a bottom popup with two choices, camera or album. Each choice is forwarded to the
 * OnDocsListener and the popup then closes. initPopupContent binds the two text views and
 * registers this view as their click handler.
 */
package cn.telvara.note.one.View;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.telvara.note.one.Listener.OnDocsListener;
import cn.telvara.note.one.R;

import com.lxj.xpopup.core.BottomPopupView;

public class DocImages extends BottomPopupView implements View.OnClickListener{

    private TextView camera,album;
    private OnDocsListener onDocsListener;

    public void setOnDocsListener(OnDocsListener onDocsListener) {
        this.onDocsListener = onDocsListener;
    }

    public DocImages(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.editor_images;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
         loadUI();
         setListener();
    }

    private void loadUI(){
        camera = (TextView) findViewById(R.id.Camera);
        album = (TextView) findViewById(R.id.Album);
    }

    private void setListener(){
        camera.setOnClickListener(this);
        album.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The listener is called directly, so it must be set before either option can be tapped.
        // Dismissing after the call closes the popup once the choice has been handed off.
        switch (v.getId()){
            case R.id.Camera:
                onDocsListener.setCamera();
                dismiss();
                break;

            case R.id.Album:
                onDocsListener.setAlbum();
                dismiss();
                break;
        }
    }
}
