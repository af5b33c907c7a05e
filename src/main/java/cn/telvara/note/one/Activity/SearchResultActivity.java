/*
 * Shows the documents that DaoManager.searchDocs returns for a folder id and keyword taken from
 * the intent, and lets the user open, share or rename them. initDatas reads keyWord and folderId
 * and prepares the RecyclerView. setDocLists runs the query and binds the results to a
 * SearchResultAdapter, which reports row taps and more-button taps back through the listener
 * interfaces this class implements. A more-button tap records selectPos and opens MoreMenuView,
 * and the menu's share and rename callbacks then act on the result at selectPos, so
 * onFileItemClickMore must run before them. Sharing needs a logged-in user whose VIP end time has
 * not passed and a saved file on disk.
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

import cn.telvara.note.one.Adapter.SearchResultAdapter;
import cn.telvara.note.one.Editor.DocWebEditor;
import cn.telvara.note.one.Listener.FileItemMoreListener;
import cn.telvara.note.one.Listener.OnMoreViewListener;
import cn.telvara.note.one.Listener.OnRecyclerViewItemClickListener;
import cn.telvara.note.one.R;
import cn.telvara.note.one.Sqlite.DaoManager;
import cn.telvara.note.one.Sqlite.Docs;
import cn.telvara.note.one.Utils.FileDocUtils;
import cn.telvara.note.one.View.EmptyView;
import cn.telvara.note.one.View.MoreMenuView;

import com.google.gson.Gson;
import com.longtu.base.util.FileUtils;
import com.longtu.base.util.StringUtils;
import com.longtu.base.util.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnInputConfirmListener;
import com.telririx.bklib.activity.BaseEventActivity;
import com.telririx.bklib.bean.SearchResultBean;
import com.telririx.bklib.bean.UserBean;
import com.telririx.bklib.events.DocEventMsg;
import com.telririx.bklib.flyn.StatusBarUtil;
import com.telririx.bklib.utils.KeyUtils;
import com.telririx.bklib.utils.SendUtils;
import com.telririx.bklib.utils.SharedUtils;
import com.telririx.bklib.utils.UserContact;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 搜索结果页面
 */
public class SearchResultActivity extends BaseEventActivity implements OnMoreViewListener, OnRecyclerViewItemClickListener, FileItemMoreListener {

    private ImageButton backBtn;
    private TextView navTitle;
    private RecyclerView recyclerDocs;
    /**
     * Results backing the list; every position from adapter callbacks and selectPos indexes into
     * this list.
     */
    private List<SearchResultBean> listDocs;
    private DaoManager daoManager;
    private EmptyView emptyView;
    private String keyWord;
    private MoreMenuView moreMenuView;
    private SearchResultAdapter searchResultAdapter;
    public BasePopupView inputPopupView;
    /**
     * Position chosen by the last more-button tap, 0 before any tap; the share and rename handlers
     * read it.
     */
    private int selectPos;
    private Message msg;
    private boolean isGoEdit = false;
    private long folderId;
    /**
     * Message codes for handler; a DEL message carries the removed position in arg1.
     */
    private static final int DEL = 10003;//删除成功
    private static final int GOEDIT = 10005;//进入编辑页面成功
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DEL:
                    int position = msg.arg1;
                    // Rebinding the whole remaining range after the removal refreshes rows whose
                    // positions shifted; for example, removing row 1 of 4 renumbers the old rows 2
                    // and 3.
                    searchResultAdapter.notifyItemRemoved(position);
                    searchResultAdapter.notifyItemRangeChanged(0, listDocs.size());
                    // Shows the empty view once the last result is gone.
                    if (listDocs.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    break;
                case GOEDIT:
                    isGoEdit = false;
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtnBack:
                finish();
                break;
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_search_result);
    }

    @Override
    public void initViews() {
        StatusBarUtil.setStatusBarLightMode(this, Color.WHITE);
        emptyView = findViewById(R.id.emptyView);
        backBtn = findViewById(R.id.ibtnBack);
        navTitle = findViewById(R.id.tvTitle);
        recyclerDocs = findViewById(R.id.recyclerDocs);
        moreMenuView = new MoreMenuView(this);
    }

    @Override
    public void initDatas() {
        keyWord = getIntent().getStringExtra("keyWord");
        // Defaults to 0 when the intent carries no folder id.
        folderId = getIntent().getLongExtra("folderId", 0L);
        navTitle.setText(keyWord);
        daoManager = DaoManager.getInstance(this);
        // Kept hidden until setDocLists knows whether there are any results.
        emptyView.setVisibility(View.GONE);
        emptyView.setEmptyIcon(R.mipmap.icon_file_empty);
        emptyView.setEmptyTxt("未查到文档");
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerDocs.setLayoutManager(linearLayoutManager);
        recyclerDocs.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public void setDatas() {
        setDocLists();
    }

    private void setDocLists() {
        listDocs = daoManager.searchDocs(folderId, keyWord);
        // A null query result becomes an empty list, so the size checks and the adapter never see
        // null.
        if (listDocs == null) {
            listDocs = new ArrayList<SearchResultBean>();
        }
        if (listDocs.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        // The adapter gets the keyword, with this activity passed as each of its three listeners.
        searchResultAdapter = new SearchResultAdapter(listDocs, this, this, this, keyWord);
        recyclerDocs.setAdapter(searchResultAdapter);
    }

    @Override
    public void setListener() {
        backBtn.setOnClickListener(this);
        moreMenuView.setOnMoreViewListener(this);
    }

    @Override
    public void OnItemClick(View view, int pos) {
        //文档编辑
        Docs docs = daoManager.getDoc(listDocs.get(pos).getID());
        // A document deleted since the search opens nothing.
        if (docs == null) {
            return;
        }
        // Records the document in history, then opens the editor with its id and isEdit set to
        // true.
        daoManager.saveHistoryDoc(docs);
        intent = new Intent(this, DocWebEditor.class);
        intent.putExtra("docId", docs.getID());
        intent.putExtra("isEdit", true);
        Jump(intent);
    }

    @Override
    public void OnItemLongClick(View view, int pos) {

    }

    @Override
    public void onFileItemBannerItem(int pos) {

    }

    @Override
    public void onFileItemClickMore(View view, int pos) {
        // Ignores positions outside the list, so selectPos is only set to a valid index.
        if (pos < 0 || pos >= listDocs.size()) {
            return;
        }
        selectPos = pos;
        SearchResultBean searchResultBean = listDocs.get(pos);
        Log.d("TAG", "onFileItemClickMore: " + searchResultBean.getTitle());
        // The popup is shown first and then given the title; the collect entry is hidden for
        // search results.
        new XPopup.Builder(this).asCustom(moreMenuView).show();
        moreMenuView.setTvDocName(searchResultBean.getTitle());
        moreMenuView.setTvCollectHidden(View.GONE);
    }

    /**
     * 没有登录
     */
    private void loginIn() {
        new XPopup.Builder(SearchResultActivity.this).asConfirm("登录提醒", "您未登录，请先进行登录", "取消",
                "去登录", new OnConfirmListener() {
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
     * Restores the static user from the saved JSON when none is in memory and registers it with
     * DaoManager; it does nothing if the saved info is empty.
     */
    private void setLoginUser() {
        if (UserContact.userBean == null) {
            if (!StringUtils.isEmpty(SharedUtils.getUserInfo(this))) {
                UserContact.userBean = new Gson().fromJson(SharedUtils.getUserInfo(this), UserBean.class);
                DaoManager.getInstance(this).addUser();
            }
        }
    }

    @Override
    public void onDocCollect() {

    }

    @Override
    public void onDocRecovery() {

    }

    @Override
    public void onDocDelete() {

    }

    @Override
    public void onDocHistory() {

    }

    @Override
    public void onDocShare() {
        // Restores any saved session first, so a user who logged in earlier is not sent to the
        // login prompt.
        setLoginUser();

        if (UserContact.userBean == null) {
            loginIn();
            return;
        }

        // The VIP end time is compared in seconds. For example, an end time of 5000 against a
        // clock of 5,000,900 ms gives 5000 <= 5000, so the membership counts as expired and the
        // upgrade prompt shows.
        if (UserContact.userBean.getUserVip() == null || UserContact.userBean.getUserVip().getVipEndTime() <= System.currentTimeMillis() / 1000) {
            new XPopup.Builder(SearchResultActivity.this).asConfirm("会员提醒", "此功能VIP用户独享", "取消",
                    "升级VIP", new OnConfirmListener() {
                        @Override
                        public void onConfirm() {

                            intent = new Intent(SearchResultActivity.this, VipActivity.class);
                            intent.putExtra("source", "S");
                            Jump(intent);
                        }
                    }, new OnCancelListener() {

                        @Override
                        public void onCancel() {
                        }
                    }, false).show();
            return;
        }

        // selectPos comes from the last more-button tap; this check guards against the list having
        // shrunk since then.
        if (selectPos > -1 && selectPos < listDocs.size()) {
            try {
                Docs docs = daoManager.getDoc(listDocs.get(selectPos).getID());
                if (docs == null) {
                    return;
                }
                String suffix = KeyUtils.getDocSuffix(listDocs.get(selectPos).getType());
                String prefix = KeyUtils.getDocPrefix(listDocs.get(selectPos).getType());
                // The saved file is looked for in the root folder's base path under file/, named
                // by the result title plus the suffix for its type.
                String filePath = docs.getFile().getRootFile().getBasePath() + "file/" + listDocs.get(selectPos).getTitle() + suffix;
                // An unsaved document or a missing file gets a prompt instead of a share;
                // dialogType 2 marks this prompt for the inherited dialog handling.
                if (docs.getStatus() == DaoManager.NOTSAVE || !FileUtils.isFileExist(filePath)) {
                    dialogType = 2;
                    showDialog("操作提醒", "当前" + prefix + "未保存，请先保存！", null, "查看", 0);
                } else {
                    setLoginUser();
                    String sharePath = getExternalFilesDir(null) + "/share/doc/";
                    if (!FileUtils.isFolderExist(sharePath)) {
                        FileUtils.makeDirs(sharePath);
                    }
                    // The share root is passed to FileDocUtils.deleteFile before a new subfolder
                    // is made inside it.
                    FileDocUtils.deleteFile(new File(sharePath));
                    // Each share uses a subfolder named by the current milliseconds, for example
                    // share/doc/123456789/, so every copy gets its own directory.
                    String shareFolder = sharePath + System.currentTimeMillis() + "/";
                    if (!FileUtils.isFolderExist(shareFolder)) {
                        FileUtils.makeDirs(shareFolder);
                    }
                    // The copy is named by the stored document's title with the same suffix.
                    String docPath = shareFolder + docs.getTitle() + suffix;
                    if (FileUtils.isFileExist(filePath)) {
                        FileUtils.copyFile(filePath, docPath);
                        SendUtils.shareMultiSingle(new File(docPath), this);
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onDocRename() {
        // Opens the rename dialog only for a valid, non-null selected result.
        if (selectPos > -1 && selectPos < listDocs.size() && listDocs.get(selectPos) != null) {
            addEditDialog();
        }
    }

    public void addEditDialog() {
        Docs doc = daoManager.getDoc(listDocs.get(selectPos).getID());
        if (doc == null) {
            return;
        }
        // autoDismiss is off, so the dialog stays open on invalid input and closes only through
        // the explicit dismiss below; the current title is prefilled.
        inputPopupView = new XPopup.Builder(this)
                .hasStatusBarShadow(false) //是否显示状态栏阴影
                .dismissOnBackPressed(false) //按返回键是否关闭弹窗，默认为true
                .autoDismiss(false) //操作完是否自动关闭弹窗，默认为true
                .isDestroyOnDismiss(true) //是否销毁对象
                .autoOpenSoftInput(true) //是否自动打开输入法
                .asInputConfirm("文档名称", null, doc.getTitle(), "文档名称",
                        new OnInputConfirmListener() {
                            @Override
                            public void onConfirm(String text) {
                                if (!StringUtils.isEmpty(text)) {
                                    // The title is looked up among the types KeyUtils.getDocTypes
                                    // gives for this document's type. A match is either another
                                    // document, which is a clash, or this one, which means no
                                    // change; in both cases nothing is saved.
                                    Docs docs = daoManager.getDocByTitle(text,
                                            KeyUtils.getDocTypes(doc.getType()));
                                    if (docs != null) {
                                        if (docs.getID() != doc.getID()) {
                                            ToastUtils.show(SearchResultActivity.this, "文档名称已存在");
                                        } else {
                                            ToastUtils.show(SearchResultActivity.this, "文档名称未改变");
                                        }
                                        return;
                                    } else {
                                        // A slash is rejected only after the duplicate check;
                                        // titles end up in the file path that onDocShare builds.
                                        if (text.indexOf("/") != -1) {
                                            ToastUtils.show(SearchResultActivity.this, "名称中不能包含特殊字符");
                                            return;
                                        }
                                    }
                                    if (inputPopupView != null) {
                                        inputPopupView.dismiss();
                                    }
                                    // Saves the new title to the database, updates the in-memory
                                    // result and redraws the list, then posts a DocEventMsg of
                                    // type 8002 with the doc id on EventBus.
                                    daoManager.saveDocsTitle(doc.getID(), text);
                                    listDocs.get(selectPos).setTitle(text);
                                    searchResultAdapter.notifyDataSetChanged();

                                    DocEventMsg docEventMsg = new DocEventMsg();
                                    docEventMsg.setType(8002);
                                    docEventMsg.setDocId(listDocs.get(selectPos).getID());
                                    EventBus.getDefault().post(docEventMsg);
                                    ToastUtils.show(SearchResultActivity.this, "保存成功");
                                } else {
                                    ToastUtils.show(SearchResultActivity.this, "请输入文档名称");
                                }
                            }
                        }, new OnCancelListener() {
                            @Override
                            public void onCancel() {

                            }
                        }, 0)
                .show();
    }
}
