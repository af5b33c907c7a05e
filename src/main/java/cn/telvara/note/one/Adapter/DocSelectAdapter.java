/*
 * Shows a list of document-selection rows, each wrapping a Docs record, and reports taps and long
 * presses on a row to one OnRecyclerViewItemClickListener. onBindViewHolder fills a row and stores
 * its adapter position as the row view's tag. onClick and onLongClick read that tag back and pass
 * it on as the item index, so the callback receives an index into listDocs. The list is kept by
 * reference, so the caller must notify the adapter after changing it.
 */
package cn.telvara.note.one.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.telvara.note.one.Bean.DocSelectBean;
import cn.telvara.note.one.Listener.OnRecyclerViewItemClickListener;
import cn.telvara.note.one.R;
import cn.telvara.note.one.Sqlite.Docs;
import cn.telvara.note.one.Utils.FormatUtils;

import com.longtu.base.util.StringUtils;

import java.util.List;

public class DocSelectAdapter extends RecyclerView.Adapter<DocSelectAdapter.DocViewholder> implements View.OnClickListener,View.OnLongClickListener {
    /**
     * Backing rows. An entry whose getDoc() is null is drawn as a bare row that shows only its
     * divider.
     */
    private List<DocSelectBean> listDocs;
    private Context context;
    private OnRecyclerViewItemClickListener onItemClickListener;

    /*
 * 构造方法
 */
    public DocSelectAdapter(List<DocSelectBean> listDocs, Context context, OnRecyclerViewItemClickListener onItemClickListener) {
        this.listDocs = listDocs;
        this.context = context;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onClick(View v) {
        // Only the row container is given this adapter as click listener, so any other id falls
        // through with no effect.
        switch (v.getId()){
            case R.id.rlDocItem:
                if (null == onItemClickListener) {
                    return;
                }
                // 注意这里使用getTag方法获取数据
                onItemClickListener.OnItemClick(v, (int)v.getTag());
                break;
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // Returning true with no listener still consumes the long press.
        if (null == onItemClickListener) {
            return true;
        }
        switch (view.getId()){
            case R.id.rlDocItem:
                // 注意这里使用getTag方法获取数据
                onItemClickListener.OnItemLongClick(view, (int)view.getTag());
                break;
        }
        // Returning true marks the long press as handled, so the view does not also deliver a
        // click after it.
        return true;
    }

    /*
     * 创建ViewHolder
     */
    @Override
    public DocViewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.doc_select_item, parent, false);
        DocViewholder viewHolder = new DocViewholder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(DocViewholder viewHolder,int position) {
        // Every row is first reset to the bare state because holders are recycled; without this, a
        // row reused from a doc entry would keep its icon and text. The arrow is never turned back
        // on here.
        viewHolder.viewLine.setVisibility(View.VISIBLE);
        viewHolder.ivIcon.setVisibility(View.GONE);
        viewHolder.tvDocName.setVisibility(View.GONE);
        viewHolder.tvDocInfo.setVisibility(View.GONE);
        viewHolder.ivArrow.setVisibility(View.GONE);

        Docs docs = listDocs.get(position).getDoc();
        if(null!=docs) {
            viewHolder.ivIcon.setVisibility(View.VISIBLE);
            viewHolder.tvDocName.setVisibility(View.VISIBLE);
            viewHolder.tvDocInfo.setVisibility(View.VISIBLE);
            viewHolder.ivIcon.setImageResource(R.mipmap.icon_text);

            if (!StringUtils.isEmpty(docs.getTitle())) {
                viewHolder.tvDocName.setText(docs.getTitle());
            } else {
                viewHolder.tvDocName.setText("");
            }

            try {
                // updateTime is in seconds and the formatter takes milliseconds, hence the factor;
                // for example 60 becomes 60000. An exception from formatting is caught here, and
                // the rest of the row is still bound.
                viewHolder.tvDocInfo.setText(FormatUtils.xdateformat.format(docs.getUpdateTime()*1000));
            }catch (Exception e) {

            }
        }

        // Only the last row hides its divider; with 5 entries that is position 4.
        if(position==listDocs.size()-1){
            viewHolder.viewLine.setVisibility(View.GONE);
        }

        //给rlDocItem设置tag
        viewHolder.rlDocItem.setTag(position);
        viewHolder.rlDocItem.setOnClickListener(this);
        viewHolder.rlDocItem.setOnLongClickListener(this);
    }

    @Override
    public int getItemCount() {
        return listDocs.size();
    }


    /**
     * Caches the row's child views once per inflated layout, so binding does not search the view
     * tree again.
     */
    public class DocViewholder extends RecyclerView.ViewHolder {
        private View itemView;
        private View viewLine;
        private ImageView ivIcon;
        private TextView tvDocName;
        private TextView tvDocInfo;
        private ImageView ivArrow;
        private RelativeLayout rlDocItem;
        public DocViewholder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            viewLine = itemView.findViewById(R.id.viewLine);
            ivIcon = itemView.findViewById(R.id.ivIcon);
            tvDocName = itemView.findViewById(R.id.tvDocName);
            tvDocInfo = itemView.findViewById(R.id.tvDocInfo);
            rlDocItem = itemView.findViewById(R.id.rlDocItem);
            ivArrow = itemView.findViewById(R.id.ivArrow);
        }

    }

}
