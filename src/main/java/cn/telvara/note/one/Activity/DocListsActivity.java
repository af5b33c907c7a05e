/*
 * Lets the user pick a saved document and returns its file path to the caller as the "filePath"
 * extra with RESULT_OK. listDocSelects mixes folder rows and document rows for one adapter. At the
 * root (DEFALUTFOLDER) it lists folders, then the root's documents; tapping a folder reloads the
 * list with only that folder's documents. setFolderLists clears the list and refills the folder
 * rows, and setDocLists appends documents and notifies the adapter, so the two always run in that
 * order. Back returns from a folder to the root before it closes the screen.
 */
package cn.telvara.note.one.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.telvara.note.one.Adapter.DocSelectAdapter;
import cn.telvara.note.one.Bean.DocSelectBean;
import cn.telvara.note.one.Listener.OnRecyclerViewItemClickListener;
import cn.telvara.note.one.R;
import cn.telvara.note.one.Sqlite.DaoManager;
import cn.telvara.note.one.Sqlite.Docs;
import cn.telvara.note.one.Sqlite.Folder;
import cn.telvara.note.one.Utils.CommonUtils;
import cn.telvara.note.one.View.EmptyView;

import com.google.gson.Gson;
import com.longtu.base.util.FileUtils;
import com.longtu.base.util.StringUtils;
import com.longtu.base.util.ToastUtils;
import com.telririx.bklib.activity.BaseActivity;
import com.telririx.bklib.bean.UserBean;
import com.telririx.bklib.flyn.StatusBarUtil;
import com.telririx.bklib.utils.KeyUtils;
import com.telririx.bklib.utils.SharedUtils;
import com.telririx.bklib.utils.UserContact;

import java.util.ArrayList;
import java.util.List;

public class DocListsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, OnRecyclerViewItemClickListener {

    /**
     * Row type values stored in DocSelectBean, so the click handler can tell document rows from
     * folder rows.
     */
    public static final int SELECT_DOC=1; //选择的文件
    public static final int SELECT_FOLDER=2; //选择的文件夹

    private ImageButton ibtnBack;
    private TextView navTitle;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerDocs;
    private EmptyView emptyView;
    private DocSelectAdapter docSelectAdapter;

    private List<DocSelectBean> listDocSelects;

    private List<Docs> listDocs;
    private List<Folder> listFolders;

    /**
     * Folder being browsed; DEFALUTFOLDER means the root view, which also lists folders.
     */
    private long folderId=DaoManager.DEFALUTFOLDER;
    private DaoManager daoManager;

    private Folder folder;

    /**
     * Main-thread handler used only to delay the pull-to-refresh reload.
     */
    private Handler handler=new Handler();

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.ibtnBack){
            finish();
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_doc_lists);
    }

    @Override
    public void initViews() {
        ibtnBack = (ImageButton) findViewById(R.id.ibtnBack);
        navTitle = (TextView) findViewById(R.id.tvTitle);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        recyclerDocs = (RecyclerView) findViewById(R.id.recyclerDocs);
    }

    @Override
    public void initDatas() {
        StatusBarUtil.setStatusBarLightMode(this, Color.WHITE);
        navTitle.setText("选择文件");
        folderId = DaoManager.DEFALUTFOLDER;
        daoManager = DaoManager.getInstance(DocListsActivity.this);
        listDocSelects = new ArrayList<>();
        listFolders = new ArrayList<>();
        linearLayoutManager = new LinearLayoutManager(DocListsActivity.this);
        recyclerDocs.setLayoutManager(linearLayoutManager);
        recyclerDocs.setItemAnimator(new DefaultItemAnimator());
        docSelectAdapter = new DocSelectAdapter(listDocSelects, DocListsActivity.this, DocListsActivity.this);
        recyclerDocs.setAdapter(docSelectAdapter);
    }

    @Override
    public void setDatas() {
        // Requires a logged-in user. Without one it jumps to CommonUtils.loginClass and loads nothing.
        setLoginUser();
        if (UserContact.userBean == null) {
           Jump(CommonUtils.loginClass);
            return;
        }
        setFolderLists();
        setDocLists();
    }

    private void setFolderLists() {
        // The title follows the folder being browsed whenever that folder exists.
        folder = daoManager.getFolder(folderId);
        if (folder != null) {
            setTitle(folder.getName());
        }
        // Folders are listed only at the root; inside a folder the folder list is emptied, so only
        // documents show.
        if (folderId == DaoManager.DEFALUTFOLDER){
            listFolders = daoManager.getFolders(false);
        }else if(listFolders != null){
            listFolders.clear();
        }
        // Clearing here resets the whole mixed list, which is why setDocLists must come after this
        // call.
        listDocSelects.clear();
        int size = listFolders.size();
        for (int i = 0; i < size; i++) {
            // Folders with IDs 1 and 2 are never offered as rows.
            if (listFolders.get(i).getID() != 1 && listFolders.get(i).getID() != 2) {
                DocSelectBean docSelectBean = new DocSelectBean();
                docSelectBean.setType(SELECT_FOLDER);
                docSelectBean.setFolder(listFolders.get(i));
                listDocSelects.add(docSelectBean);
            }
        }
    }

    private void setDocLists() {
         // A null result is replaced with an empty list, so the loop and the notify still run.
         listDocs = daoManager.getDocLists(folderId);
        if(listDocs==null){
            listDocs=new ArrayList<>();
        }
        int size = listDocs.size();
        for (int i = 0; i < size; i++) {
            DocSelectBean docSelectBean = new DocSelectBean();
            docSelectBean.setType(SELECT_DOC);
            docSelectBean.setDoc(listDocs.get(i));
            listDocSelects.add(docSelectBean);
        }
        // One full refresh covers both the folder rows and the document rows just added.
        docSelectAdapter.notifyDataSetChanged();
    }
    private void setLoginUser() {
        // Rebuilds the shared static UserContact.userBean from the saved JSON when it is null and
        // saved data exists, then calls DaoManager.addUser.
        if (UserContact.userBean == null && !StringUtils.isEmpty(SharedUtils.getUserInfo(DocListsActivity.this))) {
            UserContact.userBean = new Gson().fromJson(SharedUtils.getUserInfo(DocListsActivity.this), UserBean.class);
            DaoManager.getInstance(DocListsActivity.this).addUser();
        }
    }
    @Override
    public void setListener() {
        ibtnBack.setOnClickListener(this);
        swipeRefresh.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        // Reloads the current folder after 500 ms, then stops the refresh spinner.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setFolderLists();
                setDocLists();
                swipeRefresh.setRefreshing(false);
            }
        },500);
    }


    @Override
    public void OnItemClick(View view, int position) {
        if (position >= 0 && position < listDocSelects.size()) {
            if (listDocSelects.get(position).getType() == SELECT_FOLDER) {
                if (listDocSelects.get(position).getFolder() != null) {
                    // Switching folderId makes setFolderLists drop the folder rows and setDocLists
                    // list only that folder's documents.
                    folderId = listDocSelects.get(position).getFolder().getID();
                    setFolderLists();
                    setDocLists();
                }
            } else {
                Docs doc = listDocSelects.get(position).getDoc();
                if (doc != null) {
                  String suffix = KeyUtils.getDocSuffix(doc.getType());
                    // The path is the base path, then "/file/", then the title and the type
                    // suffix: base B and title Plan give B/file/Plan followed by the suffix for
                    // the document's type.
                    String filePath = doc.getFile().getRootFile().getBasePath() + "/file/" + doc.getTitle() + suffix;
                    boolean isFileExist = FileUtils.isFileExist(filePath);
                    // A document whose file is not on disk is not returned, and the picker stays
                    // open.
                    if (!isFileExist) {
                        ToastUtils.show(this, "当前文档未保存或不存在！");
                        return;
                    }
                    intent = new Intent();
                    intent.putExtra("filePath", filePath);
                    // Only a document row ends the screen with a result; folder rows never do.
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }
    }

    @Override
    public void OnItemLongClick(View view, int position) {

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Only the first back event is handled, so a held key does not step out repeatedly;
        // returning true keeps the base handling from closing the screen.
        if((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    private void back() {
        // At the root, back closes the picker without setting a result; inside a folder it returns
        // to the root list.
        if (folderId==DaoManager.DEFALUTFOLDER){
            finish();
        }else {
            folderId=DaoManager.DEFALUTFOLDER;
            setFolderLists();
            setDocLists();
        }
    }
}
