package cn.telvara.note.one.Listener;

/**
 * The close button of a search history row.
 */
public interface OnSearchClearListener {

    void onClear(int position);
}
