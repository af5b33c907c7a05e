/*
 * Turns EventBus messages into overridable hooks: document events are dispatched by type code,
 * folder events only for code 9001, and every order event goes to handleOrderData unchanged. All
 * hooks do nothing by default, so a subclass overrides only those it needs.
 */
package com.telririx.bklib.activity;

import android.os.Bundle;

import com.telririx.bklib.events.DocData;
import com.telririx.bklib.events.DocEventMsg;
import com.telririx.bklib.events.FolderEventMsg;
import com.telririx.bklib.events.OrderEventMsg;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A BaseActivity registered on EventBus from onCreate (before the template chain) to onDestroy.
 * Events are delivered on the main thread and routed to the hooks below.
 */
public abstract class BaseEventActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registering before super.onCreate lets events posted while the subclass hooks run
        // already reach this screen.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no event is delivered to a screen being torn
        // down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    // 8001 content saved, 8002 added/changed, 8003 deleted, 8004 moved
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDocEvent(DocEventMsg event) {
        // Type codes other than these four are ignored, as there is no default branch.
        switch (event.getType()) {
            case 8001:
                // The DocData is whatever the sender attached and may be null.
                SaveData(event, event.getDocData());
                break;
            case 8002:
                updateUI(event.getDocId());
                break;
            case 8003:
                delUpdateUI(event.getDocId());
                break;
            case 8004:
                moveUpdateUI(event.getDocId());
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFolderEvent(FolderEventMsg event) {
        if (event.getType() == 9001) {
            updateFolderUI(event.getFolderId());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderEvent(OrderEventMsg event) {
        handleOrderData(event);
    }

    protected void SaveData(DocEventMsg event, DocData docData) {
    }

    protected void updateUI(long docId) {
    }

    protected void delUpdateUI(long docId) {
    }

    protected void moveUpdateUI(long docId) {
    }

    protected void recoveryUpdateUI(long docId) {
    }

    protected void createFile() {
    }

    protected void updateFolderUI(long folderId) {
    }

    protected void handleOrderData(OrderEventMsg event) {
    }

    protected void handleOrderStatus(String no) {
    }
}
