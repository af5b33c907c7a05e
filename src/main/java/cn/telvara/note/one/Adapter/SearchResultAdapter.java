/*
 * Binds search results to rows of R.layout.file_item_layout and highlights each case-insensitive
 * match of the search keyword in the title and in a shortened part of the description. The
 * constructor uppercases the keyword once. Each text is uppercased before searching, and the spans
 * found in that uppercase copy are applied to the original text. Each bound row stores its adapter
 * position as a tag on the row and on its more button. This adapter receives the clicks itself and
 * passes that position to the matching listener.
 */
package cn.telvara.note.one.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.telvara.note.one.Listener.FileItemMoreListener;
import cn.telvara.note.one.Listener.OnRecyclerViewItemClickListener;
import cn.telvara.note.one.R;
import cn.telvara.note.one.Utils.FormatUtils;

import com.longtu.base.util.StringUtils;
import com.telririx.bklib.bean.SearchResultBean;

import java.util.Date;
import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.SearchResultholder> implements View.OnClickListener {
    private List<SearchResultBean> listDocs;
    private Context context;
    /**
     * Stored in uppercase. It stays null when the constructor gets an empty keyword, and that
     * turns off highlighting in onBindViewHolder.
     */
    private String keyWord;
    private OnRecyclerViewItemClickListener onItemClickListener = null;
    private FileItemMoreListener onMoreListener;

    public SearchResultAdapter(List<SearchResultBean> listDocs, Context context, OnRecyclerViewItemClickListener onItemClickListener, FileItemMoreListener onMoreListener, String keyWord) {
        this.listDocs = listDocs;
        this.context = context;
        this.onItemClickListener = onItemClickListener;
        this.onMoreListener = onMoreListener;

        if (!StringUtils.isEmpty(keyWord))
            this.keyWord = keyWord.toUpperCase();
    }

    @Override
    public void onClick(View view) {
        // Both clickable views carry the adapter position that onBindViewHolder set as their tag.
        // If no listener is set, the click does nothing.
        if (view.getId() == R.id.rlDocItem) {
            if (onItemClickListener == null)
                return;
            onItemClickListener.OnItemClick(view, (int) view.getTag());
        } else if (view.getId() == R.id.ibtnMore) {
            if (onMoreListener == null)
                return;
            onMoreListener.onFileItemClickMore(view, (int) view.getTag());
        }
    }

    @NonNull
    @Override
    public SearchResultholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.file_item_layout, parent, false);
        SearchResultholder holder = new SearchResultholder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull SearchResultholder holder, int position) {
        SearchResultBean bean = listDocs.get(position);
        // Holders are recycled, so the cycle-time view and the divider are reset on every bind.
        // The divider is then hidden only under the last row.
        holder.tvCycleTime.setVisibility(View.GONE);
        holder.viewLine.setVisibility(View.VISIBLE);
        if (position == listDocs.size() - 1)
            holder.viewLine.setVisibility(View.GONE);

        if (bean != null) {
            holder.ivIcon.setImageResource(R.mipmap.icon_text);
            if (!StringUtils.isEmpty(bean.getTitle())) {
                if (!StringUtils.isEmpty(keyWord)) {
                    holder.tvDocName.setText(getTitleSpannable(bean.getTitle()));
                } else {
                    holder.tvDocName.setText(bean.getTitle());
                }

                // With no description, the row shows the update time instead. That time is stored
                // in seconds and scaled to milliseconds for Date, so 1700 becomes 1700000 ms.
                if (!StringUtils.isEmpty(bean.getDescribe())) {
                    if (!StringUtils.isEmpty(keyWord)) {
                        holder.tvDocInfo.setText(getInfoSpannable(bean.getDescribe()));
                    } else {
                        holder.tvDocInfo.setText(bean.getDescribe());
                    }
                } else {
                    try {
                        Date date = new Date(bean.getUpdateTime() * 1000L);
                        String dateTime = FormatUtils.xdateformat.format(date);
                        holder.tvDocInfo.setText(dateTime);
                    } catch (Exception e) {
                    }
                }
            }
        }
        holder.ibtnCollect.setVisibility(View.GONE);
        // Tags and listeners are set even when bean is null, so a click on any row still reports a
        // position.
        holder.ibtnMore.setTag(position);
        holder.rlDocItem.setTag(position);
        holder.ibtnMore.setOnClickListener(this);
        holder.rlDocItem.setOnClickListener(this);
    }

    /*******************
     *
     * @param text
     * @return 返回高亮处理过的SpannableString
     */
    private SpannableString getTitleSpannable(String text) {
        // Highlights every match across the whole title. Callers only reach this with a non-empty
        // keyWord. After each match, b moves past it by keyWord.length(), so matches never
        // overlap: keyword "AA" in "aaaa" colours indices 0-2 and 2-4.
        SpannableString spanStr = new SpannableString(text);
        String title = text.toUpperCase();
        // indexOf treats a negative start as 0, so the first search covers the whole string.
        int b = -1;
        while (title.indexOf(keyWord, b) > -1) {
            b = title.indexOf(keyWord, b);
            spanStr.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.mainColor)), b, b + keyWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanStr.setSpan(new StyleSpan(Typeface.BOLD), b, b + keyWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            b = b + keyWord.length();
        }
        return spanStr;
    }

    /********************
     *
     * @param text
     * @return 返回将搜索关键字高亮处理的SpannableString
     */
    private SpannableString getInfoSpannable(String text) {
        // Returns only a part of the text, at most 40 characters long, starting up to 10
        // characters before the first match. When there is no match, the full text is returned
        // with no highlighting.
        SpannableString spanStr = new SpannableString(text);
        String info = text.toUpperCase();
        int a = info.indexOf(keyWord);
        int startPos = 0;
        int endPos = 0;
        if (a > -1) {
            // Example: text of length 100 with the first match at 25 gives startPos 15 and endPos
            // 55. A match at 8 gives startPos 0. Length 30 with a match at 25 gives startPos 15
            // and endPos 30.
            if (a - 10 > 0)
                startPos = a - 10;
            if (info.length() - startPos > 40) {
                endPos = startPos + 40;
            } else {
                endPos = info.length();
            }
            info = info.substring(startPos, endPos);
            spanStr = new SpannableString(text.substring(startPos, endPos));
            // Offsets in this loop are relative to the shortened part, because info and spanStr
            // were both cut to the same range.
            int b = 0;

            while (info.indexOf(keyWord, b) > -1) {
                b = info.indexOf(keyWord, b);
                spanStr.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.mainColor)), b, b + keyWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanStr.setSpan(new StyleSpan(Typeface.BOLD), b, b + keyWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                b = b + keyWord.length();
            }
        }
        return spanStr;
    }

    @Override
    public int getItemCount() {
        return listDocs.size();
    }

    /**
     * Looks up each row view once, so onBindViewHolder can reuse them when the holder is recycled.
     */
    public class SearchResultholder extends RecyclerView.ViewHolder {
        private TextView tvCycleTime, tvDocInfo, tvDocName;
        private ImageView ivIcon;
        private ImageButton ibtnMore, ibtnCollect;
        private View viewLine;
        private View itemView;
        private RelativeLayout rlDocItem;

        public SearchResultholder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            viewLine = itemView.findViewById(R.id.viewLine);
            ivIcon = (ImageView) itemView.findViewById(R.id.ivIcon);
            ibtnMore = (ImageButton) itemView.findViewById(R.id.ibtnMore);
            ibtnCollect = (ImageButton) itemView.findViewById(R.id.ibtnCollect);
            tvCycleTime = (TextView) itemView.findViewById(R.id.tvCycleTime);
            tvDocName = (TextView) itemView.findViewById(R.id.tvDocName);
            tvDocInfo = (TextView) itemView.findViewById(R.id.tvDocInfo);
            rlDocItem = (RelativeLayout) itemView.findViewById(R.id.rlDocItem);
        }
    }
}
