/*
 * Feeds a ListView of past search keywords, where each row's close icon reports its row index to
 * an OnSearchClearListener. Rows are reused through a holder kept in the row view's tag.
 */
package cn.telvara.note.one.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telvara.note.one.Listener.OnSearchClearListener;
import cn.telvara.note.one.R;
import cn.telvara.note.one.Sqlite.Search;

import com.longtu.base.util.StringUtils;

import java.util.List;

public class SearchRecordAdapter extends BaseAdapter {
    private List<Search> listSearchRecords;
    private OnSearchClearListener onSearchClearListener;

    public SearchRecordAdapter(List<Search> listSearchRecords,OnSearchClearListener onSearchClearListener) {
        this.listSearchRecords = listSearchRecords;
        this.onSearchClearListener = onSearchClearListener;
    }

    @Override
    public int getCount() {
        return listSearchRecords.size();
    }

    @Override
    public Object getItem(int position) {return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class RecordView {
        ImageView ivClose;
        TextView tvHistory;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecordView holder;
        // A fresh row is inflated and its holder saved in the tag, while a recycled row reuses its
        // holder and skips the lookups.
        if (convertView == null){
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_search_item,null);
            holder = new RecordView();
            holder.ivClose = convertView.findViewById(R.id.ivClose);
            holder.tvHistory = convertView.findViewById(R.id.tvHistory);
            convertView.setTag(holder);
        } else {
            holder = (RecordView) convertView.getTag();
        }
        // The text is set only for a non-empty keyword.
        if (!StringUtils.isEmpty(listSearchRecords.get(position).getKeyWord())) {
            holder.tvHistory.setText(listSearchRecords.get(position).getKeyWord());
        }
        // A new listener is made on each call and captures this call's position, so the clear
        // callback gets the row now shown.
        holder.ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onSearchClearListener != null){
                    onSearchClearListener.onClear(position);
                }
            }
        });
        return convertView;
    }

}
