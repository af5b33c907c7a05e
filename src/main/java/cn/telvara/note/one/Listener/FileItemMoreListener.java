package cn.telvara.note.one.Listener;

import android.view.View;

/**
 * The "more" button of a list row.
 */
public interface FileItemMoreListener {

    void onFileItemClickMore(View view, int position);

    /**
     * No adapter calls this; every implementor leaves it empty.
     */
    void onFileItemBannerItem(int position);
}
