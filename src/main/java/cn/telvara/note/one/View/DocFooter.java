/*
 * Builds the editor's formatting bar by inflating editor_footer, giving it full width and adding
 * it as a child of this RelativeLayout. The constructor binds the eleven buttons, registers this
 * view as their click listener and only then adds the bar. Each click becomes one call on the
 * OnDocsListener, chosen by the clicked button's id. After construction, only the menu area's
 * height can be changed, through setMenuHeight.
 */
package cn.telvara.note.one.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.telvara.note.one.Listener.OnDocsListener;
import cn.telvara.note.one.R;

public class DocFooter extends RelativeLayout implements View.OnClickListener{
    /**
     * Root of the inflated layout. Every lookup in initView goes through this view rather than
     * through the layout itself, because the root is not attached until the end of the
     * constructor.
     */
    private View view;
    /**
     * Reused: it first holds the root's full-width params and is later replaced by setMenuHeight
     * with the menu's params. The root keeps the object it was given.
     */
    private LinearLayout.LayoutParams layoutParams;
    private ImageButton icon_task_list,icon_h,icon_b,icon_i,icon_u,icon_s,icon_picture,icon_orderly,icon_disorder,
        icon_forward,icon_backward;

    private View icon_task_list_view,icon_h_view,icon_b_view,icon_i_view,icon_u_view,icon_s_view,
            icon_picture_view,icon_orderly_view,icon_disorder_view,icon_forward_view,icon_backward_view;

    private LinearLayout llMenu;

    public static final int UNSET = 0;
    public static final int SETTING = 1;
    /**
     * Target of every button click. Set it before the bar can be tapped, because onClick calls it
     * without checking for null.
     */
    private OnDocsListener onDocsListener;

    public void setOnDocsListener(OnDocsListener onDocsListener) {
        this.onDocsListener = onDocsListener;
    }

    /**
     * This is the only constructor and it takes attributes, so the bar is made from XML or with an
     * explicit AttributeSet.
     */
    public DocFooter(Context context ,AttributeSet attributeSet){
        super(context,attributeSet);
        // The layout is inflated with a null parent, so its root layout attributes are dropped and
        // replaced by the params set on the next lines.
        view = LayoutInflater.from(context).inflate(R.layout.editor_footer,null);
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        // The views must be bound before setListener registers clicks on them, and both steps run
        // before addView attaches the bar.
        initView();
        setListener();
        initSet();

        addView(view);
    }

    private void initView(){
        icon_task_list = (ImageButton)view.findViewById(R.id.icon_task_list);
        icon_h = (ImageButton)view.findViewById(R.id.icon_h);
        icon_b = (ImageButton)view.findViewById(R.id.icon_b);
        icon_i = (ImageButton)view.findViewById(R.id.icon_i);
        icon_u = (ImageButton)view.findViewById(R.id.icon_u);
        icon_s = (ImageButton)view.findViewById(R.id.icon_s);
        icon_picture = (ImageButton)view.findViewById(R.id.icon_picture);
        icon_orderly = (ImageButton)view.findViewById(R.id.icon_orderly);
        icon_disorder = (ImageButton)view.findViewById(R.id.icon_disorder);
        icon_forward = (ImageButton)view.findViewById(R.id.icon_forward);
        icon_backward = (ImageButton)view.findViewById(R.id.icon_backward);

        icon_task_list_view = (View)view.findViewById(R.id.icon_task_list_view);
        icon_h_view = (View)view.findViewById(R.id.icon_h_view);
        icon_b_view = (View)view.findViewById(R.id.icon_b_view);
        icon_i_view = (View)view.findViewById(R.id.icon_i_view);
        icon_u_view = (View)view.findViewById(R.id.icon_u_view);
        icon_s_view = (View)view.findViewById(R.id.icon_s_view);
        icon_picture_view = (View)view.findViewById(R.id.icon_picture_view);
        icon_orderly_view = (View)view.findViewById(R.id.icon_orderly_view);
        icon_disorder_view = (View)view.findViewById(R.id.icon_disorder_view);
        icon_forward_view = (View)view.findViewById(R.id.icon_forward_view);
        icon_backward_view = (View)view.findViewById(R.id.icon_backward_view);

        llMenu = (LinearLayout)view.findViewById(R.id.llMenu);
    }

    private void setListener(){
        icon_task_list.setOnClickListener(this);
        icon_h.setOnClickListener(this);
        icon_b.setOnClickListener(this);
        icon_i.setOnClickListener(this);
        icon_u.setOnClickListener(this);
        icon_s.setOnClickListener(this);
        icon_picture.setOnClickListener(this);
        icon_orderly.setOnClickListener(this);
        icon_disorder.setOnClickListener(this);
        icon_forward.setOnClickListener(this);
        icon_backward.setOnClickListener(this);

        setActionListener();
    }

    private void setActionListener(){

    }

    /**
     * Gives llMenu full width and the given height, in pixels, which is the unit LayoutParams
     * uses. The rest of the bar is left as it is.
     */
    public void setMenuHeight(int height){
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                height);
        llMenu.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Each button maps to exactly one listener method and
        // the bar itself does not change, so any change of state is up to the listener. Ids not
        // listed here are ignored.
        switch (v.getId()){
            case R.id.icon_task_list:
                onDocsListener.setIconTaskList();
                break;

            case R.id.icon_h:
                onDocsListener.setIcon_H();
                break;

            case R.id.icon_b:
                onDocsListener.setIcon_B();
                break;

            case R.id.icon_i:
                onDocsListener.setIcon_I();
                break;

            case R.id.icon_u:
                onDocsListener.setIcon_U();
                break;

            case R.id.icon_s:
                onDocsListener.setIcon_S();
                break;

            case R.id.icon_picture:
                onDocsListener.setIcon_Picture();
                break;

            case R.id.icon_orderly:
                onDocsListener.setIcon_Orderly();
                break;

            case R.id.icon_disorder:
                onDocsListener.setIcon_Disorder();
                break;

            case R.id.icon_forward:
                onDocsListener.setIcon_Forward();
                break;

            case R.id.icon_backward:
                onDocsListener.setIcon_Backward();
                break;
        }

    }

    private void initSet(){

    }
}
