/*
 * Lists the documents of the default folder in a RecyclerView, grouped by the date bucket from
 * FormatUtils.getDateJudge, with collected documents ahead of the others inside each bucket.
 * getFileDatas rebuilds the whole list from the database. updateDocLists and delDocLists patch the
 * list in place and then post a Message to the handler, which sends the matching adapter
 * notifications. The list, the date-bucket order, selectPos and topIndex are shared between these
 * paths. Row clicks, the create button and the more-menu callbacks open the editor, toggle
 * collection, rename, share or move documents to the recycle bin.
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

import cn.telvara.note.one.Activity.LoginActivity;
import cn.telvara.note.one.Activity.MarkDownApplication;
import cn.telvara.note.one.Activity.SearchActivity;
import cn.telvara.note.one.Activity.VipActivity;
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
import com.telririx.bklib.bean.UserBean;
import com.telririx.bklib.events.DocEventMsg;
import com.telririx.bklib.fragment.BaseFragment;
import com.telririx.bklib.utils.KeyUtils;
import com.telririx.bklib.utils.SendUtils;
import com.telririx.bklib.utils.SharedUtils;
import com.telririx.bklib.utils.StringUtils;
import com.telririx.bklib.utils.UserContact;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the adapter's item, more and collect listener and as the more menu's listener, so every
 * row and menu action lands in one of the callbacks below.
 */
public class DocFragment extends BaseFragment implements OnRecyclerViewItemClickListener, FileItemMoreListener, FileItemCollectListener, OnMoreViewListener {
    private TextView SearchBar, screen, time;
    private RecyclerView fileRecy;
    private EmptyView emptyView;
    private ImageButton createBtn;
    private FileItemAdapter fileItemAdapter;
    /**
     * The one list handed to the adapter: date buckets in order, collected rows first inside each
     * bucket. Every change to it must be followed by an adapter notify call.
     */
    private List<Docs> docsLists;
    /**
     * Insertion index worked out by the ADD branch. ADD always sets it back to 0 after use, so DEL
     * and UPDATE add 0 to their positions.
     */
    private int topIndex=0;
    private DaoManager daoManager;
    private Docs docs;
    /**
     * Row whose more menu was opened last. Share, rename, delete and collect read it instead of
     * taking a position of their own.
     */
    private int selectPos =0;
    /**
     * Blocks a second row click from opening another editor until GOEDIT clears it 500 ms later.
     */
    private Boolean isEdit =false;
    /**
     * Blocks a second document from being created until CREATEDOCS clears it 500 ms after goEdit.
     */
    private Boolean isCreate=false;
    private int folderId=1;
    private static final int CREATEDOCS = 20001;
    private static final int ADD = 10001;
    private static final int UPDATE = 10002;
    private static final int DEL = 10003;
    private static final int GOEDIT = 10005;
    /**
     * Shared field, but each sender assigns a new Message before sending, so a message already
     * queued is never changed.
     */
    private Message msg;
    /**
     * Passed to the editor by goEdit only when it is not empty, and used as the copy source in
     * copyFile.
     */
    private String filePath;
    private String filePrefix;
    private long docId;
    private String importTitle;
    private MoreMenuView moreMenuView;
    public BasePopupView inputPopupView;
    /**
     * Built without an explicit Looper, so it handles messages on the looper of the thread that
     * creates the fragment; all adapter notifications happen there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Ends the row-click debounce started in OnItemClick.
                case GOEDIT:
                    isEdit =false;
                    break;
                case ADD:
                    Docs newDoc = (Docs) msg.obj;
                    if (newDoc == null) {
                        break;
                    }
                    // The new doc goes just before the first non-collected doc in the same date
                    // group, or before the first doc of an older group. If none matches, num
                    // reaches the list size and the doc is appended.
                    // Example: with [collected A, B, C] all in group 2, a new group-2 doc lands at
                    // index 1, after A.
                    int num=0;
                    for (int i = 0; i < docsLists.size(); i++) {
                        Docs ds=  docsLists.get(i);
                        if (ds.getIsCollect()==0 || FormatUtils.getDateJudge(ds.getUpdateTime())>FormatUtils.getDateJudge(newDoc.getUpdateTime())){
                            if (FormatUtils.getDateJudge(newDoc.getUpdateTime())<=FormatUtils.getDateJudge(ds.getUpdateTime())){
                                topIndex=i;
                                break;
                            }
                        }
                        num++;
                        topIndex=0;
                    }
                    if (num==docsLists.size()){
                        topIndex =docsLists.size();
                    }
                    docsLists.add(topIndex,newDoc);
                    // The list now has at least one row, so the empty placeholder is hidden.
                    if (emptyView.getVisibility()==View.VISIBLE){
                        emptyView.setVisibility(View.GONE);
                    }
                    // Animates the single insertion. The range refresh below rebinds every
                    // following row, because their positions have shifted by one.
                    fileItemAdapter.notifyItemInserted(topIndex);
                    fileRecy.scrollToPosition(topIndex);
                    fileItemAdapter.notifyItemRangeChanged(topIndex,docsLists.size());
                    topIndex=0;
                    break;
                // Ends the create debounce started in goCreateFile.
                case CREATEDOCS:
                    isCreate=false;
                    break;
                // The caller has already removed the row from docsLists. This branch only tells
                // the adapter and shows the placeholder once the list is empty.
                case DEL:
                    int pos =msg.arg1;
                    fileItemAdapter.notifyItemRemoved(pos+topIndex);
                    fileItemAdapter.notifyItemRangeChanged(topIndex,docsLists.size());
                    if (docsLists.size()==0){
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    break;
                // The caller has already placed the refreshed doc at its new index and removed the
                // stale copy. With pos 3 this animates a move from 3 to 0, then rebinds from 0 to
                // the end, which also covers a target index other than 0.
                case UPDATE:
                    int toPos =msg.arg1+topIndex;
                    if (toPos>topIndex){
                        fileItemAdapter.notifyItemMoved(toPos,topIndex);
                    }
                    fileRecy.scrollToPosition(topIndex);
                    fileItemAdapter.notifyItemRangeChanged(topIndex,docsLists.size());

                    break;

            }
        }
    };



    @Override
    public void onClick(View v) {
        // Search opens SearchActivity scoped to folder 1. Create first asks for storage
        // permissions, and the result arrives in onPermission. Screen and time only log, and both
        // views are hidden in initViews.
        switch (v.getId()){
            case R.id.SearchBar:
                Log.d("TAG", "onClick: 搜索");
                intent= new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("folderId",1L);
                Jump(intent);
                break;
            case R.id.createBtn:
                //查看存储权限
                String[] permissions =new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE};
                launchPermissions(permissions);
                break;
            case R.id.screen:
                Log.d("TAG", "onClick: 筛选");
                break;
            case R.id.time:
                Log.d("TAG", "onClick: 时间");
                break;
        }
    }

    @Override
    protected void onPermission(Boolean isPermission) {
        super.onPermission(isPermission);
        goCreateFile();
    }
    /**
     * Creates an empty document row and opens it in the editor. The isCreate guard turns a double
     * tap into one document.
     */
    private void goCreateFile(){
        if (isCreate){
            return;
        }
        isCreate=true;
        // The id returned here is kept in docId, which goEdit reads next.
        docId=daoManager.createDoc("",folderId, 3);
        goEdit();
    }

    /**
     * Copies the file at filePath into the "file/" folder under the document's root base path,
     * naming it title plus type suffix. An existing file there is replaced, and the source is
     * deleted after the copy.
     */
    private void copyFile() {
        Docs toDoc=daoManager.getDoc(docId);
        String toDirPath=toDoc.getFile().getRootFile().getBasePath()+"file/";
        if (!FileUtils.isFolderExist(toDirPath)){
            FileUtils.makeFolders(toDirPath);
        }
        String toFilePath=toDirPath+toDoc.getTitle()+ KeyUtils.getDocSuffix(toDoc.getType());
        if (FileUtils.isFileExist(toFilePath)){
            FileUtils.deleteFile(toFilePath);
        }
        FileUtils.copyFile(filePath,toFilePath);
        FileUtils.deleteFile(filePath);
    }

    /**
     * Reloads the doc by docId and stops if it is gone. Otherwise it posts the update event,
     * starts the editor and schedules CREATEDOCS so a new create is allowed again.
     */
    private void goEdit(){
        Docs docs=daoManager.getDoc(docId);
        if (docs==null){
            return;
        }
        intent=new Intent(getContext(), DocWebEditor.class);
        if (!StringUtils.isEmpty(filePath)){
            intent.putExtra("filePath",filePath);
        }
        intent.putExtra("docId",docId);
        sendUpdateUI();
        Jump(intent);
        handler.sendEmptyMessageDelayed(CREATEDOCS,500);
    }
    /**
     * Posts a DocEventMsg of type 8002 for docId on the default EventBus. The rename flow posts
     * the same type.
     */
    private void sendUpdateUI(){
        DocEventMsg docEventMsg=new DocEventMsg();
        docEventMsg.setType(8002);
        docEventMsg.setDocId(docId);
        EventBus.getDefault().post(docEventMsg);
    }




    @Override
    public void setContentView() {
        layout = R.layout.fragment_doc;
    }

    @Override
    public void initViews() {
        SearchBar = view.findViewById(R.id.SearchBar);
        screen = view.findViewById(R.id.screen);
        time = view.findViewById(R.id.time);
        fileRecy = view.findViewById(R.id.fileRecy);
        emptyView = view.findViewById(R.id.emptyView);
        createBtn = view.findViewById(R.id.createBtn);
        // Created once and reused for every more-menu popup.
        moreMenuView=new MoreMenuView(getActivity());
        screen.setVisibility(View.GONE);
        time.setVisibility(View.GONE);
    }

    @Override
    public void initDatas() {
        // docsLists is created here, before the adapter is built on it, so getFileDatas can clear
        // and refill this same instance.
        daoManager=DaoManager.getInstance(getActivity());
        docsLists =new ArrayList<>();
        emptyView.setVisibility(View.GONE);
        emptyView.setEmptyIcon(R.mipmap.icon_file_empty);
        emptyView.setEmptyTxt("没有文档");
        linearLayoutManager=new LinearLayoutManager(getActivity());
        fileRecy.setLayoutManager(linearLayoutManager);
        fileRecy.setItemAnimator(new DefaultItemAnimator());
        // The fragment is passed three times, as item, more and collect listener.
        fileItemAdapter = new FileItemAdapter(docsLists, getActivity(), this, this, this, null, false);
        fileRecy.setAdapter(fileItemAdapter);
    }

    @Override
    public void setDatas() {
        getFileDatas();
    }

    /**
     * 获取markdown文件信息
     */
    private void getFileDatas() {
        // Clears the shared list first, so rows of a previous load never survive a reload.
        docsLists.clear();
        List<Docs> docsList = new ArrayList<>();
        List<Docs> todayDoc = new ArrayList<>();
        List<Docs> yesterdayDoc = new ArrayList<>();
        List<Docs> weekDoc = new ArrayList<>();
        List<Docs> monthDoc = new ArrayList<>();
        List<Docs> yearDoc = new ArrayList<>();
        // Only documents in DaoManager.DEFALUTFOLDER are shown.
        List<Docs> allDoc=daoManager.getDocLists(DaoManager.DEFALUTFOLDER);
        int index1=0;
        int index2=0;
        int index3=0;
        int index4=0;
        int index5=0;
        for (int i = 0; i < allDoc.size(); i++) {
            Docs  docs =allDoc.get(i);
            // Entries with isTitle and status both 0 are listed only while their JSON file under
            // assets/doc/json exists. When it is gone, the row is deleted from the database.
            if (docs.getIsTitle()==DaoManager.NOTITLE && docs.getStatus()==DaoManager.NOTSAVE){
                File file=daoManager.getFile(docs.getFileId());
                String filePath=MarkDownApplication.AppPath + "/assets/doc/json/" + file.getFileName();
                boolean isDocExist= FileUtils.isFileExist(filePath);
                if (!isDocExist){
                    // Removing at i shifts the next doc into i. Stepping i back keeps that doc
                    // from being skipped.
                    allDoc.remove(i);
                    i--;
                    List<Long>list=new ArrayList<>();
                    list.add(docs.getID());
                    daoManager.deleteDoc(list);
                    continue;
                }
            }
                // Within each bucket, collected docs are inserted at a running index and the
                // others are appended, so collected ones lead and both keep load order. Load order
                // U1, C1, U2, C2 gives [U1], then [C1,U1], then [C1,U1,U2], then [C1,C2,U1,U2].
                if (FormatUtils.getDateJudge(docs.getUpdateTime())==1){
                    if (docs.getIsCollect()==1){
                        todayDoc.add(index1,docs);
                        index1++;
                    }else {
                        todayDoc.add(docs);
                    }
                }else if (FormatUtils.getDateJudge(docs.getUpdateTime())==2){
                    if (docs.getIsCollect()==1){
                        yesterdayDoc.add(index2,docs);
                        index2++;
                    }else {
                        yesterdayDoc.add(docs);
                    }
                }else if (FormatUtils.getDateJudge(docs.getUpdateTime())==3){
                    if (docs.getIsCollect()==1){
                        weekDoc.add(index3,docs);
                        index3++;
                    }else {
                        weekDoc.add(docs);
                        Log.d("TAG", "weakadd: " + weekDoc);
                    }
                }else if (FormatUtils.getDateJudge(docs.getUpdateTime())==4){
                    if (docs.getIsCollect()==1){
                        monthDoc.add(index4,docs);
                        index4++;
                    }else {
                        monthDoc.add(docs);
                    }
                }else {
                    if (docs.getIsCollect()==1){
                        yearDoc.add(index5,docs);
                        index5++;
                    }else {
                        yearDoc.add(docs);
                    }
                }
        }
        // This concatenation order (1, 2, 3, 4, then the rest) is the bucket order that the ADD
        // branch and updateDocLists compare against.
        docsList.addAll(todayDoc);
        docsList.addAll(yesterdayDoc);
        docsList.addAll(weekDoc);
        docsList.addAll(monthDoc);
        docsList.addAll(yearDoc);
        docsLists.addAll(docsList);
        if (docsLists.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        // A full refresh, because the whole list may have been reordered.
        fileItemAdapter.notifyDataSetChanged();
        Log.d("TAG", "getFileDatas:================== "+docsLists);
        Log.d("TAG", "getallData:================== "+allDoc);

    }

    @Override
    public void ResumeDatas() {
        super.ResumeDatas();
    }



    @Override
    public void setListener() {
        SearchBar.setOnClickListener(this);
        moreMenuView.setOnMoreViewListener(this);
        screen.setOnClickListener(this);
        createBtn.setOnClickListener(this);
    }

    @Override
    public void OnItemClick(View view, int position) {
        if (isEdit){
            return;
        }
        if (position >= 0 && position < docsLists.size()) {
            isEdit=true;
            handler.sendEmptyMessageDelayed(GOEDIT,500);
            daoManager.saveHistoryDoc(docsLists.get(position));
            intent = new Intent(getActivity(), DocWebEditor.class);
            intent.putExtra("docId", docsLists.get(position).getID());
            intent.putExtra("isEdit",true);
            Jump(intent);

        }
    }

    @Override
    public void OnItemLongClick(View view, int position) {


    }

    @Override
    public void onFileItemClickCollect(View view, int position) {
        if (position >= 0 && position < docsLists.size()) {
            docs = docsLists.get(position);
            if (docs.getIsCollect()==0){
                daoManager.updateDocCollect(docs.getID(),1);
            }else {
                daoManager.updateDocCollect(docs.getID(),0);
            }
            //重新获取数据
            getFileDatas();
        }
    }

    @Override
    public void onFileItemClickMore(View view, int position) {
        if (position >= 0 && position < docsLists.size()) {
            selectPos = position;
            Docs docs = docsLists.get(position);
            Log.d("TAG", "onFileItemClickMore: "+docs.getTitle());
            new XPopup.Builder(getActivity()).asCustom(moreMenuView).show();
            moreMenuView.setTvDocName(docs.getTitle());
            moreMenuView.setTvCollectText(docs.getIsCollect());
        }
    }

    @Override
    public void onFileItemBannerItem(int position) {

    }
    /**
     * Ids of 0 or below and ids not in the database are ignored. A listed doc still in the default
     * folder is repositioned (UPDATE). A listed doc moved elsewhere is removed (DEL). An unlisted
     * doc in the default folder is inserted (ADD). An unlisted doc in another folder changes
     * nothing.
     */
    public void updateDocLists(long docId){
        if (docId>0){
            docs=daoManager.getDoc(docId);
            if (docs ==null){
                return;
            }
            int pos=getDocPos(docId);
            msg=new Message();
            if (pos >-1){
                if (this.docs.getFolderId()==DaoManager.DEFALUTFOLDER){
                    int key=0;
                    //判断更新时间
                    if (FormatUtils.getDateJudge(docsLists.get(0).getUpdateTime())==FormatUtils.getDateJudge(this.docs.getUpdateTime())){
                        for (int i = 0; i < docsLists.size(); i++) {
                            Docs ds=  docsLists.get(i);
                            if (this.docs.getIsCollect()==0){
                                if (ds.getIsCollect()==0){
                                    key=i;
                                    break;
                                }
                            }else if (this.docs.getIsCollect()==1){
                                break;
                            }
                        }
                    }
                    // Inserting at key first shifts the old entry from pos to pos+1 whenever key
                    // <= pos, so removing pos+1 drops the stale copy; a key after pos leaves it at
                    // pos. Example: with pos 3 and key 0, the refreshed doc sits at 0 and the old
                    // entry is removed from index 4.
                    docsLists.add(key,this.docs);
                    docsLists.remove(key>pos?pos:pos+1);
                    // arg1 carries the old position, so the handler can animate the move from
                    // there.
                    msg.what=UPDATE;
                    msg.arg1=pos;
                    handler.sendMessage(msg);
                }else {
                    // The doc has left the default folder, so it no longer belongs in this list.
                    docsLists.remove(pos);
                    msg=new Message();
                    msg.arg1=pos;
                    msg.what=DEL;
                    handler.sendMessage(msg);
                }

            }else {
                // The ADD branch of the handler chooses the insertion index from the doc's bucket
                // and collect flag.
                if (docs.getFolderId()==DaoManager.DEFALUTFOLDER){
                    msg.what=ADD;
                    msg.obj=docs;
                    handler.sendMessage(msg);
                }


            }
        }
    }
    /**
     * 获取当前doc
     */
    private int getDocPos(long docId){
        int pos =-1;
        int count =docsLists.size();
        for (int i = 0; i < count; i++) {
            Docs docs=docsLists.get(i);
            if (docs.getID()==docId){
                pos=i;
                break;
            }
        }
        return pos;
    }

    /**
     * Recovery and move both need the same reposition, insert or remove logic, so both delegate to
     * updateDocLists.
     */
    public void recoveryUpdateUI(long docId){
        updateDocLists(docId);
    }
    public void moveUpdateUI(long docId){
        updateDocLists(docId);
    }
    /**
     * Removes the row at once and lets the handler notify. Ids that are not listed are ignored.
     */
    public void delDocLists(long docId){
        if (docId>0){
            int pos=getDocPos(docId);
            if (pos>-1){
                docsLists.remove(pos);
                msg=new Message();
                msg.arg1=pos;
                msg.what=DEL;
                handler.sendMessage(msg);
            }
        }
    }

    public void createFile(){
        // Only resets the menu selection to the first row.
        selectPos =0;
    }

    public void loginOut() {
        // Reloads the whole list from the database.
        getFileDatas();

    }
    private void loginIn(){
        // Confirm opens LoginActivity and cancel does nothing.
        new XPopup.Builder(getActivity())
                .asConfirm("登录提醒", "您未登录，请先进行登录", "取消", "去登录"
                        , new OnConfirmListener() {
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
    @Override
    public void onDocShare() {
        // Restores a stored user into UserContact first, so a logged-in user is not asked to log
        // in again after the process restarts.
        setLoginUser();
        if (UserContact.userBean==null){
            loginIn();
            return;
        }
        UserBean userBean=UserContact.userBean;
        // VIP is active only while vipEndTime is later than the current time in seconds.
        if (userBean.getUserVip()!=null && userBean.getUserVip().getVipEndTime()>System.currentTimeMillis()/1000){
            if (selectPos >-1 && selectPos <docsLists.size()) {
                try {
                    String suffix = KeyUtils.getDocSuffix(docsLists.get(selectPos).getType());
                    String prefix = KeyUtils.getDocPrefix(docsLists.get(selectPos).getType());
                    String shareFilePath = docsLists.get(selectPos).getFile().getRootFile().getBasePath() + "file/" + docsLists.get(selectPos).getTitle() + suffix;
                    // Sharing needs a saved doc whose exported file exists. Otherwise dialogType 2
                    // marks the dialog, and onDialogConfirm does not act on that type.
                    if (docsLists.get(selectPos).getStatus() == DaoManager.NOTSAVE || !FileUtils.isFileExist(shareFilePath)) {
                        dialogType = 2;
                        showDialog("操作提醒", "当前" + prefix + "未保存，请先保存！", null, "查看", 0);
                    } else {
                        setLoginUser();
                        String shareFolder = getActivity().getExternalFilesDir(null) + "/share/doc/";
                        if (!FileUtils.isFolderExist(shareFolder)){
                            FileUtils.makeDirs(shareFolder);
                        }
                        // Clears what earlier shares left in the share folder. A fresh subfolder
                        // named by the current millisecond then holds only this copy.
                        FileDocUtils.deleteFile(new java.io.File(shareFolder));
                        shareFolder += System.currentTimeMillis()+"/";
                        if (!FileUtils.isFolderExist(shareFolder)){
                            FileUtils.makeDirs(shareFolder);
                        }
                        String shareFile=shareFolder+docsLists.get(selectPos).getTitle() + suffix;
                        // Shares a copy from the share subfolder, leaving the exported file itself
                        // in place.
                        if (FileUtils.isFileExist(shareFilePath)) {
                            FileUtils.copyFile(shareFilePath, shareFile);
                            SendUtils.shareMultiSingle(new java.io.File(shareFile),getActivity());
                        }
                    }
                }catch (Exception e){

                }
            }
        }else{
            // Non-VIP users are offered VipActivity, opened with source "S".
            new XPopup.Builder(getActivity())
                    .asConfirm("会员提醒", "此功能VIP用户独享", "取消", "升级VIP"
                            , new OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    intent=new Intent(getActivity(), VipActivity.class);
                                    intent.putExtra("source","S");
                                    Jump(intent);
                                }
                            }, new OnCancelListener() {
                                @Override
                                public void onCancel() {

                                }
                            }, false).show();
        }
    }

    @Override
    public void onDocRename() {
        // Opens the rename dialog only for a valid remembered row.
        if (selectPos >-1 && selectPos < docsLists.size() && docsLists.get(selectPos)!=null) {
            addEditDialog();
        }
    }
    public void addEditDialog() {
        // Reloads the doc so the dialog starts from the stored title, not the one held in the
        // list.
        Docs docs=daoManager.getDoc(docsLists.get(selectPos).getID());
        if (docs ==null){
            return;
        }
            // autoDismiss is off, so the dialog stays open after an error toast and closes only on
            // a successful rename.
            inputPopupView=new XPopup.Builder(getActivity())
                    .hasStatusBarShadow(false)
                    .dismissOnBackPressed(false)
                    .autoDismiss(false)
                    .isDestroyOnDismiss(true)
                    .autoOpenSoftInput(true)
                    .asInputConfirm("文档名称", null, docs.getTitle(), "文档名称",
                            new OnInputConfirmListener() {
                                @Override
                                public void onConfirm(String text) {
                                    if (!com.longtu.base.util.StringUtils.isEmpty(text)) {
                                        // Looks the new title up among documents of the same type
                                        // group. Null means no document has that name.
                                        Docs newDoc = daoManager.getDocByTitle(text, KeyUtils.getDocTypes(docs.getType()));
                                        if (newDoc == null) {
                                            // Titles containing "/" are refused, and the dialog
                                            // stays open.
                                            if (text.indexOf("/")!=-1){
                                                ToastUtils.show(getContext(),"名称中不能包含特殊字符");
                                                return;
                                            }
                                            if (inputPopupView!=null ){
                                                inputPopupView.dismiss();
                                            }
                                            // Updates the database and the in-memory row,
                                            // refreshes the list and posts the same type-8002
                                            // event as sendUpdateUI.
                                            daoManager.saveDocsTitle(docs.getID(),text);
                                            docsLists.get(selectPos).setTitle(text);
                                            fileItemAdapter.notifyDataSetChanged();
                                            DocEventMsg docEventMsg=new DocEventMsg();
                                            docEventMsg.setType(8002);
                                            docEventMsg.setDocId(docsLists.get(selectPos).getID());
                                            EventBus.getDefault().post(docEventMsg);
                                            ToastUtils.show(getContext(),"保存成功");
                                        } else {
                                            // A match with another id means the name is taken. A
                                            // match with the same id means the title is unchanged.
                                            if (newDoc.getID()!=docs.getID()){
                                                ToastUtils.show(getContext(),"文档名称已存在");
                                            }else{
                                                ToastUtils.show(getContext(),"文档名称未改变");
                                            }
                                        }

                                    } else {
                                        ToastUtils.show(getContext(),"请输入文档名称");
                                    }
                                }
                            }, new OnCancelListener() {
                                @Override
                                public void onCancel() {
                                }
                            }, 0);
            inputPopupView.show();

    }

    @Override
    public void onDocDelete() {
        // dialogType 1 marks this dialog, so onDialogConfirm knows to move the remembered row to
        // the recycle bin.
        if (selectPos >-1 && selectPos < docsLists.size() && docsLists.get(selectPos)!=null) {
            dialogType = 1;
            showDialog("删除提醒", "确定要删除此"+KeyUtils.getDocPrefix(docsLists.get(selectPos).getType()), null, "删除", R.color.mainColor);
        }
    }

    @Override
    protected void onDialogConfirm() {
        super.onDialogConfirm();
        if (dialogType==1){
            daoManager.recycleDoc(docsLists.get(selectPos).getID());
            docsLists.remove(selectPos);
            ToastUtils.show(getActivity(),"删除成功");
            msg=new Message();
            msg.arg1=selectPos;
            msg.what=DEL;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onDocCollect() {
        // Same toggle as onFileItemClickCollect, but for the row remembered from the more menu.
        if (selectPos >= 0 && selectPos < docsLists.size()) {
            docs = docsLists.get(selectPos);
            if (docs.getIsCollect()==0){
                daoManager.updateDocCollect(docs.getID(),1);
            }else {
                daoManager.updateDocCollect(docs.getID(),0);
            }
            //重新获取数据
            getFileDatas();
        }
    }

    @Override
    public void onDocHistory() {


    }

    @Override
    public void onDocRecovery() {


    }

    /**
     * Runs only when no user is in memory and stored user info exists. It parses that JSON into a
     * UserBean, publishes it in UserContact and then calls addUser.
     */
    private void setLoginUser(){
        if (UserContact.userBean==null && !com.longtu.base.util.StringUtils.isEmpty(SharedUtils.getUserInfo(getActivity()))){
            Gson gson=new Gson();
            UserBean userBean=gson.fromJson(SharedUtils.getUserInfo(getActivity()),UserBean.class);
            UserContact.userBean=userBean;
            DaoManager daoManager=DaoManager.getInstance(getActivity());
            daoManager.addUser();
        }
    }
}
