/*
 * Lists the documents of one folder, chosen by the "folderId" intent extra, and lets the user
 * create, open, rename, delete, favourite and share them. setDocLists builds the whole list from
 * DaoManager, grouped by date bucket with collected documents first in each bucket. Later changes
 * arrive as document ids through the updateUI-style callbacks, which edit listDocs and post ADD,
 * UPDATE or DEL messages so that the handler tells the adapter. The more button stores the tapped
 * row in selectPos, and the rename, delete, collect and share actions read it later. The isCreate
 * and isGoEdit flags, cleared by delayed CREATE and GOEDIT messages, drop repeated taps within 500
 * ms.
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

import cn.telvara.note.one.Adapter.FileItemAdapter;
import cn.telvara.note.one.Editor.DocWebEditor;
import cn.telvara.note.one.Listener.FileItemCollectListener;
import cn.telvara.note.one.Listener.FileItemMoreListener;
import cn.telvara.note.one.Listener.OnMoreViewListener;
import cn.telvara.note.one.Listener.OnRecyclerViewItemClickListener;
import cn.telvara.note.one.R;
import cn.telvara.note.one.Sqlite.DaoManager;
import cn.telvara.note.one.Sqlite.Docs;
import cn.telvara.note.one.Sqlite.File;
import cn.telvara.note.one.Sqlite.Folder;
import cn.telvara.note.one.Utils.FileDocUtils;
import cn.telvara.note.one.Utils.FormatUtils;
import cn.telvara.note.one.View.EmptyView;
import cn.telvara.note.one.View.MoreMenuView;

import com.google.gson.Gson;
import com.longtu.base.util.FileUtils;
import com.longtu.base.util.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnInputConfirmListener;
import com.telririx.bklib.activity.BaseEventActivity;
import com.telririx.bklib.bean.UserBean;
import com.telririx.bklib.events.DocData;
import com.telririx.bklib.events.DocEventMsg;
import com.telririx.bklib.flyn.StatusBarUtil;
import com.telririx.bklib.utils.KeyUtils;
import com.telririx.bklib.utils.SendUtils;
import com.telririx.bklib.utils.SharedUtils;
import com.telririx.bklib.utils.StringUtils;
import com.telririx.bklib.utils.UserContact;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The activity is its own listener for item taps, the more and collect buttons, and the more menu,
 * so the adapter and MoreMenuView call straight back into the methods below.
 */
public class FolderFileActivity extends BaseEventActivity implements OnRecyclerViewItemClickListener, FileItemMoreListener, FileItemCollectListener, OnMoreViewListener {
    private ImageButton backBtn;
    private TextView navTitle;
    private TextView screen, time;
    private ImageButton createBtn;
    private RecyclerView fileRecy;
    private String title;
    private FileItemAdapter fileItemAdapter;
    /**
     * Rows in display order. Every method that changes this list follows with an adapter notify
     * call, either directly or through the handler.
     */
    private List<Docs> listDocs = new ArrayList<>();
    /**
     * folderId is 0 when the extra is absent, and then nothing is loaded. docId holds the id of
     * the document last created by goCreateFile, which goEdit reads.
     */
    private long folderId, docId;
    /**
     * Row picked by the last more-button tap. Actions run later from the menu, so they check it
     * against the current list size before use.
     */
    private int selectPos = 0;
    private Message msg;
    private Docs docs;
    private String filePath;
    private Folder folder;
    private DaoManager daoManager;
    private MoreMenuView moreMenuView;
    /**
     * Set while an open-editor tap is in flight; the delayed GOEDIT message clears it.
     */
    private boolean isGoEdit = false;
    /**
     * Nonzero only while the ADD case runs, which resets it to 0 before returning, so UPDATE and
     * DEL add 0 to their positions.
     */
    private int topIndex = 0;
    private static final int ADD = 10001;
    private static final int UPDATE = 10002;
    private static final int DEL = 10003;
    private static final int CREATE = 10004;
    private static final int GOEDIT = 10005;
    private EmptyView emptyView;
    private Boolean isCreate = false;
    /**
     * Built with the looper of the thread that constructs the activity. Callers change listDocs
     * before posting UPDATE or DEL; ADD does its own insert.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ADD:
                    // Places a new document in front of the first non-collected row that falls in
                    // the same date bucket, or in front of the first row of an older bucket. i
                    // counts the rows passed before a match, so it equals the list size only when
                    // nothing matched. For example, with 4 rows and a match at row 2, the document
                    // goes in at 2; with no match it is appended at 4.
                    Docs docs = (Docs) msg.obj;
                    if (docs == null) {
                        return;
                    }
                    int i = 0;
                    for (int j = 0; j < listDocs.size(); j++) {
                        Docs ds = listDocs.get(j);
                        if (ds.getIsCollect() == 0 || FormatUtils.getDateJudge(ds.getUpdateTime()) > FormatUtils.getDateJudge(docs.getUpdateTime())) {
                            if (FormatUtils.getDateJudge(docs.getUpdateTime()) <= FormatUtils.getDateJudge(ds.getUpdateTime())) {
                                topIndex = j;
                                break;
                            }
                        }
                        topIndex = 0;
                        i++;
                    }
                    // Without a break, i reaches the list size, so the document is appended. On an
                    // empty list i is 0, which equals the size, so it goes in at 0.
                    if (i == listDocs.size()) {
                        topIndex = listDocs.size();
                    }
                    listDocs.add(topIndex, docs);
                    // The first document added to an empty folder hides the empty view.
                    if (emptyView.getVisibility() == View.VISIBLE) {
                        emptyView.setVisibility(View.GONE);
                    }
                    fileItemAdapter.notifyItemInserted(topIndex);

                    fileRecy.scrollToPosition(topIndex);
                    // Rebinds every row from the insert point down, since their positions shifted
                    // by one.
                    fileItemAdapter.notifyItemRangeChanged(topIndex, listDocs.size());
                    topIndex = 0;
                    break;

                case UPDATE:
                    // arg1 is the row's old position. updateDocLists has already moved the entry
                    // in listDocs, and here the row is animated from there to topIndex, which is
                    // 0. A row already at 0 is only rebound.
                    int pos = msg.arg1;
                    pos = pos + topIndex;
                    if (pos > topIndex) {
                        fileItemAdapter.notifyItemMoved(pos, topIndex);
                    }
                    fileRecy.scrollToPosition(topIndex);
                    fileItemAdapter.notifyItemRangeChanged(topIndex, listDocs.size());

                    break;

                case DEL:
                    // The caller has already removed the entry, and arg1 is where it used to be.
                    pos = msg.arg1;
                    fileItemAdapter.notifyItemRemoved(pos + topIndex);
                    fileItemAdapter.notifyItemRangeChanged(topIndex, listDocs.size());

                    // Shows the empty view once the last row is gone.
                    if (listDocs.size() == 0){
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    break;
                case CREATE:
                    // Arrives 500 ms after goEdit and lets the create button work again.
                    isCreate = false;
                    createBtn.setEnabled(true);
                    break;
                case GOEDIT:
                    isGoEdit = false;
                    break;

            }

        }
    };

    @Override
    public void onClick(View v) {
        // Only the back and create ids act, even though the hidden time and screen views are also
        // wired to this method.
        switch (v.getId()) {
            case R.id.ibtnBack:
                finish();
                break;
            case R.id.createBtn_folder:
                goCreateFile();
                break;
        }
    }

    private void goCreateFile() {
        // Drops repeat taps until the CREATE message clears the flag.
        if (isCreate) {
            return;
        }
        isCreate = true;
        // Creates the record first, then opens it by its new id.
        docId = daoManager.createDoc("", folderId, 3);
        goEdit();


    }

    private void goEdit() {
        Docs docs = daoManager.getDoc(docId);
        // Returning here skips scheduling CREATE, so isCreate stays set on this path.
        if (docs == null) {
            return;
        }

        intent = new Intent(this, DocWebEditor.class);
        // The filePath extra is added only when the field is non-empty.
        if (!StringUtils.isEmpty(filePath)){
            intent.putExtra("filePath", filePath);
        }
        intent.putExtra("docId", docId);
        // Schedules the unlock, then posts a type-8002 event for the new docId, and only then
        // starts the editor.
        handler.sendEmptyMessageDelayed(CREATE, 500);
        sendUpdateUI();
        Jump(intent);
    }

    private void sendUpdateUI() {
        // Same type-8002 event that the rename dialog posts after saving a title.
        DocEventMsg msg = new DocEventMsg();
        msg.setType(8002);
        msg.setDocId(docId);
        EventBus.getDefault().post(msg);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_folder);
    }

    @Override
    public void initViews() {
        StatusBarUtil.setStatusBarLightMode(this, Color.WHITE);
        backBtn = (ImageButton) findViewById(R.id.ibtnBack);
        navTitle = (TextView) findViewById(R.id.tvTitle);
        fileRecy = (RecyclerView) findViewById(R.id.fileRecy_folder);
        screen = (TextView) findViewById(R.id.screen_folder);
        time = (TextView) findViewById(R.id.time_folder);
        createBtn = (ImageButton) findViewById(R.id.createBtn_folder);
        emptyView = (EmptyView) findViewById(R.id.emptyView);
        // One menu view is built here and reused for every row's more button.
        moreMenuView = new MoreMenuView(this);
        screen.setVisibility(View.GONE);
        time.setVisibility(View.GONE);
    }

    @Override
    public void initDatas() {
        daoManager = DaoManager.getInstance(this);
        // A missing extra gives 0, which leaves folder null and skips loading in setDatas.
        folderId = getIntent().getLongExtra("folderId", 0);
        title = getIntent().getStringExtra("folderName");
        navTitle.setText(title);
        if (folderId > 0) {
            folder = daoManager.getFolder(folderId);
        }
        // Stays hidden until setDocLists decides from the database count.
        emptyView.setVisibility(View.GONE);
        emptyView.setEmptyIcon(R.mipmap.icon_file_empty);
        emptyView.setEmptyTxt("没有文档");

        linearLayoutManager = new LinearLayoutManager(this);
        fileRecy.setLayoutManager(linearLayoutManager);
        fileRecy.setItemAnimator(new DefaultItemAnimator());
        fileItemAdapter = new FileItemAdapter(listDocs, this, this, this, this, null, false);
        fileRecy.setAdapter(fileItemAdapter);
    }

    @Override
    public void setDatas() {
        // With no valid folderId the list stays empty and the empty view stays hidden.
        if (folderId > 0) {
            setDocLists();
        }
    }

    /**
     * Rebuilds listDocs from the database. getDateJudge values 1 to 4 each get their own list, and
     * every other value goes to listOther. Inside each list a collected document is inserted at
     * that list's counter, so collected documents keep their database order ahead of the rest. For
     * example, A (not collected), then B and C (collected) give [B, A] after B and [B, C, A] after
     * C.
     */
    private void setDocLists() {
        listDocs.clear();
        List<Docs> list1 = new ArrayList<>();
        List<Docs> list2 = new ArrayList<>();
        List<Docs> list3 = new ArrayList<>();
        List<Docs> list4 = new ArrayList<>();
        List<Docs> listOther = new ArrayList<>();
        // Each counter belongs to one list: c1, c2 and c3 to lists 1 to 3, c5 to list4, and c4 to
        // listOther.
        int c1 = 0, c2 = 0, c3 = 0, c4 = 0, c5 = 0;
        List<Docs> tempList = daoManager.getDocLists(folderId);
        if (tempList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        for (int i = 0; i < tempList.size(); i++) {
            Docs docs = tempList.get(i);
            // A document with isTitle 0 and status 0 is backed by a json file under the app path.
            // If that file is gone, the record is deleted here; otherwise it is listed like the rest.
            if (docs.getIsTitle() == DaoManager.NOTITLE && docs.getStatus() == DaoManager.NOTSAVE) {
                File file = daoManager.getFile(docs.getFileId());
                String fpath = MarkDownApplication.AppPath + "/assets/doc/json/" + file.getFileName();
                if (!FileUtils.isFileExist(fpath)) {
                    // Removing shifts the next element into slot i, and the --i makes the loop
                    // visit that slot again. For example, after removal at 2 the element that was
                    // at 3 is read at 2.
                    tempList.remove(i);
                    List<Long> ids = new ArrayList<>();
                    ids.add(docs.getID());
                    daoManager.deleteDoc(ids);

                    --i;
                    continue;
                }
            }
            if (FormatUtils.getDateJudge(docs.getUpdateTime()) == 1) {
                if (docs.getIsCollect() == 1) {
                    list1.add(c1, docs);
                    c1 = c1 + 1;
                } else {
                    list1.add(docs);
                }

            } else if (FormatUtils.getDateJudge(docs.getUpdateTime()) == 2) {
                if (docs.getIsCollect() == 1) {
                    list2.add(c2, docs);
                    c2 = c2 + 1;
                } else {
                    list2.add(docs);
                }
            } else if (FormatUtils.getDateJudge(docs.getUpdateTime()) == 3) {
                if (docs.getIsCollect() == 1) {
                    list3.add(c3, docs);
                    c3 = c3 + 1;
                } else {
                    list3.add(docs);
                    Log.d("TAG", "weakadd: " + list3);
                }
            } else if (FormatUtils.getDateJudge(docs.getUpdateTime()) == 4) {
                if (docs.getIsCollect() == 1) {
                    list4.add(c5, docs);
                    c5 = c5 + 1;
                } else {
                    list4.add(docs);
                }
            } else {
                if (docs.getIsCollect() == 1) {
                    listOther.add(c4, docs);
                    c4 = c4 + 1;
                } else {
                    listOther.add(docs);
                }
            }
        }
        // The buckets are concatenated in the order 1, 2, 3, 4, then everything else.
        listDocs.addAll(list1);
        listDocs.addAll(list2);
        listDocs.addAll(list3);
        listDocs.addAll(list4);
        listDocs.addAll(listOther);
        fileItemAdapter.notifyDataSetChanged();
    }

    @Override
    public void setListener() {
        backBtn.setOnClickListener(this);
        time.setOnClickListener(this);
        screen.setOnClickListener(this);
        createBtn.setOnClickListener(this);
        moreMenuView.setOnMoreViewListener(this);
    }


    @Override
    public void onFileItemClickCollect(View view, int position) {
        // Positions outside the list are ignored, because the adapter may report one for a row
        // already removed.
        if (position < 0 || position >= listDocs.size()) {
            return;
        }
        docs = listDocs.get(position);
        // Flips 0 to 1; any other value becomes 0. The full reload then moves the row into or out
        // of the collected group of its bucket.
        if (docs.getIsCollect() == 0) {
            daoManager.updateDocCollect(docs.getID(), 1);
        } else {
            daoManager.updateDocCollect(docs.getID(), 0);
        }
        setDocLists();
    }

    @Override
    public void onFileItemClickMore(View view, int position) {
        if (position < 0 || position >= listDocs.size()) {
            return;
        }
        // Stored for the menu actions, which run only after the popup is closed.
        selectPos = position;

        Docs docs = listDocs.get(selectPos);
        Log.d("TAG", "onFileItemClickMore: "+docs.getTitle());

        // The popup is shown first, and then the document name and collect label are set on the
        // shared menu view.
        new XPopup.Builder(FolderFileActivity.this).asCustom(moreMenuView).show();
        moreMenuView.setTvDocName(docs.getTitle());
        moreMenuView.setTvCollectText(docs.getIsCollect());
    }

    private void loginIn() {
        // Confirming opens LoginActivity; cancelling does nothing.
        new XPopup.Builder(FolderFileActivity.this)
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
                        }, false)
                .show();
    }


    @Override
    public void onDocShare() {
        // Checks run in order: login, then VIP, then whether the document is saved, then the copy
        // to the share folder.
        setLoginUser();
        if (UserContact.userBean == null) {
            loginIn();
            return;
        }
        // A missing VIP record counts as no VIP. The end time is compared with the current time in
        // seconds, so an end time equal to now already counts as expired.
        if (UserContact.userBean.getUserVip() == null || UserContact.userBean.getUserVip().getVipEndTime() <= System.currentTimeMillis() / 1000) {
            new XPopup.Builder(this)
                    .asConfirm("会员提醒", "此功能VIP用户独享", "取消", "升级VIP", new OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            intent = new Intent(FolderFileActivity.this, VipActivity.class);
                            intent.putExtra("source", "S");
                            Jump(intent);
                        }
                    }, new OnCancelListener() {
                        @Override
                        public void onCancel() {

                        }
                    }, false)
                    .show();
            return;
        }
        if (selectPos > -1 && selectPos < listDocs.size()) {
            try {
                Docs docs = listDocs.get(selectPos);
                if (docs == null) {
                    return;
                }
                String suffix = KeyUtils.getDocSuffix(docs.getType());
                String prefix = KeyUtils.getDocPrefix(docs.getType());
                // The source file is expected at the root file's base path plus "file/", the title
                // and the type's suffix.
                String filePath = docs.getFile().getRootFile().getBasePath() + "file/" + listDocs.get(selectPos).getTitle() + suffix;
                // dialogType 2 marks this prompt, and onDialogConfirm acts only on type 1.
                if (docs.getStatus() == DaoManager.NOTSAVE || !FileUtils.isFileExist(filePath)) {
                    dialogType = 2;
                    showDialog("操作提醒", "当前" + prefix + "未保存，请先保存！", null, "查看", 0);
                    return;
                }


                setLoginUser();
                //将文件复制到外部分享文件夹
                String shareDirPath = getExternalFilesDir(null) + "/share/doc/";
                String shareFilePath = "";
                if (!FileUtils.isFolderExist(shareDirPath)) {
                    FileUtils.makeDirs(shareDirPath);
                }
                // Clears the share folder through FileDocUtils.deleteFile. A subfolder named by
                // the current milliseconds then gives each share its own path.
                FileDocUtils.deleteFile(new java.io.File(shareDirPath));
                shareDirPath = shareDirPath + System.currentTimeMillis() + "/";
                if (!FileUtils.isFolderExist(shareDirPath)) {
                    FileUtils.makeDirs(shareDirPath);
                }
                shareFilePath = shareDirPath + docs.getTitle() + suffix;

                // Copies only if the source still exists, and shares the copy rather than the
                // original.
                if (FileUtils.isFileExist(filePath)) {
                    FileUtils.copyFile(filePath, shareFilePath);
                    SendUtils.shareMultiSingle(new java.io.File(shareFilePath), this);
                }
            } catch (Exception e) {
            }

        }
    }

    /**
     * Restores UserContact.userBean from the stored JSON through Gson, but only when none is in
     * memory and the stored string is not empty, and then registers the user with DaoManager.
     */
    private void setLoginUser() {
        if (UserContact.userBean == null) {
            if (!com.longtu.base.util.StringUtils.isEmpty(SharedUtils.getUserInfo(this))) {
                UserContact.userBean = new Gson().fromJson(SharedUtils.getUserInfo(this), UserBean.class);
                DaoManager.getInstance(this).addUser();
            }

        }
    }

    @Override
    public void onDocHistory() {

    }

    @Override
    public void onDocRename() {
        // Range-checks selectPos because the list may have been reloaded since the more tap.
        if (selectPos > -1 && selectPos < listDocs.size()) {
            Docs docs = listDocs.get(selectPos);
            if (docs == null) {
                return;
            }
            addEditDialog();
        }
    }


    public BasePopupView inputPopupView;

    /**
     * The popup does not dismiss itself, so a failed check leaves it open. Checks run in order:
     * empty, longer than 10 chars (counted as Java string length), a title clash within the same
     * type group, then "/". Only success dismisses it.
     */
    public void addEditDialog() {
        Docs docs = listDocs.get(selectPos);
        if (docs == null) {
            return;
        }
        inputPopupView = new XPopup.Builder(this)
                .hasStatusBarShadow(false)
                .dismissOnBackPressed(false)
                .autoDismiss(false)
                .isDestroyOnDismiss(true)
                .autoOpenSoftInput(true)
                .asInputConfirm("文档名称", null, docs.getTitle(), "文档名称",
                        new OnInputConfirmListener() {
                            @Override
                            public void onConfirm(String text) {
                                if (!StringUtils.isEmpty(text)) {
                                    if (text.length() > 10) {
                                        ToastUtils.show(FolderFileActivity.this, "文件名长度不能超过10个字");
                                        return;
                                    }
                                    Docs newDocs = daoManager.getDocByTitle(text, KeyUtils.getDocTypes(docs.getType()));
                                    if (newDocs != null) {
                                        // A match with the same id means the user typed the
                                        // current title, which gets its own message instead of the
                                        // clash message.
                                        if (newDocs.getID().longValue() != docs.getID().longValue()) {
                                            ToastUtils.show(FolderFileActivity.this, "文档名称已存在");
                                        } else {
                                            ToastUtils.show(FolderFileActivity.this, "文档名称未改变");
                                        }
                                        return;
                                    }
                                    if (text.indexOf("/") != -1) {
                                        ToastUtils.show(FolderFileActivity.this, "名称中不能包含特殊字符");
                                        return;
                                    }
                                    if (inputPopupView != null) {
                                        inputPopupView.dismiss();
                                    }
                                    // Saves to the database, then patches the in-memory row
                                    // instead of reloading, then posts the same type-8002 event
                                    // used after creation.
                                    daoManager.saveDocsTitle(docs.getID(), text);
                                    listDocs.get(selectPos).setTitle(text);
                                    fileItemAdapter.notifyDataSetChanged();
                                    DocEventMsg msg = new DocEventMsg();
                                    msg.setType(8002);
                                    msg.setDocId(listDocs.get(selectPos).getID());
                                    EventBus.getDefault().post(msg);

                                    ToastUtils.show(FolderFileActivity.this, "保存成功");

                                } else {
                                    ToastUtils.show(FolderFileActivity.this, "请输入文档名称");
                                }

                            }
                        },
                        new OnCancelListener() {
                            @Override
                            public void onCancel() {

                            }
                        },
                        0)
                .show();
    }

    @Override
    public void onDocDelete() {
        if (selectPos > -1 && selectPos < listDocs.size()) {
            Docs docs = listDocs.get(selectPos);
            if (docs == null) {
                return;
            }
            // dialogType 1 tells onDialogConfirm to go ahead with the delete.
            dialogType = 1;
            String prefix = KeyUtils.getDocPrefix(docs.getType());
            showDialog("删除提醒", "确定要删除此" + prefix, null, "删除", R.color.mainColor);
        }
    }

    @Override
    protected void onDialogConfirm() {
        super.onDialogConfirm();
        if (dialogType == 1) {
            // Relies on selectPos still pointing at the row checked in onDocDelete. The entry is
            // removed from listDocs before DEL is posted, so the handler sees the new size.
            daoManager.recycleDoc(listDocs.get(selectPos).getID());
            listDocs.remove(selectPos);
            ToastUtils.show(this, "删除成功");
            msg = new Message();
            msg.arg1 = selectPos;
            msg.what = DEL;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onDocCollect() {
        if (selectPos < 0 || selectPos >= listDocs.size()) {
            return;
        }
        docs = listDocs.get(selectPos);
        // Same toggle as onFileItemClickCollect, driven from the menu instead of the row button.
        if (docs.getIsCollect() == 0) {
            daoManager.updateDocCollect(docs.getID(), 1);
        } else {
            daoManager.updateDocCollect(docs.getID(), 0);
        }
        setDocLists();
    }

    @Override
    public void OnItemClick(View view, int position) {
        // Ignores taps until GOEDIT clears the flag 500 ms later.
        if (isGoEdit){
            return;
        }
        if (position < 0 || position >= listDocs.size()) {
            return;
        }
        isGoEdit = true;
        handler.sendEmptyMessageDelayed(GOEDIT, 500);
        // Records the document as recently opened, then opens the editor with docId only and no
        // filePath extra.
        daoManager.saveHistoryDoc(listDocs.get(position));
        intent = new Intent(this, DocWebEditor.class);
        intent.putExtra("docId", listDocs.get(position).getID());
        Jump(intent);
    }

    @Override
    public void OnItemLongClick(View view, int position) {

    }


    @Override
    protected void SaveData(DocEventMsg msg, DocData docData) {
        // Passes the event's id, the content and the save flag to DaoManager.
        daoManager.updateDoc(msg.getDocId(), docData, msg.isSave());
    }

    @Override
    public void onFileItemBannerItem(int position) {

    }

    @Override
    protected void updateUI(long docId) {
        // Update, move and recovery events all share updateDocLists, which works out whether the
        // row is added, moved or removed.
        updateDocLists(docId);
    }

    @Override
    protected void moveUpdateUI(long docId) {
        updateDocLists(docId);
    }

    @Override
    protected void delUpdateUI(long docId) {
        // Non-positive ids and ids not in the list are ignored.
        if (docId <= 0) {
            return;
        }
        int pos = getDocPos(docId);
        if (pos > -1) {
            listDocs.remove(pos);
            msg = new Message();
            msg.arg1 = pos;
            msg.what = DEL;
            handler.sendMessage(msg);
        }
    }

    @Override
    protected void recoveryUpdateUI(long docId) {
        updateDocLists(docId);
    }

    /**
     * Reloads the record, so the new object replaces the old one in the list. There are four
     * cases. Listed and still in this folder means move it with UPDATE. Listed but now in another
     * folder means remove it with DEL. Not listed but now in this folder means insert it with ADD.
     * Otherwise nothing happens.
     */
    public void updateDocLists(long docId) {
        if (docId <= 0) {
            return;
        }
        if (daoManager == null) {
            daoManager = DaoManager.getInstance(this);
        }
        Docs docs = daoManager.getDoc(docId);
        if (docs == null) {
            return;
        }

        int pos = getDocPos(docId);
        msg = new Message();
        if (pos > -1) {
            if (docs.getFolderId() == folderId) {
                int index = 0;
                // pos > -1 means the list is not empty, so row 0 exists. index stays 0 unless the
                // top row's bucket matches. If it does, a non-collected document goes before the
                // first non-collected row and a collected one goes to 0. For example, with
                // [collected, plain, plain] a plain document gets index 1.
                if (FormatUtils.getDateJudge(listDocs.get(0).getUpdateTime()) == FormatUtils.getDateJudge(docs.getUpdateTime())) {
                    for (int j = 0; j < listDocs.size(); j++) {
                        Docs ds = listDocs.get(j);
                        if (docs.getIsCollect() == 0) {
                            if (ds.getIsCollect() == 0) {
                                index = j;
                                break;
                            }
                        } else if (docs.getIsCollect() == 1) {
                            index = 0;
                            break;
                        }
                    }
                }
                // Worked case: with pos 3 and index 1, the insert pushes the old entry to 4, and
                // that slot is removed. With pos 3 and index 5, slot 3 is removed directly.
                listDocs.add(index, docs);
                // The old entry is taken out at pos + 1 when the insert above shifted it down one
                // place (index not after pos), and at pos otherwise.
                listDocs.remove(index > pos ? pos : pos + 1);
                msg.what = UPDATE;
                msg.arg1 = pos;
                handler.sendMessage(msg);
            } else {
                // The document now belongs to another folder, so it leaves this list.
                listDocs.remove(pos);
                msg = new Message();
                msg.arg1 = pos;
                msg.what = DEL;
                handler.sendMessage(msg);
            }
        } else {
            if (docs.getFolderId() == folderId) {
                // The position is picked by the handler's ADD case, not here.
                msg.what = ADD;
                msg.obj = docs;
                handler.sendMessage(msg);
            }

        }
    }

    /**
     * Linear search by id that returns the first matching index, or -1 when the id is not listed.
     */
    private int getDocPos(long docId) {
        int count = listDocs.size();
        int pos = -1;
        for (int i = 0; i < count; i++) {
            if (listDocs.get(i).getID() == docId) {
                return i;
            }
        }

        return pos;

    }

}
