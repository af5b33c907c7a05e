/*
 * Shows a placeholder icon and message for empty screens, inflated from empty_view into this
 * layout.
 */
package cn.telvara.note.one.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.telvara.note.one.R;

import com.longtu.base.util.StringUtils;

public class EmptyView extends RelativeLayout {

    private ImageView ivEmptyIcon;
    private TextView tvEmptyTxt;

    /**
     * This constructor inflates nothing, so both fields stay null and the setters below do nothing
     * for views made this way.
     */
    public EmptyView(Context context) {
        super(context);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.empty_view, this);
        ivEmptyIcon = (ImageView) findViewById(R.id.ivEmptyIcon);
        tvEmptyTxt = (TextView) findViewById(R.id.tvEmptyTxt);
    }

    //设置图标
    public void setEmptyIcon(int resId){
        if (ivEmptyIcon != null){
            ivEmptyIcon.setImageResource(resId);
        }
    }

    //设置文字
    public void setEmptyTxt(String msg){
        // A message that StringUtils.isEmpty rejects leaves the text the layout already shows.
        if (tvEmptyTxt == null || StringUtils.isEmpty(msg)) return;

        tvEmptyTxt.setText(msg);
    }
}
