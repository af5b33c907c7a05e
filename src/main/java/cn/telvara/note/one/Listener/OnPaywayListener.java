package cn.telvara.note.one.Listener;

/**
 * Payment choice of PayWayView.
 */
public interface OnPaywayListener {

    void clickAliPay();

    void clickWxPay();
}
