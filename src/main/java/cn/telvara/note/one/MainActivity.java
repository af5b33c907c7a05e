/*
 * Hosts the three-tab home screen and the background work it starts when it opens. The tab buttons
 * switch among document, folder and personal fragments, which are kept in parallel arrays. At
 * startup it requests a script download URL, the VIP list, a coupon and user evaluations through
 * the base activity's sendParams. Each successful response arrives in onSuccess, is tagged by its
 * body type and handled by one handler, which stores the data in UserContact, starts the script
 * download or drives order-status polling. Document and folder events from the base class are
 * passed to the matching fragment, and the back key needs two presses within five seconds.
 */
package cn.telvara.note.one;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.com.suimi.editorlib.utils.NativeUtils;
import cn.telvara.note.one.Activity.WebPreviewActivity;
import cn.telvara.note.one.Fragment.DocFragment;
import cn.telvara.note.one.Fragment.FolderFragment;
import cn.telvara.note.one.Fragment.MyFragment;
import cn.telvara.note.one.Listener.OnAgreeListener;
import cn.telvara.note.one.Sqlite.DaoManager;
import cn.telvara.note.one.View.AgreementView;

import com.google.gson.Gson;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.longtu.base.util.FileUtils;
import com.longtu.base.util.MyMD5Util;
import com.lxj.xpopup.XPopup;
import com.telririx.bklib.activity.BaseEventActivity;
import com.telririx.bklib.bean.CouponBean;
import com.telririx.bklib.bean.DownLoadBean;
import com.telririx.bklib.bean.EvaluationBean;
import com.telririx.bklib.bean.OrderStateBean;
import com.telririx.bklib.bean.VipListBean;
import com.telririx.bklib.config.LocalConfig;
import com.telririx.bklib.events.DocData;
import com.telririx.bklib.events.DocEventMsg;
import com.telririx.bklib.events.OrderEventMsg;
import com.telririx.bklib.flyn.StatusBarUtil;
import com.telririx.bklib.utils.DateUtils;
import com.telririx.bklib.utils.SharedUtils;
import com.telririx.bklib.utils.StringUtils;
import com.telririx.bklib.utils.ToastUtils;
import com.telririx.bklib.utils.UrlUtils;
import com.telririx.bklib.utils.UserContact;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

public class MainActivity extends BaseEventActivity {

    private CouponBean couponBean;

    private OrderStateBean orderStatusBean;

    private static final int VIPTIPS = 20001;

    private static  final int CREATEDOCS = 20001;

    /**
     * Viplist, BACKSYS, CouponInfo and Evaluation are matched against msg.what in handleMessage.
     * Their values must stay distinct from each other, from DOWNLOAD_JS_FILE (1) and from the
     * literal 2 used for order status.
     */
    private static  final int Viplist = 20004;

    private static  final int CouponInfo = 20006;

    private static  final int Evaluation = 20007;

    private static  final int BACKSYS = 20005;

    public FragmentManager fragmentManager;

    private ImageButton btnHome, btnFolder, btnMy;

    private DocFragment docFragment;

    private FolderFragment folderFragment;

    private MyFragment myFragment;

    private VipListBean vipListBean;

    /**
     * Tabs and fragments are parallel: index 0 is home/documents, 1 is folders, 2 is the personal
     * page. setReplace reads both arrays with the same index.
     */
    private ImageButton[] Tabs;
    private Fragment[] fragments;//主页的fragment的集合

    /**
     * Starts at 0 by field default, so the first setReplace(0) hides and then shows the same
     * fragment in one transaction.
     */
    private int currentTabIndex;//当前Fragment的index
    public FragmentTransaction transaction;
    private DaoManager daoManager;
    /**
     * Set by the first back press and cleared by the BACKSYS message five seconds later or by any
     * tab switch. A second press while it is true sends the task to the background.
     */
    private boolean back = false;
    private long docId;
    private int createIndex = -1;
    /**
     * Delay in milliseconds before the next order-status request. It is also the stop counter:
     * polling ends once it reaches 20000.
     */
    private long noTime = 0;
    /**
     * Order number being polled. Its first character picks which order-state endpoint is used.
     */
    private String no;
    private Boolean isCreate = false;
    private String importTitle;
    private int folderId = 1;
    private Uri uri;
    private String filePath;
    private String filePrefix;

    private static final  int CREATE = 10001;

    @Override
    public void onClick(View v) {
        // Each button maps to its position in Tabs, so a new tab needs matching entries here, in
        // Tabs and in fragments.
        switch (v.getId()) {
            case R.id.btnHome: {
                switchTab(View.VISIBLE, 0);
            }
            break;
            case R.id.btnFolder: {
                switchTab(View.GONE, 1);
            }
            break;
            case R.id.btnMy: {
                switchTab(View.GONE, 2);
            }
            break;

        }
    }
    public void switchTab(int fabVisibility, int index) {
        setReplace(index);
    }

    @Override
    public void setContentView() {
        // A VM policy from a fresh builder is installed before the layout is set. Any exception
        // from these calls is swallowed so the layout always loads.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                builder.detectFileUriExposure();
            } catch (Exception e) {

            }

        }
        setContentView(R.layout.activity_main);
    }

    @Override
    public void initViews() {
        btnHome = (ImageButton) findViewById(R.id.btnHome);
        btnFolder = (ImageButton) findViewById(R.id.btnFolder);
        btnMy = (ImageButton) findViewById(R.id.btnMy);
    }

    @Override
    public void initDatas() {
        daoManager = DaoManager.getInstance(MainActivity.this);
        fragmentManager = getSupportFragmentManager();
        // Tabs copies the button references read in initViews. initViews must therefore run first,
        // or the array would hold nulls and setReplace would fail on the icon calls.
        Tabs = new ImageButton[]{btnHome, btnFolder, btnMy};
        docFragment = new DocFragment();
        folderFragment = new FolderFragment();
        myFragment = new MyFragment();
        fragments = new Fragment[]{docFragment, folderFragment, myFragment};
    }

    @Override
    protected void handleOrderData(OrderEventMsg event) {
        // Only order events of type 6000 start polling. Every other type is ignored here.
        if (event.getType() == 6000) {
            handleOrderStatus(event.getNo());
        }
    }

    @Override
    protected void SaveData(DocEventMsg event, DocData docData) {
        // The event supplies the target document id and the save flag, and docData supplies the
        // content. DaoManager does the write.
        daoManager.updateDoc(event.getDocId(), docData, event.isSave());
    }

    @Override
    protected void recoveryUpdateUI(long docId) {
        // Ids of zero or below, and a fragment not yet created, are ignored rather than forwarded.
        // The other document update hooks below follow the same rule.
        if (docId > 0) {
            if (docFragment != null) {
                docFragment.recoveryUpdateUI(docId);
            }
        }
    }

    @Override
    protected void moveUpdateUI(long docId) {
        if (docId > 0) {
            if (docFragment != null) {
                docFragment.moveUpdateUI(docId);
            }
        }
    }

    @Override
    protected void updateUI(long docId) {
        if (docId > 0) {
            if (docFragment != null) {
                docFragment.updateDocLists(docId);
            }
        }
    }

    @Override
    protected void delUpdateUI(long docId) {
        if (docId > 0) {
            if (docFragment != null) {
                docFragment.delDocLists(docId);
            }
        }
    }

    @Override
    protected void createFile() {
        docFragment.createFile();
    }

    @Override
    protected void updateFolderUI(long folderId) {
        // Same guard as the document hooks, but forwarded to the folder list.
        if (folderId > 0) {
            if (folderFragment != null) {
                folderFragment.updateFolders(folderId);
            }
        }
    }

    @Override
    protected void handleOrderStatus(String no) {
        // Resets the delay so a newly reported order is checked at once rather than after a
        // previous order's backoff.
        this.no = no;
        noTime = 0l;
        getOrderStatus();
    }

    @Override
    protected void onDestroy() {
        // Pending order-state polls die with the screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Posts one delayed request. Poll results come back through message 2, which calls this again
     * until the order is done. With noTime starting at 0, requests go out after delays of 0, 3000,
     * 8000 and 18000 ms. The next delay, 38000, fails the 20000 check, so at most four requests
     * are made per order.
     */
    private  void getOrderStatus(){
        if (!StringUtils.isEmpty(no)) {
            if (noTime < 20000l) {
                // Order numbers starting with "U" use GetOrderState and all others use
                // GetTempOrderState. The isEmpty check above ensures substring(0, 1) has a
                // character to read.
                if (no.substring(0, 1).equals("U")) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Call<OrderStateBean> call = apiAskService.GetOrderState(no);
                            sendParams(call, 0);
                            // Each step doubles the last delay and adds two seconds, for example
                            // 3000 becomes 2 × 3000 + 2000 = 8000.
                            noTime = noTime == 0 ? 3 * 1000 : ( noTime * 2 + 2 * 1000);
                        }
                    }, noTime);

                } else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Call<OrderStateBean> call = apiAskService.GetTempOrderState(no);
                            sendParams(call, 0);
                            noTime = noTime == 0 ? 3 * 1000 : ( noTime * 2 + 2 * 1000);
                        }
                    }, noTime);

                }
            }
        }

    }

    @Override
    public void setDatas() {
        // Shows the document tab first, then fires the four startup requests. Their results arrive
        // asynchronously through onSuccess.
        setReplace(0);
        getJSDownLoadUrl();
        getVipLists();
        getCoupon();
        getUserEvaluation();
        // First launch: AgreementView is the only place the agreement (read by MarkDownApplication
        // to start crash reporting) is given, so it is shown here until the user agrees.
        if (!SharedUtils.getAgreement(this)) {
            AgreementView agreementView = new AgreementView(this);
            agreementView.setOnAgreeListener(new OnAgreeListener() {
                @Override
                public void onAgreeYes() {
                    SharedUtils.setAgreement(MainActivity.this, true);
                }

                @Override
                public void onAgreeNo() {
                    finish();
                }

                @Override
                public void onSeeAgreement() {
                    seeDoc("服务协议", "http://static.docs.example/m/doc/protocol.html?name=" + getString(R.string.app_name) + "&a=a2");
                }

                @Override
                public void onSeePolicies() {
                    seeDoc("隐私政策", "http://static.docs.example/m/doc/privacy.html?name=" + getString(R.string.app_name) + "&a=a2");
                }

                @Override
                public void onChild() {
                    seeDoc("未成年人隐私保护政策", UrlUtils.childUrl);
                }
            });
            new XPopup.Builder(this).dismissOnBackPressed(false).dismissOnTouchOutside(false).asCustom(agreementView).show();
        }
    }

    private void seeDoc(String title, String url) {
        // Opens the agreement pages in WebPreviewActivity. It passes the title, the URL and a type
        // of 1 as extras.
        intent = new Intent(this, WebPreviewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("type", 1);
        intent.putExtra("url", url);
        Jump(intent);
    }

    @Override
    public void setListener() {
        btnHome.setOnClickListener(this);
        btnFolder.setOnClickListener(this);
        btnMy.setOnClickListener(this);
    }
    /**
     * Builds one transaction that adds the target fragment if needed, hides the current one and
     * shows the target. It then swaps the tab icons and status-bar color and records the new
     * index.
     */
    public void setReplace(int index) {
        try {
            back = false;
            transaction = fragmentManager.beginTransaction();

            // Adding only when not yet added keeps each fragment attached once. Later switches
            // just hide and show, so fragment state survives tab changes.
            if (!fragments[index].isAdded()) {
                transaction.add(R.id.rlCcontainer, fragments[index]);
            }
            // The previous tab's icon goes back to its unselected image before the new tab's
            // selected image is set below. This keeps exactly one tab highlighted.
            if (currentTabIndex > -1) {
                transaction.hide(fragments[currentTabIndex]);
                if (currentTabIndex == 0) {
                    Tabs[currentTabIndex].setImageDrawable(getDrawable(R.mipmap.icon_home));
                }
                else if (currentTabIndex == 1) {
                    Tabs[currentTabIndex].setImageDrawable(getDrawable(R.mipmap.icon_file));
                } else if (currentTabIndex == 2) {
                    Tabs[currentTabIndex].setImageDrawable(getDrawable(R.mipmap.icon_my));
                }
            }

            // commitAllowingStateLoss lets the switch run even after the activity's state has been
            // saved, instead of throwing. The trade-off is that the change may be lost if the
            // state is restored.
            transaction.show(fragments[index]).commitAllowingStateLoss();

            if (index == 0) {
                StatusBarUtil.setStatusBarLightMode(MainActivity.this, Color.WHITE);
                Tabs[index].setImageDrawable(getDrawable(R.mipmap.icon_home_selected));
            } else if (index == 1) {
                StatusBarUtil.setStatusBarLightMode(MainActivity.this, Color.WHITE);
                Tabs[index].setImageDrawable(getDrawable(R.mipmap.icon_file_selected));
            } else if (index == 2) {
                // The personal tab alone uses a grey-blue status bar. The other two use white.
                StatusBarUtil.setStatusBarLightMode(MainActivity.this, Color.parseColor("#b6becf"));
                Tabs[index].setImageDrawable(getDrawable(R.mipmap.icon_my_selected));
            }
            currentTabIndex = index;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void getVipLists() {
        // Each startup request uses tag 0, so onSuccess tells the responses apart by body class
        // rather than by tag.
        sendParams(apiAskService.Get_Viplists("todo_one"), 0);
    }

    private void getCoupon() {
        sendParams(apiAskService.Get_Coupon(5), 0);
    }

    private void  getUserEvaluation(){
        sendParams(apiAskService.GetUserEvaluation("todo_one"), 0);
    }

    private static final int DOWNLOAD_JS_FILE = 1;

    private void getJSDownLoadUrl() {
        // Points otherApiService at the base URL stored in SharedUtils before the request is
        // built.
        params = new HashMap<>();
        initOtherApi(SharedUtils.getRedisBaseUrl(this));
        String time = "" + DateUtils.getCurrentTime(true);
        String fileName = SharedUtils.getNotemarkUrl(this);
        params.put("name", fileName);
        params.put("timestamp", time);
        params.put("sys", "android");
        // The state parameter is derived from the same timestamp string sent as "timestamp", so
        // both must come from the single time value read above.
        params.put("state", NativeUtils.getState(time));
        sendParams(otherApiService.getJsDownLoadUrl(params), 0);
    }
    private EvaluationBean evaluationBean;
    @Override
    public void onSuccess(Response response, int tag) {
        super.onSuccess(response, tag);
        // Turns the response body's class into a handler message code. A body of any other class
        // leaves what at 0, which matches no case, so it is dropped.
        msg = new Message();
        if(response.body()  instanceof DownLoadBean){
            msg.what = DOWNLOAD_JS_FILE;
        }else if(response.body() instanceof VipListBean){
            msg.what = Viplist;
        }else if(response.body() instanceof CouponBean){
            msg.what = CouponInfo;
        }else if(response.body() instanceof EvaluationBean){
            msg.what = Evaluation;
        }else if(response.body() instanceof OrderStateBean){
            // Order-status responses use the literal 2, which the handler's polling branch
            // expects.
            msg.what = 2;
        }
        msg.obj = response.body();
        handler.sendMessage(msg);
    }
    private DownLoadBean downLoadBean;
    private Message msg;
    /**
     * A no-argument Handler binds to the looper of the thread that creates the activity. Stored
     * results and re-polls therefore run there, one message at a time.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD_JS_FILE:
                    downLoadBean = (DownLoadBean) msg.obj;
                    // A stateCode of 0 means success. Only then is the returned URL passed to
                    // downJs.
                    if (downLoadBean != null && downLoadBean.getStateCode() == 0) {
                        downJs(downLoadBean.getData());
                    }
                    break;
                case Viplist:
                    vipListBean = (VipListBean) msg.obj;
                    if (vipListBean != null && vipListBean.getData() != null) {
                        // Results are published through UserContact's static fields, where the
                        // rest of the app reads them. A null body or null data leaves the previous
                        // values in place.
                        UserContact.listVips = vipListBean.getData();
                    }
                    break;
                case CouponInfo:
                    couponBean = (CouponBean) msg.obj;
                    if (couponBean != null && couponBean.getData() != null) {
                        UserContact.couponInfoBean = couponBean.getData();
                    }
                    break;
                case Evaluation:
                    evaluationBean = (EvaluationBean) msg.obj;
                    if(evaluationBean != null && evaluationBean.getData() !=null){
                        UserContact.evaList = evaluationBean.getData();
                    }
                    break;
                case BACKSYS:
                    // Five seconds after the first back press, this closes the window for a second
                    // press.
                    back = false;
                    break;
                case 2:
                    orderStatusBean = (OrderStateBean) msg.obj;
                    // Keeps polling unless the server reports stateCode 0 with status 1. A null
                    // body or any other status leads to another getOrderStatus call.
                    boolean redo = true;
                    if(orderStatusBean != null && orderStatusBean.getStateCode() == 0){
                        if(orderStatusBean.getData() != null && orderStatusBean.getData().getStatus() == 1){
                            redo = false;
                            // For type-1 orders, the returned VIP info is copied into the
                            // in-memory user and saved as JSON, so it is still there after a
                            // restart.
                            if(orderStatusBean.getData().getType() == 1 ){
                                if(orderStatusBean.getData().getUserVip() != null && UserContact.userBean != null){
                                    UserContact.userBean.setUserVip(orderStatusBean.getData().getUserVip());
                                    SharedUtils.setUserInfo(MainActivity.this,new Gson().toJson( UserContact.userBean));
                                }
                            }
                        }
                    }
                    // The retry stops on its own once getOrderStatus finds noTime at 20000 or
                    // more.
                    if(redo){
                        getOrderStatus();
                    }
                    break;
            }
        }
    };

    private void downJs(String url) {
        // An empty URL means there is nothing to fetch.
        if (StringUtils.isEmpty(url)) {
            return;
        }
        if (!FileUtils.isFolderExist(LocalConfig.jsPath)) {
            FileUtils.makeFolders(LocalConfig.jsPath);
        }
        // The file name is the MD5 of the configured script name. If that hash is empty, the
        // Base64 of the download URL (NO_WRAP, so no line breaks) is used instead. Either way, the
        // same input always maps to the same file.
        String mdKey = MyMD5Util.stringToMD5(SharedUtils.getNotemarkUrl(this));
        String newName;
        if (!com.longtu.base.util.StringUtils.isEmpty(mdKey)) {
            newName = mdKey + ".js";
        } else {
            String base64Name = Base64.encodeToString(url.getBytes(), Base64.NO_WRAP);
            newName = base64Name + ".js";
        }
        final String fullPath = LocalConfig.jsPath + newName;
        // An existing file counts as already downloaded, so repeat launches skip the network.
        if (!FileUtils.isFileExist(fullPath)) {
            FileDownloader.getImpl().create(url)
                    .addHeader("Accept-Encoding", "identity")
                    .setPath(fullPath)
                    .setListener(new FileDownloadListener() {
                        @Override
                        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                        }

                        @Override
                        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                        }

                        @Override
                        protected void completed(BaseDownloadTask task) {
                            Log.e("TAG", "completed: " + fullPath);
                        }

                        @Override
                        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                        }

                        @Override
                        protected void error(BaseDownloadTask task, Throwable e) {
                            // Deleting a failed download removes any partial file. Otherwise the
                            // exists check above would treat it as complete on the next launch.
                            FileUtils.deleteFile(fullPath);
                        }

                        @Override
                        protected void warn(BaseDownloadTask task) {

                        }
                    }).start();
        }

    }

    protected void loginOut() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a held key counts, so holding back does not count as a double
        // press.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if (back) {
                // 退回后台
                moveTaskToBack(false);

                return super.onKeyDown(keyCode, event);
            }
            back = true;
            // Schedules the reset of back. The toast tells the user to press again to exit.
            handler.sendEmptyMessageDelayed(BACKSYS, 5000);
            ToastUtils.show(MainActivity.this, "再按一次退出");
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

}
