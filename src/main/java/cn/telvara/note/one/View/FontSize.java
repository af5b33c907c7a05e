/*
 * Bottom popup for choosing a text style: H1, H2, H3 or plain word text. Once the popup builds its
 * content, loadUI binds the four options and setListener routes their clicks to onClick. onClick
 * calls the matching OnDocsListener method and then dismisses the popup.
 */
package cn.telvara.note.one.View;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.telvara.note.one.Listener.OnDocsListener;
import cn.telvara.note.one.R;

import com.lxj.xpopup.core.BottomPopupView;

public class FontSize extends BottomPopupView implements View.OnClickListener{

    private TextView h1,h2,h3,word;
    /**
     * Must be set before the popup is shown, because onClick calls it with no null check.
     */
    private OnDocsListener onDocsListener;

    public void setOnDocsListener(OnDocsListener onDocsListener) {
        this.onDocsListener = onDocsListener;
    }

    public FontSize(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.editor_fontsize;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        loadUI();
        setListener();
    }

    private void loadUI(){
        h1 = (TextView)findViewById(R.id.H1);
        h2 = (TextView) findViewById(R.id.H2);
        h3 = (TextView) findViewById(R.id.H3);
        word = (TextView) findViewById(R.id.word);
    }

    private void setListener(){
        h1.setOnClickListener(this);
        h2.setOnClickListener(this);
        h3.setOnClickListener(this);
        word.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every branch calls the listener first and then dismisses, so one tap makes exactly one
        // style choice and closes the popup. Ids not listed are ignored and leave it open.
        switch (v.getId()){
            case R.id.H1:
                onDocsListener.setH1();
                dismiss();
                break;

            case R.id.H2:
                onDocsListener.setH2();
                dismiss();
                break;

            case R.id.H3:
                onDocsListener.setH3();
                dismiss();
                break;

            case R.id.word:
                onDocsListener.setWord();
                dismiss();
                break;
        }
    }
}
