/*
 * Lets the user pick a target folder for one document, whose id arrives as the "docId" extra, and
 * move it there; the title reads "restore to". The list holds the DAO's folders minus the one
 * named "回收站", headed by a placeholder row "新建文件夹". Clicking the placeholder opens an input popup
 * that creates a folder and, through the handler, inserts it at row 1. Tapping another row stores
 * its index in selectPos, sets dialogType to 1 and shows a confirm dialog. onDialogConfirm then
 * changes the document's folder, posts a DocEventMsg and closes the screen.
 */
package cn.telvara.note.one.Activity;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.telvara.note.one.Adapter.FolderItemAdapter;
import cn.telvara.note.one.Listener.FileItemMoreListener;
import cn.telvara.note.one.Listener.OnMoreViewListener;
import cn.telvara.note.one.Listener.OnRecyclerViewItemClickListener;
import cn.telvara.note.one.R;
import cn.telvara.note.one.Sqlite.DaoManager;
import cn.telvara.note.one.Sqlite.Docs;
import cn.telvara.note.one.Sqlite.Folder;

import com.longtu.base.util.StringUtils;
import com.longtu.base.util.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnInputConfirmListener;
import com.telririx.bklib.activity.BaseEventActivity;
import com.telririx.bklib.events.DocEventMsg;
import com.telririx.bklib.events.FolderEventMsg;
import com.telririx.bklib.flyn.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FolderListsActivity extends BaseEventActivity implements OnRecyclerViewItemClickListener, FileItemMoreListener, OnMoreViewListener {
    /**
     * Message code the popup's confirm handler sends so the handler inserts the newly created
     * folder.
     */
    private final static int ADD=10001;
    private ImageButton backBtn;
    private TextView navTitle;
    private RecyclerView fileRecy;
    private FolderItemAdapter folderItemAdapter;
    private DaoManager daoManager;
    /**
     * After setFolderLists, index 0 holds the placeholder row and real folders follow from index
     * 1.
     */
    private List<Folder> listFolders = new ArrayList<>();
    /**
     * Index into listFolders chosen in OnItemClick and read in onDialogConfirm; stays -1 until a
     * target row is tapped.
     */
    private int selectPos = -1;
    /**
     * Stays null when docId is 0 or the DAO finds no document, and OnItemClick then ignores folder
     * rows.
     */
    private Docs doc;
    private String name;
    private long docId;
    public BasePopupView inputPopupView;
    private Message msg;
    /**
     * Handler on the looper of the thread that builds the activity; ADD puts the created Folder at
     * index 1, under the placeholder, so the placeholder keeps row 0.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ADD:
                    Folder folder = (Folder) msg.obj;
                    // A null obj leaves the list and adapter untouched.
                    if (folder == null)
                        return;
                    listFolders.add(1, folder);
                    folderItemAdapter.notifyItemInserted(1);
                    fileRecy.scrollToPosition(1);
                    // Rows after the insert shift down by one, so the range from index 1 is
                    // rebound to keep each row's bound position equal to its new index.
                    folderItemAdapter.notifyItemRangeChanged(1, listFolders.size());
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
        setContentView(R.layout.activity_folder_move);
    }

    @Override
    public void initViews() {
        backBtn = findViewById(R.id.ibtnBack);
        navTitle = findViewById(R.id.tvTitle);
        fileRecy=findViewById(R.id.fileRecy_folder);
    }

    @Override
    public void initDatas() {
        StatusBarUtil.setStatusBarLightMode(this, Color.WHITE);
        // Defaults to 0 when the extra is absent, which skips loading the document below.
        docId=getIntent().getLongExtra("docId",0);
        navTitle.setText("恢复至");
        daoManager = DaoManager.getInstance(this);
        linearLayoutManager = new LinearLayoutManager(this);
        fileRecy.setLayoutManager(linearLayoutManager);
        fileRecy.setItemAnimator(new DefaultItemAnimator());
        if(docId>0){
            doc=daoManager.getDoc(docId);
        }
    }

    @Override
    public void setDatas() {
        setFolderLists();
    }

    private void setFolderLists() {
        listFolders=daoManager.getFolders(true);
        // Drops only the first folder named "回收站"; the break is needed because removing inside a
        // for-each would make the iterator throw ConcurrentModificationException on its next step.
        for (Folder f : listFolders) {
            if (f.getName().equals("回收站")) {
                listFolders.remove(f);
                break;
            }
        }
        // The placeholder gets ID 0 and goes to the front; OnItemClick recognises it by its name,
        // not by this ID.
        Folder f = new Folder();
        f.setID(0L);
        f.setName("新建文件夹");
        listFolders.add(0, f);
        // This activity serves as all three listeners the adapter takes.
        folderItemAdapter = new FolderItemAdapter(listFolders,this,this,this);
        fileRecy.setAdapter(folderItemAdapter);
        folderItemAdapter.notifyItemInserted(0);
    }

    @Override
    public void setListener() {
        backBtn.setOnClickListener(this);
    }

    @Override
    public void OnItemClick(View view, int position) {
        // Positions outside 0..size-1 are ignored.
        if (position < 0 || position > listFolders.size() - 1)
            return;
        // Matching is by name, so any row whose name equals the placeholder text opens the create
        // dialog, even when no document was loaded.
        if (listFolders.get(position).getName().equals("新建文件夹")) {
            addEditDialog();
            return;
        } else if (doc == null) {
            return;
        }
        // Choosing the folder the document already sits in only shows a toast and opens no dialog.
        if (doc.getFolderId() == listFolders.get(position).getID()) {
            ToastUtils.show(this,listFolders.get(position).getName() + "已位于当前文件下");
        } else {
            // Position and dialogType are stored before the dialog opens so onDialogConfirm knows
            // which action to run and which row to use.
            selectPos = position;
            dialogType=1;
            showDialog("文档提醒", "确定要文档到‘" + listFolders.get(selectPos).getName() + "’文件下", null, null, 0);
        }
    }

    @Override
    public void OnItemLongClick(View view, int position) {

    }

    @Override
    public void onFileItemClickMore(View view, int position) {

    }

    public void addEditDialog() {

        // With autoDismiss off, the popup stays open after a rejected name so the user can retry;
        // it is dismissed only once the name is free, and isDestroyOnDismiss releases it after
        // closing.
        inputPopupView = new XPopup.Builder(this)
                .hasStatusBarShadow(false)
                .dismissOnBackPressed(false)
                .autoDismiss(false)
                .isDestroyOnDismiss(true)
                .autoOpenSoftInput(true)
                .asInputConfirm("文件名称", null, null, "文件名称", new OnInputConfirmListener() {
                    @Override
                    public void onConfirm(String text) {
                        if (!StringUtils.isEmpty(text)) {
                            // The name lookup picks one of three outcomes: no match creates the
                            // folder, a match with ID 2 or less is refused as a system name, and
                            // any other match is a duplicate.
                            Folder item = daoManager.getFolderByName(text);
                            if (item == null) {
                                // The popup closes as soon as the name is free, even if
                                // createFolder then returns null.
                                if (inputPopupView != null)
                                    inputPopupView.dismiss();
                                msg = new Message();
                                item = daoManager.createFolder(text);
                                if (item != null) {
                                    msg.what = ADD;
                                    msg.obj = item;
                                    // The new row is added through the handler, and the
                                    // FolderEventMsg carries the new folder's id to subscribers.
                                    handler.sendMessage(msg);
                                    FolderEventMsg msgEvent=new FolderEventMsg();
                                    msgEvent.setType(9001);
                                    msgEvent.setFolderId(item.getID());
                                    EventBus.getDefault().post(msgEvent);
                                    ToastUtils.show(FolderListsActivity.this, "创建成功");
                                } else {
                                    ToastUtils.show(FolderListsActivity.this, "创建失败");
                                }
                            } else if (item.getID() <= 2) {
                                ToastUtils.show(FolderListsActivity.this, "系统文件名称不可使用");
                            } else {
                                ToastUtils.show(FolderListsActivity.this, "文件名称已存在");
                            }
                        } else {
                            ToastUtils.show(FolderListsActivity.this, "请输入文件名称");
                        }
                    }
                })
                .setConfirmText("保存")
                .show();
    }

    @Override
    protected void onDialogConfirm() {
        if (dialogType == 1) {
            // Only dialogType 1 acts here: the document given by docId moves into the folder at
            // selectPos, a DocEventMsg carrying that id is posted, and the screen closes.
            daoManager.updateDocFolder(docId, listFolders.get(selectPos).getID());
            ToastUtils.show(this, "移动成功");
            DocEventMsg msgEvent=new DocEventMsg();
            msgEvent.setType(8004);
            msgEvent.setDocId(docId);
            EventBus.getDefault().post(msgEvent);
            finish();
        }
    }

    @Override
    public void onFileItemBannerItem(int position) {

    }

    @Override
    public void onDocShare() {

    }

    @Override
    public void onDocDelete() {

    }

    @Override
    public void onDocHistory() {

    }

    @Override
    public void onDocRecovery() {

    }

    @Override
    public void onDocRename() {

    }

    @Override
    public void onDocCollect() {

    }
}
