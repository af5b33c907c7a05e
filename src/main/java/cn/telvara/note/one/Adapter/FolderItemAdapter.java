/*
 * Lists Folder records and singles out two entries by name: 新建文件夹 becomes an add-folder row and
 * 回收站 a row without actions. Binding sets each row's position as the tag on the row body and on
 * the more button. onClick reads the tag back and sends it to the item-click or more listener as
 * the index into listFolders.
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
import cn.telvara.note.one.Sqlite.Folder;

import java.util.List;

public class FolderItemAdapter extends RecyclerView.Adapter<FolderItemAdapter.FolderViewholder> implements View.OnClickListener {
    /**
     * Each folder name must be non-null, because onBindViewHolder calls equals on it.
     */
    private List<Folder> listFolders;
    private Context context;
    private OnRecyclerViewItemClickListener onItemClickListener = null;
    private FileItemMoreListener fileItemMoreListener;

    /*
     * 构造方法
     */
    public FolderItemAdapter(List<Folder> listFolders, Context context,
                             OnRecyclerViewItemClickListener onItemClickListener,
                             FileItemMoreListener fileItemMoreListener) {
        this.listFolders = listFolders;
        this.context = context;
        this.onItemClickListener = onItemClickListener;
        this.fileItemMoreListener = fileItemMoreListener;
    }

    /*
     * 创建ViewHolder
     */
    @Override
    public FolderViewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.file_folder_items, parent, false);

        // viewType is kept on the root view's tag; the row body and more button get position tags
        // when bound.
        view.setTag(viewType);

        FolderViewholder viewHolder = new FolderViewholder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(FolderViewholder viewHolder, int position) {
        Folder folder = listFolders.get(position);
        viewHolder.folderName.setText(folder.getName());

        // The match is an exact string comparison. That folder gets the add icon, no more button
        // and a visible divider.
        if (folder.getName().equals("新建文件夹")) {
            viewHolder.ivFolderIcon.setImageResource(R.mipmap.icon_folder_add);
            viewHolder.folderMore.setVisibility(View.GONE);
            viewHolder.viewLine.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivFolderIcon.setImageResource(R.mipmap.icon_folder_item);
            // The recycle-bin row hides both the more button and the divider, and every other
            // folder shows both. Each branch sets both visibilities because holders are reused
            // across positions.
            if (folder.getName().equals("回收站")) {
                viewHolder.folderMore.setVisibility(View.GONE);
                viewHolder.viewLine.setVisibility(View.GONE);
            } else {
                viewHolder.folderMore.setVisibility(View.VISIBLE);
                viewHolder.viewLine.setVisibility(View.VISIBLE);
            }
        }


        //给"更多"按钮设置tag
        viewHolder.folderMore.setTag(position);
        //给rlDocItem设置tag
        viewHolder.rlFolderItem.setTag(position);

        // Listeners are reattached on each bind, and both views share this adapter's onClick.
        viewHolder.folderMore.setOnClickListener(this);
        viewHolder.rlFolderItem.setOnClickListener(this);

    }

    @Override
    public int getItemCount() {
        return listFolders.size();
    }

    public class FolderViewholder extends RecyclerView.ViewHolder{
        private View itemView;
        private RelativeLayout rlFolderItem;
        private ImageView ivFolderIcon;
        private TextView folderName;
        private ImageButton folderMore;
        private View viewLine;

        public FolderViewholder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            rlFolderItem = itemView.findViewById(R.id.rlFolderItem);
            ivFolderIcon = itemView.findViewById(R.id.iv_folder_Icon);
            folderName = itemView.findViewById(R.id.folder_name);
            folderMore = itemView.findViewById(R.id.ibtnFolderMore);
            viewLine = itemView.findViewById(R.id.viewLine);
        }
    }

    /*
     *回调方法
     */
    @Override
    public void onClick(View v) {
        // Only the two views given this listener in onBindViewHolder reach here. A missing
        // listener makes the tap do nothing.
        switch (v.getId()){
            case R.id.ibtnFolderMore:
                if (null == fileItemMoreListener) {
                    return;
                }
                fileItemMoreListener.onFileItemClickMore(v, (int)v.getTag());
                break;
            case R.id.rlFolderItem:
                if (null == onItemClickListener) {
                    return;
                }
                // 注意这里使用getTag方法获取数据
                onItemClickListener.OnItemClick(v, (int)v.getTag());
                break;
        }

    }
}
