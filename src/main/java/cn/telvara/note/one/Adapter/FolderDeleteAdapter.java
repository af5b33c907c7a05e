/*
 * Lists Docs records in a deletion view, with each row showing its title and formatted update
 * time, and forwards taps on the row or its more button to two listeners. Binding stores the row
 * position in both views' tags. onClick reads that tag back and passes it as the index into
 * listDocs.
 */
package cn.telvara.note.one.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.telvara.note.one.Listener.FileItemMoreListener;
import cn.telvara.note.one.Listener.OnRecyclerViewItemClickListener;
import cn.telvara.note.one.R;
import cn.telvara.note.one.Sqlite.Docs;
import cn.telvara.note.one.Utils.FormatUtils;

import java.util.List;

public class FolderDeleteAdapter extends RecyclerView.Adapter<FolderDeleteAdapter.FolderDeleteholder> implements View.OnClickListener{
    private List<Docs> listDocs;
    private Context context;
    private OnRecyclerViewItemClickListener onItemClickListener = null;
    private FileItemMoreListener fileItemMoreListener;

    /*
     * 构造方法
     */
    public FolderDeleteAdapter(List<Docs> listDocs, Context context,
                               OnRecyclerViewItemClickListener onItemClickListener,
                               FileItemMoreListener fileItemMoreListener) {
        this.listDocs = listDocs;
        this.context = context;
        this.onItemClickListener = onItemClickListener;
        this.fileItemMoreListener = fileItemMoreListener;
    }

    /*
     *回调方法
     */
    @Override
    public void onClick(View v) {
        // The ids here belong to this layout (rlFolderItem_del and ibtnMore_del), so this handler
        // matches only views inflated from file_folder_del.
        switch (v.getId()){
            case R.id.ibtnMore_del:
                if (null == fileItemMoreListener) {
                    return;
                }
                fileItemMoreListener.onFileItemClickMore(v, (int)v.getTag());
                break;
            case R.id.rlFolderItem_del:
                if (null == onItemClickListener) {
                    return;
                }
                // 注意这里使用getTag方法获取数据
                onItemClickListener.OnItemClick(v, (int)v.getTag());
                break;
        }
    }

    /*
     * 创建ViewHolder
     */
    @Override
    public FolderDeleteholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.file_folder_del, parent, false);

        // viewType is stored on the root view, while the clickable children carry the position
        // tags.
        view.setTag(viewType);

        FolderDeleteholder viewHolder = new FolderDeleteholder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(FolderDeleteholder viewHolder, int position) {
        // The position maps straight to listDocs because this list has no header slot.
        Docs docs = listDocs.get(position);


        if(null!=docs) {
            // The title is set without an empty check. updateTime is in seconds and is scaled by
            // 1000 for the formatter. A formatting exception propagates out of the bind.
            viewHolder.tvDocName.setText(docs.getTitle());
            viewHolder.tvDocInfo.setText(FormatUtils.xdateformat.format(docs.getUpdateTime()*1000));
        }
        //给rlDocItem设置tag
       viewHolder.rlDocItem.setTag(position);
        //给"更多"按钮设置tag
        viewHolder.ibtnMore.setTag(position);
        // Listeners are set on each bind, with this adapter handling both views.
        viewHolder.rlDocItem.setOnClickListener(this);
        viewHolder.ibtnMore.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return listDocs.size();
    }


    /**
     * Caches the row's views; the icon is looked up but not changed during binding.
     */
    public  class FolderDeleteholder extends RecyclerView.ViewHolder{
        private TextView tvDocName;
        private TextView tvDocInfo;
        private ImageView ivIcon;
        private RelativeLayout rlDocItem;
        private ImageButton ibtnMore;
        public FolderDeleteholder(View itemView){
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_del_Icon);
            ibtnMore  = itemView.findViewById(R.id.ibtnMore_del);
            tvDocName = itemView.findViewById(R.id.tvDocName);
            tvDocInfo = itemView.findViewById(R.id.tvDocInfo);
            rlDocItem  = itemView.findViewById(R.id.rlFolderItem_del);
        }
    }
}
