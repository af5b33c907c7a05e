package cn.telvara.note.one.Listener;

/**
 * Actions of the doc and folder popup menus (MoreMenuView, FolderMoreView, FolderDelView).
 */
public interface OnMoreViewListener {

    void onDocShare();

    void onDocRename();

    void onDocHistory();

    void onDocDelete();

    void onDocCollect();

    /**
     * Only the recycle-bin menu offers it, so screens without that menu need not implement it.
     */
    default void onDocRecovery() {
    }
}
