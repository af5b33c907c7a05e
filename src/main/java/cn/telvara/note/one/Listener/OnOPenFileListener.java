package cn.telvara.note.one.Listener;

/**
 * Camera or gallery choice of OpenFileView / OpenVideoFileView; reqCode tells which media.
 */
public interface OnOPenFileListener {

    void onTakePhoto(int reqCode);

    void onSelectPhoto(int reqCode);
}
