/*
 * Lists folders from DaoManager in a RecyclerView. The folder named 根目录 is left out, and a
 * placeholder named 新建文件夹 with ID 0 sits at index 0. Tapping the placeholder requests storage
 * permissions, and onPermission then opens the name popup to create a folder. The more menu
 * records selectPos, which the popup and the delete dialog later read. Each change edits
 * listFolders and posts an ADD, UPDATE or DEL Message. The handler then notifies the adapter,
 * keeping new and renamed folders at index 1.
 */
package cn.telvara.note.one.Fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.telvara.note.one.Activity.DeleteFileActivity;
import cn.telvara.note.one.Activity.FolderFileActivity;
import cn.telvara.note.one.Adapter.FolderItemAdapter;
import cn.telvara.note.one.Listener.FileItemMoreListener;
import cn.telvara.note.one.Listener.OnMoreViewListener;
import cn.telvara.note.one.Listener.OnRecyclerViewItemClickListener;
import cn.telvara.note.one.R;
import cn.telvara.note.one.Sqlite.DaoManager;
import cn.telvara.note.one.Sqlite.Folder;
import cn.telvara.note.one.View.EmptyView;
import cn.telvara.note.one.View.FolderMoreView;

import com.longtu.base.util.StringUtils;
import com.longtu.base.util.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnInputConfirmListener;
import com.telririx.bklib.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class FolderFragment extends BaseFragment implements OnRecyclerViewItemClickListener, FileItemMoreListener, OnMoreViewListener {
    private TextView navTitle;
    private RecyclerView fileRecy;
    private ImageButton backBtn;
    private FolderItemAdapter folderItemAdapter;
    private List<Folder> listFolders = new ArrayList<>();
    private Folder folder;
    public BasePopupView inputPopupView;
    /**
     * -1 means no row is chosen. 0 is the placeholder and makes the popup create a folder. A
     * larger value is the row whose more menu was opened, used for rename and delete.
     */
    private int selectPos = -1;
    private Message msg;
    private static final int ADD = 10001;
    private static final int UPDATE = 10002;
    private static final int DEL = 10003;
    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * created the fragment. The ADD case inserts into listFolders itself. UPDATE and DEL only tell
     * the adapter about list edits the sender made.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ADD:
                    Folder folder = (Folder) msg.obj;
                    if (folder == null)
                        return;
                    // Index 1 keeps the placeholder at 0. Rows from 1 on are rebound because their
                    // positions moved by one.
                    listFolders.add(1, folder);
                    folderItemAdapter.notifyItemInserted(1);
                    fileRecy.scrollToPosition(1);
                    folderItemAdapter.notifyItemRangeChanged(1, listFolders.size());
                    break;
                case UPDATE:
                    int position = msg.arg1;
                    // The sender has already moved the folder to index 1, so this only notifies
                    // the adapter. Position 0, the placeholder, is never reported as moved.
                    if (position > 0) {
                        folderItemAdapter.notifyItemMoved(position, 1);
                    }
                    fileRecy.scrollToPosition(1);
                    folderItemAdapter.notifyItemRangeChanged(1, listFolders.size());
                    break;
                case DEL:
                    int pos = msg.arg1;
                    folderItemAdapter.notifyItemRemoved(pos);
                    folderItemAdapter.notifyItemRangeChanged(0, listFolders.size());
                    if (listFolders.size() == 0)
                        emptyView.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };
    private EmptyView emptyView;
    private FolderMoreView folderMoreView;
    private DaoManager daoManager;


    @Override
    public void setContentView() {
        layout = R.layout.fragment_folder;
    }

    @Override
    public void initViews() {
        navTitle = (TextView) view.findViewById(R.id.tvTitle);
        backBtn = (ImageButton) view.findViewById(R.id.ibtnBack);
        fileRecy = (RecyclerView) view.findViewById(R.id.fileRecy);
        backBtn.setVisibility(View.GONE);
        emptyView = (EmptyView) view.findViewById(R.id.emptyView);
        folderMoreView = new FolderMoreView(getActivity());
    }

    @Override
    public void initDatas() {
        emptyView.setVisibility(View.GONE);
        emptyView.setEmptyIcon(R.mipmap.icon_file_empty);
        emptyView.setEmptyTxt("没有文件");
        daoManager = DaoManager.getInstance(getActivity());
        linearLayoutManager = new LinearLayoutManager(getActivity());
        fileRecy.setLayoutManager(linearLayoutManager);
        fileRecy.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public void setDatas() {
        navTitle.setText("文件夹");
        setFolderLists();
    }


    private void setFolderLists() {
        // Needs daoManager from initDatas and fileRecy from initViews. The adapter is replaced on
        // each call, so any position held in selectPos refers to this new list.
        listFolders = daoManager.getFolders(true);

        if (listFolders.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

        // Breaks right after the removal, because going on with a for-each loop over a list it
        // just changed would throw ConcurrentModificationException. Only the first folder with
        // that name is dropped.
        for (Folder folder : listFolders) {
            if (folder.getName().equals("根目录")) {
                listFolders.remove(folder);
                break;
            }
        }

        // The placeholder is a Folder with ID 0. OnItemClick recognises it by its name, not its
        // ID.
        Folder folder = new Folder();
        folder.setID(0L);
        folder.setName("新建文件夹");
        listFolders.add(0, folder);

        folderItemAdapter = new FolderItemAdapter(listFolders, getActivity(), this, this);
        fileRecy.setAdapter(folderItemAdapter);
        folderItemAdapter.notifyItemInserted(0);
    }

    @Override
    public void setListener() {
        folderMoreView.setOnMoreViewListener(this);
    }

    @Override
    protected void onPermission(Boolean result) {
        super.onPermission(result);
        // Position 0 is the placeholder, so the confirm handler takes the create branch. The popup
        // opens with an empty name.
        selectPos = 0;
        CreateNewFolder("");
    }

    @Override
    public void OnItemClick(View view, int position) {
        // Rows are told apart by folder name. The placeholder and the 回收站 folder each have their
        // own path. Any other folder opens FolderFileActivity with its ID and name.
        Folder f = listFolders.get(position);
        if (f.getName().equals("新建文件夹")) {
            Log.e("TAG", "OnItemClick: 新建文件夹");
            launchPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});
        } else if (f.getName().equals("回收站")) {
            Log.e("TAG", "OnItemClick: 回收站");
            intent = new Intent(getActivity(), DeleteFileActivity.class);
            intent.putExtra("folderId", listFolders.get(position).getID());
            intent.putExtra("folderName", listFolders.get(position).getName());
            Jump(intent);
        } else {
            Log.e("TAG", "OnItemClick: 其它");
            if (position < 0 || position > listFolders.size() - 1) {
                return;
            }
            intent = new Intent(getActivity(), FolderFileActivity.class);
            intent.putExtra("folderId", listFolders.get(position).getID());
            intent.putExtra("folderName", listFolders.get(position).getName());
            Jump(intent);
        }
    }

    @Override
    public void OnItemLongClick(View view, int position) {
    }

    @Override
    public void onClick(View view) {
    }

    /******************
     * 新建或重命名文件夹
     */
    private void CreateNewFolder(String folderName) {
        // autoDismiss(false) keeps the popup open while a validation toast shows. The popup is
        // closed by hand only after the name passes the checks. folderName fills the field: empty
        // for create, the current name for rename.
        inputPopupView = new XPopup.Builder(getActivity())
                .hasStatusBarShadow(false)
                .dismissOnBackPressed(false)
                .autoDismiss(false)
                .isDestroyOnDismiss(true)
                .autoOpenSoftInput(true)
                .asInputConfirm("文件名称", null, folderName, "文件名称", new OnInputConfirmListener() {
                    @Override
                    public void onConfirm(String text) {
                        if (!StringUtils.isEmpty(text)) {
                            // Names longer than 10 characters are rejected, so 10 is the longest
                            // accepted length.
                            if (text.length() > 10) {
                                ToastUtils.show(getContext(), "文件名长度不能超过10个字");
                                return;
                            }
                            Folder folderByName = daoManager.getFolderByName(text);
                            if (folderByName != null) {
                                // A match with an ID of 2 or less counts as a system folder and is
                                // refused. onDocRename likewise refuses IDs 1 and 2.
                                if (folderByName.getID() <= 2) {
                                    ToastUtils.show(getActivity(), "系统文件名称不可使用");
                                    return;
                                }

                                // A clash with a different folder is refused. When creating,
                                // selectPos is 0 and the placeholder has ID 0. So any existing
                                // name with an ID above 2 differs: entering the name of folder ID
                                // 5 shows the 已存在 toast.
                                if (selectPos < 0
                                        || (selectPos > -1 && selectPos < listFolders.size() && listFolders.get(selectPos).getID().longValue() != folderByName.getID().longValue())) {
                                    ToastUtils.show(getActivity(), "文件名称已存在");
                                    return;
                                }

                                // Renaming a folder to its own name is reported as unchanged and
                                // nothing is saved. For example, row 3 with ID 7 matches ID 7.
                                if (selectPos > -1 && selectPos < listFolders.size() && listFolders.get(selectPos).getID().longValue() == folderByName.getID().longValue()) {
                                    ToastUtils.show(getActivity(), "文件名称未改变");
                                    return;
                                }
                            }
                            if (inputPopupView != null) {
                                inputPopupView.dismiss();
                            }

                            msg = new Message();

                            // selectPos 0 means create, because onPermission sets it and the
                            // placeholder sits at index 0. Any other index renames that row.
                            if (selectPos == 0) {
                                Folder folder = daoManager.createFolder(text);
                                if (folder != null) {
                                    msg.what = ADD;
                                    msg.obj = folder;
                                    handler.sendMessage(msg);
                                    ToastUtils.show(getActivity(), "创建成功");
                                } else {
                                    ToastUtils.show(getActivity(), "创建失败");
                                }
                            } else {
                                Folder folder = daoManager.updateFolder(listFolders.get(selectPos).getID(), text);
                                if (folder != null) {
                                    // Adding at 1 moves the old entry down one place, so it is
                                    // removed at selectPos + 1. Renaming row 4 inserts at 1 and
                                    // removes index 5, leaving the renamed folder at 1.
                                    listFolders.add(1, folder);
                                    listFolders.remove(selectPos + 1);
                                    msg.what = UPDATE;
                                    msg.arg1 = selectPos;
                                    handler.sendMessage(msg);
                                    ToastUtils.show(getActivity(), "保存成功");
                                } else {
                                    ToastUtils.show(getActivity(), "保存失败");
                                }
                            }
                        } else {
                            ToastUtils.show(getActivity(), "请输入文件名称");
                        }
                    }
                }).setConfirmText("保存");
        inputPopupView.show();
    }

    @Override
    public void onFileItemClickMore(View view, int position) {
        if (position >= 0 && position < listFolders.size()) {
            selectPos = position;
            new XPopup.Builder(getActivity())
                    .asCustom(folderMoreView)
                    .show();
            // The popup is shown first and the name is set after. folderMoreView is reused for
            // every row, so the name is refreshed each time.
            folderMoreView.setTvDocName(listFolders.get(selectPos).getName());
        }
    }

    @Override
    public void onFileItemBannerItem(int position) {

    }

    /**
     * Syncs one folder after it was changed elsewhere. If it is found and still stored, it moves
     * to index 1 (UPDATE). If it is found but the DAO no longer returns it, DEL is sent for its
     * position. If it is not found but stored, it is added (ADD). IDs of 0 or less are ignored,
     * which also skips the placeholder.
     */
    public void updateFolders(long folderId) {
        if (folderId > 0) {
            int pos = getFolderPos(folderId);
            Folder f = daoManager.getFolder(folderId);
            msg = new Message();
            if (pos > -1) {
                if (f != null) {
                    listFolders.add(1, f);
                    listFolders.remove(pos + 1);
                    msg.what = UPDATE;
                    msg.arg1 = pos;
                    handler.sendMessage(msg);
                } else {
                    msg.arg1 = pos;
                    msg.what = DEL;
                    handler.sendMessage(msg);
                }
            } else {
                if (f != null) {
                    msg.what = ADD;
                    msg.obj = f;
                    handler.sendMessage(msg);
                }
            }
        }
    }


    /**
     * Linear scan that returns the first index whose ID equals folderId. Returns -1 when nothing
     * matches or the list is null.
     */
    private int getFolderPos(long folderId) {
        int pos = -1;
        if (listFolders != null) {
            int l = listFolders.size();
            for (int i = 0; i < l; i++) {
                if (listFolders.get(i).getID() == folderId) {
                    pos = i;
                    break;
                }
            }
        }
        return pos;
    }

    @Override
    protected void onDialogConfirm() {
        // onDocDelete sets dialogType to 1 before the dialog opens. When delFolder returns false,
        // the list and the adapter are left unchanged. Otherwise the row is removed from
        // listFolders before DEL notifies the adapter.
        if (dialogType == 1) {
            boolean delSuccess = daoManager.delFolder(listFolders.get(selectPos).getID());
            if (!delSuccess) {
                ToastUtils.show(getActivity(), "此文件含有内容，不可删除");
                return;
            }
            listFolders.remove(selectPos);
            ToastUtils.show(getActivity(), "删除成功");
            msg = new Message();
            msg.arg1 = selectPos;
            msg.what = DEL;
            handler.sendMessage(msg);
        }
    }


    @Override
    public void onDocRename() {
        // Folders with ID 1 or 2 cannot be renamed. The popup opens with the current name filled
        // in, and selectPos still points at the chosen row for the confirm handler.
        if (selectPos > -1 && selectPos < listFolders.size()
                && listFolders.get(selectPos).getID() != 2
                && listFolders.get(selectPos).getID() != 1) {
            CreateNewFolder(listFolders.get(selectPos).getName());
        }
    }

    @Override
    public void onDocDelete() {
        // Only asks for confirmation. The deletion happens in onDialogConfirm, which reads
        // selectPos.
        if (selectPos > -1 && selectPos < listFolders.size()) {
            dialogType = 1;
            showDialog("删除提醒", "确定要删除此文件夹", null, "删除", R.color.mainColor);
        }
    }

    @Override
    public void onDocHistory() {

    }

    @Override
    public void onDocShare() {

    }

    @Override
    public void onDocCollect() {

    }

    @Override
    public void onDocRecovery() {

    }


}
