package cn.telvara.note.one.Listener;

import android.view.View;

/**
 * The collect (star) button of a doc row.
 */
public interface FileItemCollectListener {

    void onFileItemClickCollect(View view, int position);
}
