/*
 * Shows the documents of one folder, named by the "folderId" extra, as a recycle-bin list where a
 * document can only be deleted for good or restored. A row tap or the restore action in the
 * FolderDelView popup sets selectPos and dialogType. The base class's confirm callback
 * onDialogConfirm then acts on listDocs.get(selectPos). Deletes and moves take the row out of
 * listDocs first, then send a DEL message so the handler updates the adapter. Restoring needs a
 * logged-in user with an unexpired VIP end time, and passes the document ID to
 * FolderListsActivity.
 */
package cn.telvara.note.one.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.telvara.note.one.Adapter.FolderDeleteAdapter;
import cn.telvara.note.one.Listener.FileItemCollectListener;
import cn.telvara.note.one.Listener.FileItemMoreListener;
import cn.telvara.note.one.Listener.OnMoreViewListener;
import cn.telvara.note.one.Listener.OnRecyclerViewItemClickListener;
import cn.telvara.note.one.R;
import cn.telvara.note.one.Sqlite.DaoManager;
import cn.telvara.note.one.Sqlite.Docs;
import cn.telvara.note.one.Sqlite.Folder;
import cn.telvara.note.one.View.EmptyView;
import cn.telvara.note.one.View.FolderDelView;

import com.google.gson.Gson;
import com.longtu.base.util.StringUtils;
import com.longtu.base.util.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.telririx.bklib.activity.BaseEventActivity;
import com.telririx.bklib.bean.UserBean;
import com.telririx.bklib.flyn.StatusBarUtil;
import com.telririx.bklib.utils.SharedUtils;
import com.telririx.bklib.utils.UserContact;

import java.util.ArrayList;
import java.util.List;

public class DeleteFileActivity extends BaseEventActivity implements OnRecyclerViewItemClickListener, FileItemMoreListener, FileItemCollectListener, OnMoreViewListener {

    /**
     * Message code the handler reads as "a row was removed at arg1"; both the delete path and the
     * move path send it.
     */
    private static final int DEL = 10003;

    private ImageButton backBtn;
    private TextView navTitle;

    private RecyclerView fileRecy;
    private EmptyView emptyView;
    private FolderDeleteAdapter fileItemAdapter;

    private List<Docs> listDocs = new ArrayList<>();

    private Docs docs;
    private long docId;
    private long folderId;
    private Folder folder;
    private String title;
    private String filePath;

    private DaoManager daoManager;

    /**
     * Index in listDocs of the row the pending dialog acts on. A row tap or the more button sets
     * it, and onDialogConfirm reads it again, so it must still point at the same row when the
     * dialog is confirmed.
     */
    private int selectPos=0;

    private FolderDelView folderDelView;

    private Message msg;

    private Docs doc;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ibtnBack) {
            finish();
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_delete_folder);
    }

    @Override
    public void initViews() {
        StatusBarUtil.setStatusBarLightMode(this, Color.WHITE);
        backBtn = (ImageButton) findViewById(R.id.ibtnBack);
        navTitle = (TextView) findViewById(R.id.tvTitle);
        fileRecy = (RecyclerView) findViewById(R.id.fileRecy_delete);
        emptyView = (EmptyView) findViewById(R.id.emptyView_delete);
        folderDelView=new FolderDelView(this);
    }

    @Override
    public void initDatas() {
        navTitle.setText("回收站");
        daoManager = DaoManager.getInstance(this);
        // Without the extra, folderId stays 0 and folder stays null, so setDatas loads nothing and
        // the list stays empty.
        folderId = getIntent().getLongExtra("folderId",0);
        if (folderId > 0) {
            folder = daoManager.getFolder(folderId);
        }

        emptyView.setVisibility(View.GONE);
        emptyView.setEmptyIcon(R.mipmap.icon_file_empty);
        emptyView.setEmptyTxt("没有文档");
        linearLayoutManager = new LinearLayoutManager(DeleteFileActivity.this);
        fileRecy.setLayoutManager(linearLayoutManager);
        fileRecy.setItemAnimator(new DefaultItemAnimator());
        // The adapter holds listDocs itself, so the list is only ever cleared, refilled or
        // trimmed, never replaced.
        fileItemAdapter = new FolderDeleteAdapter(listDocs, DeleteFileActivity.this, DeleteFileActivity.this, DeleteFileActivity.this);
        fileRecy.setAdapter(fileItemAdapter);
    }

    @Override
    public void setDatas() {
        if (folderId > 0) {
            setDocLists();
        }
    }

    private void setDocLists() {
        listDocs.clear();
        List<Docs> docs = daoManager.getDocLists(folderId);
        // Apart from the initial setup, reloading is the only place that hides the empty view
        // again; the handler only ever shows it.
        if (docs.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        listDocs.addAll(docs);
        fileItemAdapter.notifyDataSetChanged();
    }

    @Override
    public void setListener() {
        backBtn.setOnClickListener(this);
        // folderDelView is created in initViews, so this must run after it.
        folderDelView.setOnMoreViewListener(this);
    }

    @Override
    public void onFileItemClickMore(View view, int position) {
        if (position < 0 || position >= listDocs.size()){
           return;
        }
        // Remembers the row before opening the popup, so onDocDelete and onDocRecovery know which
        // document the popup refers to.
        selectPos=position;
        Docs docs = listDocs.get(position);
        Log.d("TAG", "onFileItemClickMore: "+docs.getTitle());
        new XPopup.Builder(this).asCustom(folderDelView).show();
        folderDelView.setTvDocName(docs.getTitle());
    }
    @Override
    public void onDocDelete() {
        if (selectPos > -1 && selectPos < listDocs.size() && listDocs.get(selectPos) != null){
            // dialogType 1 marks the confirm as a permanent delete; nothing is deleted until
            // onDialogConfirm runs.
            dialogType = 1;
            showDialog("删除提醒", "确定要删除此文档？", null, "删除", R.color.mainColor);
        }
    }





    @Override
    public void onDocRecovery() {
        if(selectPos >= 0 && selectPos < listDocs.size()){
            // dialogType 4 sends the confirm to the restore branch of onDialogConfirm.
            dialogType=4;
            showDialog("操作提醒", "回收站内容需恢复后操作", null, "恢复", 0);
        }

    }

    @Override
    protected void onDialogConfirm() {
        if (dialogType == 1){
            List<Long> docIds = new ArrayList<>();
            // deleteDoc takes a list of IDs, so the single selected ID is wrapped in a one-element
            // list.
            docIds.add(listDocs.get(selectPos).getID());

            daoManager.deleteDoc(docIds);
            // The row leaves listDocs before the DEL message is handled, so when the adapter is
            // told, its size already matches the list.
            listDocs.remove(selectPos);
            ToastUtils.show(this, "删除成功");

            msg = new Message();
            msg.arg1 = selectPos;
            msg.what = DEL;
            handler.sendMessage(msg);
        } else if (dialogType == 4) {
            // Loads a saved user into UserContact.userBean first, so a user stored on an earlier
            // run counts as logged in.
            setLoginUser();
            boolean isVip = false;
            if (UserContact.userBean == null) {
                loginIn();
            } else {
                // The VIP end time is compared in seconds. With an end time of 1700 and a clock of
                // 1,699,500 ms, 1699 < 1700 and the user is VIP. A missing VIP record means not
                // VIP.
                if (UserContact.userBean.getUserVip() != null && UserContact.userBean.getUserVip().getVipEndTime() > System.currentTimeMillis() / 1000){
                    isVip = true;
                }
                if (isVip) {
                    // selectPos is checked again because updateUI can shrink the list while the
                    // dialog is open.
                    if (selectPos > -1 && selectPos < listDocs.size()) {
                        intent = new Intent(DeleteFileActivity.this, FolderListsActivity.class);
                        // FolderListsActivity gets the document ID and the tag "恢复" (restore);
                        // this branch does not touch the database or listDocs.
                        intent.putExtra("docId", listDocs.get(selectPos).getID());
                        intent.putExtra("tag", "恢复");
                        Jump(intent);
                    }

                } else {
                    // Users without VIP get an upgrade prompt; confirming opens VipActivity with
                    // source "S", and cancelling does nothing.
                    new XPopup.Builder(this).asConfirm("会员提醒", "此功能VIP用户独享", "取消", "升级VIP", new OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            intent = new Intent(DeleteFileActivity.this, VipActivity.class);
                            intent.putExtra("source", "S");
                            Jump(intent);
                        }
                    }, new OnCancelListener() {
                        @Override
                        public void onCancel() {

                        }
                    }, false).show();
                }
            }

        }

    }
    /**
     * Offers to open LoginActivity; cancel just closes the prompt.
     */
    private void loginIn() {
        new XPopup.Builder(DeleteFileActivity.this)
                .asConfirm("登录提醒", "您未登录，请先进行登录", "取消", "去登录",
                        new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                Jump(LoginActivity.class);
                            }
                        }, new OnCancelListener() {
                            @Override
                            public void onCancel() {

                            }
                        }, false).show();
    }

    /**
     * UserContact.userBean is static state shared with other screens. It is rebuilt from the JSON
     * saved by SharedUtils only when it is null and saved data exists, and DaoManager.addUser is
     * called right after it is set.
     */
    private void setLoginUser() {
        if (UserContact.userBean == null && !StringUtils.isEmpty(SharedUtils.getUserInfo(DeleteFileActivity.this))) {
            UserContact.userBean = new Gson().fromJson(SharedUtils.getUserInfo(DeleteFileActivity.this), UserBean.class);
            DaoManager.getInstance(DeleteFileActivity.this).addUser();
        }
    }
    @Override
    public void OnItemClick(View view, int position) {
        // Tapping any valid row only offers restore, for that row. Recycled docs are never opened
        // from this screen.
        if (position >= 0 && position < listDocs.size()) {
            selectPos = position;
            dialogType = 4;
            showDialog("操作提醒", "回收站内容需恢复后操作", null, "恢复", 0);
        }
    }

    @Override
    public void OnItemLongClick(View view, int position) {

    }

    @Override
    public void onFileItemClickCollect(View view, int position) {

    }

    @Override
    public void onFileItemBannerItem(int position) {

    }

    @Override
    public void onDocCollect() {

    }

    @Override
    public void onDocRename() {

    }

    @Override
    public void onDocShare() {

    }

    @Override
    public void onDocHistory() {

    }



    /**
     * Linear search of listDocs by ID that returns the index or -1. With IDs [7, 9, 12], docId 9
     * gives 1 and docId 5 gives -1.
     */
    private int getDocPos(long docId) {
        int pos = -1; //默认-1
        int size = listDocs.size();
        for (int i = 0; i < size; i++) {
            if (listDocs.get(i).getID().longValue()==docId){
                pos = i;
                break;
            }
        }
        return pos;
    }


    @Override
    protected void moveUpdateUI(long docId) {
        updateUI(docId);
    }

    @Override
    protected void updateUI(long docId) {
        // IDs of 0 or less, documents no longer in the database and documents not shown here are
        // ignored.
        if (docId > 0) {
            doc = daoManager.getDoc(docId);
            if (doc != null) {
                int pos = getDocPos(docId);
                msg = new Message();
                // A row is dropped only when its document now belongs to another folder, meaning
                // it was moved out of the folder this screen lists; other changes leave the list
                // as it is.
                if (pos >= 0 && doc.getFolderId() != folderId){ //移出文件夹
                    listDocs.remove(pos);
                    msg.arg1 = pos;
                    msg.what = DEL;
                    handler.sendMessage(msg);
                }

            }
        }
    }

    /**
     * Created during construction on the main thread, so messages are handled there and adapter
     * updates run after the current callback returns.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == DEL) {
                int pos = msg.arg1;
                fileItemAdapter.notifyItemRemoved(pos);
                // Rebinding every remaining row keeps their positions current after the removal
                // shifts the rows below it up by one.
                fileItemAdapter.notifyItemRangeChanged(0, listDocs.size());
                if (listDocs.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }
    };
}
