package cn.telvara.note.one.Listener;

/**
 * Buttons and links of AgreementView.
 */
public interface OnAgreeListener {

    void onAgreeYes();

    void onAgreeNo();

    void onSeeAgreement();

    void onSeePolicies();

    void onChild();
}
