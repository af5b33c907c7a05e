/*
 * Lists Docs records as rows grouped under relative-time captions (today, yesterday, within a
 * week, within a month, earlier), with an optional extra slot at the top when isHeader is set. The
 * constructor computes the day-boundary stamps once. onBindViewHolder compares each doc's
 * updateTime against them to pick the caption, and shows it only where the row above falls in a
 * newer bucket; this gives one caption per bucket only if listDocs is ordered newest first. Each
 * row's tags hold its listDocs index, and onClick routes taps on the collect button, the more
 * button or the row body to three separate listeners with that index.
 */
package cn.telvara.note.one.Adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.telvara.note.one.Listener.FileItemCollectListener;
import cn.telvara.note.one.Listener.FileItemMoreListener;
import cn.telvara.note.one.Listener.OnRecyclerViewItemClickListener;
import cn.telvara.note.one.R;
import cn.telvara.note.one.Sqlite.Docs;
import cn.telvara.note.one.Utils.FormatUtils;

import com.longtu.base.util.StringUtils;

import java.util.List;

public class FileItemAdapter extends RecyclerView.Adapter<FileItemAdapter.FileViewholder> implements View.OnClickListener{
    /**
     * View-type constants; onCreateViewHolder inflates the same layout whatever type it receives.
     */
    private static final int NONE = 0;
    public static final int HEADER = 1;
    private List<Docs> listDocs;
    private Context context;
    private OnRecyclerViewItemClickListener onItemClickListener = null;
    private FileItemMoreListener fileItemMoreListener;
    private FileItemCollectListener fileItemCollectListener;
    /**
     * When true, adapter position 0 is the header slot and every doc sits one position later.
     */
    private Boolean isHeader=false;
    private List<String> bannerLists;
    /**
     * The four boundary stamps are in seconds, the unit Docs.getUpdateTime() is compared in. They
     * are fixed when the adapter is built, not recomputed on bind.
     */
    private long todayStamp;//今天
    private long yesterdayStamp;//昨天
    private long weekStamp;//一周内
    private long monthStamp;//一月内

    /*
     * 构造方法
     */
    public FileItemAdapter(List<Docs> listDocs, Context context,
                           OnRecyclerViewItemClickListener onItemClickListener,
                           FileItemMoreListener fileItemMoreListener,
                           FileItemCollectListener fileItemCollectListener,
                           List<String> bannerLists,
                           boolean isHeader) {
        this.listDocs = listDocs;
        this.context = context;
        this.onItemClickListener = onItemClickListener;
        this.fileItemMoreListener = fileItemMoreListener;
        this.fileItemCollectListener = fileItemCollectListener;
        this.bannerLists = bannerLists;
        this.isHeader = isHeader;
        initStamp();
    }

    /*
     * 系统时间
     */
    private void initStamp() {
        // Each boundary is found by formatting now minus a day offset with dateformat, converting
        // that string back through dayToStamp, and dividing by 1000 to get seconds. The 31-day
        // product needs the long literal because 24*60*60*1000*31 is 2678400000, past int range,
        // while the 7-day product, 604800000, still fits in an int.
        long currentTime = System.currentTimeMillis();
        String strToday = FormatUtils.dateformat.format(currentTime);
        todayStamp = FormatUtils.dayToStamp(strToday)/1000;
        String strYes = FormatUtils.dateformat.format(currentTime - 24 * 60 * 60 * 1000);
        yesterdayStamp = FormatUtils.dayToStamp(strYes)/1000;
        String strWeek = FormatUtils.dateformat.format(currentTime - 24 * 60 * 60 * 1000 * 7);
        weekStamp = FormatUtils.dayToStamp(strWeek)/1000;
        String strMonth = FormatUtils.dateformat.format(currentTime - 24 * 60 * 60 * 1000L * 31);
        monthStamp = FormatUtils.dayToStamp(strMonth)/1000;
    }

    /*
     *回调方法
     */
    @Override
    public void onClick(View v) {
        // The three ids are the views given this listener in onBindViewHolder. When a header is
        // present, each tag is the listDocs index, not the adapter position.
        switch (v.getId()){
            //收藏按钮
            case R.id.ibtnCollect:
                if (null == fileItemCollectListener) {
                    return;
                }
                fileItemCollectListener.onFileItemClickCollect(v, (int)v.getTag());
                break;
            //"更多"按钮
            case R.id.ibtnMore:
                if (null == fileItemMoreListener) {
                    return;
                }
                fileItemMoreListener.onFileItemClickMore(v, (int)v.getTag());
                break;
            case R.id.rlDocItem:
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
    public FileViewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.file_item_layout, parent, false);

        // The view type is kept on the root view's tag; the row body and buttons get their own
        // tags at bind time.
        view.setTag(viewType);

        FileViewholder viewHolder = new FileViewholder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(FileViewholder viewHolder, int position) {
        // Turns the adapter position into a listDocs index. The header slot has no doc to bind.
        if(isHeader) position-=1;
        // With a header, adapter position 0 becomes -1 and returns here, so that row is left
        // unbound.
        if(position<0) return;
        Docs docs = listDocs.get(position);
        viewHolder.tvCycleTime.setVisibility(View.GONE);
        viewHolder.viewLine.setVisibility(View.VISIBLE);
        // The default limit for the today bucket lies 1000 s past now, so no earlier row can reach
        // it and the today caption shows only on the first row.
        long limitTime = System.currentTimeMillis()/1000+1000;
        if(null!=docs) {
            viewHolder.ivIcon.setImageResource(R.mipmap.icon_text);
            // Buckets are tested newest first, and each later branch sets limitTime to the lower
            // bound of the next-newer bucket.
            if(docs.getUpdateTime()>=todayStamp){
                viewHolder.tvCycleTime.setText("今天");
            }else if(docs.getUpdateTime()>=yesterdayStamp){
                viewHolder.tvCycleTime.setText("昨天");
                limitTime=todayStamp;
            }else if(docs.getUpdateTime()>=weekStamp){
                viewHolder.tvCycleTime.setText("一周内");
                limitTime=yesterdayStamp;
            }else if(docs.getUpdateTime()>=monthStamp){
                viewHolder.tvCycleTime.setText("一月内");
                limitTime=weekStamp;
            }else{
                viewHolder.tvCycleTime.setText("更早");
                limitTime=monthStamp;
            }
            // A caption shows on the first row, or when the row above belongs to a newer bucket.
            // For example, if the previous doc is from today and this one from yesterday,
            // limitTime is todayStamp, the check passes, and 昨天 appears with the divider hidden.
            // Two consecutive yesterday docs fail the check, so the second shows no caption.
            if(position==0){
                viewHolder.tvCycleTime.setVisibility(View.VISIBLE);
                viewHolder.viewLine.setVisibility(View.GONE);
            }else if(listDocs.get(position-1).getUpdateTime()>=limitTime) {
                viewHolder.tvCycleTime.setVisibility(View.VISIBLE);
                viewHolder.viewLine.setVisibility(View.GONE);
            }

            if (!StringUtils.isEmpty(docs.getTitle())) {
                viewHolder.tvDocName.setText(docs.getTitle());
            } else {
                viewHolder.tvDocName.setText("");
            }

            // isCollect of 0 shows the gray icon; any other value shows the orange one.
            if(docs.getIsCollect() == 0){
                Drawable drawable = context.getResources().getDrawable(
                        R.mipmap.icon_collect_gray, null);
                viewHolder.ibtnCollect.setImageDrawable(drawable);
            }else{
                Drawable drawable = context.getResources().getDrawable(
                        R.mipmap.icon_collect_orange, null);
                viewHolder.ibtnCollect.setImageDrawable(drawable);
            }

            try {
                // updateTime is in seconds, so it is scaled to milliseconds before formatting.
                viewHolder.tvDocInfo.setText(FormatUtils.xdateformat.format(docs.getUpdateTime()*1000));
            }catch (Exception e) {

            }
        }

        //给"更多"按钮设置tag
        viewHolder.ibtnMore.setTag(position);
        //给rlDocItem设置tag
        viewHolder.rlDocItem.setTag(position);
        //给收藏按钮设置tag
        viewHolder.ibtnCollect.setTag(position);

        // Listeners are reattached on every bind, and all three views share this adapter's
        // onClick.
        viewHolder.ibtnMore.setOnClickListener(this);
        viewHolder.ibtnCollect.setOnClickListener(this);
        viewHolder.rlDocItem.setOnClickListener(this);

    }

    @Override
    public int getItemCount() {
        // The extra item accounts for the header slot.
        return isHeader?listDocs.size()+1:listDocs.size();
    }


    /**
     * Holds the row's child views, looked up once per inflated row.
     */
    public class FileViewholder extends RecyclerView.ViewHolder {
        private View itemView;
        private View viewLine;
        private ImageView ivIcon;
        private ImageButton ibtnMore;
        private ImageButton ibtnCollect;
        private TextView tvCycleTime;
        private TextView tvDocName;
        private TextView tvDocInfo;
        private RelativeLayout rlDocItem;
        public FileViewholder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            viewLine = itemView.findViewById(R.id.viewLine);
            ivIcon = itemView.findViewById(R.id.ivIcon);
            ibtnMore = itemView.findViewById(R.id.ibtnMore);
            ibtnCollect = itemView.findViewById(R.id.ibtnCollect);
            tvCycleTime = itemView.findViewById(R.id.tvCycleTime);
            tvDocName = itemView.findViewById(R.id.tvDocName);
            tvDocInfo = itemView.findViewById(R.id.tvDocInfo);
            rlDocItem = itemView.findViewById(R.id.rlDocItem);
        }

    }

}
