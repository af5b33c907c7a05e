package cn.telvara.note.one.Listener;

import android.view.View;

/**
 * Row taps of the list adapters. The position is the list index the adapter put in the view's tag.
 */
public interface OnRecyclerViewItemClickListener {

    void OnItemClick(View view, int position);

    void OnItemLongClick(View view, int position);
}
