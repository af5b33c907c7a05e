package cn.telvara.note.one.Listener;

/**
 * Buttons and links of UserAgreeView.
 */
public interface OnUserAgreeListener {

    void onAgree();

    void onAgreeNo();

    void onProtocol();

    void onPrivacy();
}
