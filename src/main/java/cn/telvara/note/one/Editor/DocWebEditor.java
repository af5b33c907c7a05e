/*
 * Hosts a web-based Markdown editor (MarkWebView) for one stored document, passes toolbar, footer
 * and popup actions to it, and turns its asynchronous callbacks into saving, titling and image
 * work. Editing starts when the script loaded in initDatas reports back in OnLoadjsed, which
 * creates the editor from the file's stored JSON. Closing or saving goes through SaveFileNow,
 * which may first ask the editor for its text (OnTextData names the doc) or its image list
 * (OnMarkImgsData), then calls save with a JSON map of image Base64 strings and writes the Base64
 * document bytes returned to OnSaveData to the output file. The fields saveType, isSave, needDel
 * and isSaveDoc carry that flow across callbacks, and a main-thread Handler resets them, shows
 * results and enforces a save timeout. Images picked from the gallery or camera, or found in the
 * document, are compressed or downloaded, cached as JSON Base64 files and collected into
 * base64Imgs.
 */
package cn.telvara.note.one.Editor;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.com.suimi.editorlib.utils.NativeUtils;
import cn.com.suimi.editorlib.web.mark.MarkWebView;
import cn.com.suimi.editorlib.web.mark.bean.JsUrlBean;
import cn.com.suimi.editorlib.web.mark.bean.SaveDataBean;
import cn.com.suimi.editorlib.web.mark.bean.StyleBean;
import cn.com.suimi.editorlib.web.mark.callback.MarkJsCallbackReceiver;
import cn.com.suimi.editorlib.web.mark.callback.OnMarkJsCallbackListener;
import cn.com.suimi.editorlib.web.mark.callback.OnMarkListener;
import cn.telvara.note.one.Listener.OnDocsListener;
import cn.telvara.note.one.R;
import cn.telvara.note.one.Sqlite.DaoManager;
import cn.telvara.note.one.Sqlite.Docs;
import cn.telvara.note.one.Sqlite.File;
import cn.telvara.note.one.Utils.GlideEngine;
import cn.telvara.note.one.Utils.PictureSelectorEngineImp;
import cn.telvara.note.one.View.DocFooter;
import cn.telvara.note.one.View.DocImages;
import cn.telvara.note.one.View.FontSize;

import com.google.gson.Gson;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.longtu.base.util.FileUtils;
import com.longtu.base.util.MyMD5Util;
import com.longtu.base.util.StringUtils;
import com.longtu.base.util.ToastUtils;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.animators.AnimationType;
import com.luck.picture.lib.app.IApp;
import com.luck.picture.lib.app.PictureAppMaster;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.engine.PictureSelectorEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.style.PictureSelectorUIStyle;
import com.luck.picture.lib.style.PictureWindowAnimationStyle;
import com.luck.picture.lib.tools.SdkVersionUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.telririx.bklib.activity.BaseActivity;
import com.telririx.bklib.activity.BaseApplication;
import com.telririx.bklib.bean.ImgBase64Data;
import com.telririx.bklib.bean.ImgsUrlBean;
import com.telririx.bklib.bean.PicDataBean;
import com.telririx.bklib.config.LocalConfig;
import com.telririx.bklib.events.DocData;
import com.telririx.bklib.events.DocEventMsg;
import com.telririx.bklib.flyn.StatusBarUtil;
import com.telririx.bklib.utils.DateUtils;
import com.telririx.bklib.utils.ImgUtils;
import com.telririx.bklib.utils.KeyUtils;
import com.telririx.bklib.utils.SharedUtils;
import com.telririx.bklib.utils.UriUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Acts as the editor's command interface by delegating to webMark, as its JS callback listener, as
 * the footer and popup listener, and as the picture library's app provider through getAppContext
 * and getPictureSelectorEngine.
 */
public class DocWebEditor extends BaseActivity implements OnMarkJsCallbackListener, OnMarkListener, OnDocsListener, IApp {
    private static final String SEP1 = ",";
    private static final String SEP2 = "|";
    private static final String SEP3 = "=";

    private DaoManager daoManager;
    /**
     * Stored file record for the doc; its root base path locates the output folder and
     * readFileJson loads the editor content from it. Set in OnLoadjsed and again in create.
     */
    private File file;
    /**
     * Doc row reloaded from DaoManager before each save decision, so its status and title flag
     * reflect the latest database state.
     */
    private Docs docs;
    /**
     * Taken from the first ten characters of the editor text, or set to "[图片]" for a doc that
     * holds only images.
     */
    private String title;
    private String filePath;
    /**
     * Read from the launching intent; 0 when absent, in which case OnLoadjsed keeps whatever docs
     * already held.
     */
    private long docId;
    /**
     * Read from the intent in initDatas; when true, closing first requests the image list and the
     * save continues from OnMarkImgsData. It is boxed, so it must be set before the first click or
     * back key.
     */
    private Boolean isEdit;
    /**
     * What-codes for the handler below; it also handles two literal codes, 1001 (toast the String
     * in obj) and 1002 (save finished).
     */
    private static final int SETHTMLSUCCESS = 20001;
    private static final int UPDATEDOC = 20002;
    private static final int EDITPICTURE = 20003;
    private static final int DOCHANDLE = 20006;
    private static final int SAVETYPEMSG = 20005;

    private static final int SAVEDAOMSG = 20010;
    private static final int TESTINGBASE64IMG = 20009;
    private static final int INITBASE64IMG = 20008;
    private static final int SAVEFAIL = 20007;
    private static final int DOOBLEDRAW = 20011;
    private static final int STARTADD = 20012;

    private static final int WORDSNUM = 20013;
    private static final int SETWORDSVIS = 20014;



    private MarkWebView webMark;
    private DocFooter docFooter;
    private LinearLayout layoutWeb;

    //自定义顶部
    private RelativeLayout ibtnBack, ibtnSave, rlUndo, rlRedo;

    //弹窗
    private FontSize fontSize;
    private DocImages docImages;
    //输入框
    private boolean isSoftStatus = false;//软键盘状态
    /**
     * Root-view height minus the visible-frame bottom from the previous layout pass; above 250 px
     * means the soft keyboard was already open.
     */
    private int heightDif = 0;
    /**
     * The same difference measured while the keyboard is closed, subtracted so only the keyboard's
     * own height is stored.
     */
    private int bottomHeight = 0;
    private int screenHeight = 100;
    //主题色
    private String themeColor = "#0188fb";
    /**
     * Compared with 31457280 bytes, which is 30 × 1024 × 1024, before the picker opens.
     */
    private long totalImgSize = 0;
    /**
     * Latest content delivered by OnMarkData.
     */
    private String currentHtml = "";
    private boolean isDocHandle = false;
    /**
     * True while a msword save request is outstanding; OnSaveData clears it and cancels the
     * SAVEFAIL timeout, and SAVEFAIL reports a failure only while it is still true.
     */
    private boolean isSaveDoc = false;
    private boolean isBase64Img = false;
    /**
     * Maps an image path or URL to its Base64 string; serialized to JSON and sent with every
     * export. Created lazily as a ConcurrentHashMap because worker threads fill it.
     */
    private Map<String, String> base64Imgs;
    //拍照
    private PictureSelectorUIStyle uiStyle;
    /**
     * Built in SaveFileNow from the file's base path plus "file/" and then the doc title and type
     * suffix; OnSaveData writes the decoded bytes there.
     */
    private String outPath;
    private Boolean isCamera = false;
    /**
     * Set when the editor text is empty; OnMarkImgsData clears it if the doc has an image,
     * otherwise SaveFileNow discards the doc on close.
     */
    private Boolean needDel = false;
    /**
     * Set by the back button or key so the next image-list callback continues into SaveFileNow
     * instead of only refreshing the Base64 cache.
     */
    private Boolean isSave = false;
    /**
     * Character count of the last editor text; it scales the save timeout.
     */
    private int wordNum = 0;

    /**
     * The code also checks for 2, which suppresses the loading title and failure toast and skips
     * the text request for untitled docs.
     */
    private int saveType = -1;//-1:没有任务 0： 关闭界面 1：保存界面

    /**
     * Last image list parsed from the editor; pushBase64Img records entries only while this list
     * is non-empty.
     */
    private List<String> imgUrls = new ArrayList<>();
    private List<LocalMedia> selectList = new ArrayList<>();

    /**
     * Created on the main thread, so worker threads post here to touch UI or reset save state.
     * Messages run in send order, so a SAVETYPEMSG sent after a check never affects that check.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Ends the current save task so later callbacks see no pending close or save.
                case SAVETYPEMSG:
                    saveType = -1;
                    break;
                case DOCHANDLE:
                    isDocHandle = true;
                    break;
                // Save timeout: fires when OnSaveData has not answered in time, marks the doc
                // unsaved and cancels any pending image polling.
                case SAVEFAIL:
                    if (isSaveDoc) {
                        disMissTitleLoading();
                        // Type 2 saves run silently, without the failure toast.
                        if (saveType != 2) {
                            ToastUtils.show(DocWebEditor.this, "保存失败");
                        }
                        handler.removeMessages(TESTINGBASE64IMG);
                        handler.sendEmptyMessage(SAVETYPEMSG);
                        handler.sendEmptyMessage(SAVEDAOMSG);
                    }
                    isSaveDoc = false;
                    break;
                case STARTADD:
                    startImgLen++;
                    break;
                // Save finished. saveType is read before the queued SAVETYPEMSG resets it; after a
                // failure SAVETYPEMSG was sent earlier, so this case then only dismisses the
                // loading title and neither posts 8002 nor closes.
                case 1002:
                    disMissTitleLoading();
                    if (saveType >= 0) {
                        sendDocMsg(8002, null, title);
                    }
                    if (saveType == 0) {
                        finish();
                    }
                    handler.sendEmptyMessage(SAVETYPEMSG);
                    break;
                // Polls every 30 ms until startImgLen catches up with testImgLen; SAVEFAIL removes
                // pending polls.
                case TESTINGBASE64IMG:
                    if (startImgLen < testImgLen) {
                        handler.sendEmptyMessageDelayed(TESTINGBASE64IMG, 30);
                    }
                    break;
                // Marking the doc NOTSAVE makes the next SaveFileNow export it again instead of
                // closing straight away.
                case SAVEDAOMSG:
                    daoManager.updateDocStatus(docId, DaoManager.NOTSAVE);
                    break;
                case 1001:
                    ToastUtils.show(DocWebEditor.this, (String) msg.obj);
                    break;
            }
        }
    };

    //软键盘高度监听
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect rect = new Rect();
            layoutWeb.getWindowVisibleDisplayFrame(rect);
            int heightDiff = layoutWeb.getRootView().getHeight() - rect.bottom;
            // 250 px separates an open keyboard from system bars alone.
            if (heightDiff > 250) {
                isSoftStatus = true;
                // Keyboard was already open on the previous pass: keep the height stored when it
                // opened and leave heightDif as is.
                if (heightDif > 250) {
                    return;
                }
                SharedUtils.setSoftHeight(DocWebEditor.this, heightDiff - bottomHeight);
                setSoftHeight();
            } else {
                isSoftStatus = false;
                // Remember the closed-keyboard gap so later keyboard heights exclude it.
                bottomHeight = heightDiff;
            }
            heightDif = heightDiff;
        }
    };


    private Message msg;


    /**
     * Back saves and then closes (saveType 0), Save saves and stays open (saveType 1), and undo
     * and redo go straight to the editor.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlBack:
                saveType = 0;
                isSave = true;
                // For an edited doc the save waits for the image list, which reaches SaveFileNow
                // through OnMarkImgsData.
                if (isEdit) {
                    getIMGS();
                } else {
                    SaveFileNow();
                }

                break;
            case R.id.rlRedo:
                redo();
                break;
            case R.id.rlUndo:
                undo();
                break;
            case R.id.rlSave:
                saveType = 1;
                SaveFileNow();
                break;
        }
    }

    /**
     * Posts a DocEventMsg on the default EventBus: 8001 carries content, 8002 a finished save and
     * 8003 a deleted doc. DocData is attached only when html is non-empty, so 8002 and 8003 events
     * carry none and their content argument is unused. The save flag is true while any save task
     * is running.
     */
    private void sendDocMsg(int type, String html, String content) {

        DocData docData = null;
        if (!StringUtils.isEmpty(html)) {
            docData = new DocData();
            docData.setHtml(html);
            docData.setText(content);
            if (docs != null) {
                docData.setTitle(docs.getTitle());
            }

        }
        DocEventMsg docEventMsg = new DocEventMsg();
        docEventMsg.setType(type);
        docEventMsg.setDocId(docId);
        docEventMsg.setSave(saveType > -1);
        docEventMsg.setDocData(docData);
        EventBus.getDefault().post(docEventMsg);
    }

    /**
     * Discards an empty doc: ends the save task, deletes its row, notifies listeners with 8003 and
     * closes the screen.
     */
    private void giveUp() {
        handler.sendEmptyMessage(SAVETYPEMSG);
        List<Long> docIds = new ArrayList<>();
        docIds.add(docId);
        daoManager.deleteDoc(docIds);
        sendDocMsg(8003, null, "");
        finish();
    }

    /**
     * Central save step, reached from the buttons, the back key, OnTextData and OnMarkImgsData.
     * Empty docs are deleted on close, docs marked YESSAVE close at once, untitled docs first
     * fetch their text so OnTextData can name them and call back here, and titled docs are
     * exported after a 500 ms delay.
     */
    private void SaveFileNow() {
        if (needDel) {
            // Only a close deletes the empty doc; a plain save just clears the flags and marks the
            // doc unsaved.
            if (saveType == 0) {
                giveUp();
            }
            saveType = -1;
            isSave = false;
            needDel = false;
            handler.sendEmptyMessage(SAVEDAOMSG);
        } else {
            docs = daoManager.getDoc(docId);
            // A missing doc row ends the task without saving or closing.
            if (docs == null) {
                handler.sendEmptyMessage(SAVETYPEMSG);
                return;
            }
            // A doc already marked YESSAVE closes without exporting, whatever saveType is.
            if (docs.getStatus() == DaoManager.YESSAVE) {
                finish();
            } else {
                // No title yet: request the text; OnTextData stores a title and calls this method
                // again.
                if (docs.getIsTitle() == DaoManager.NOTITLE) {
                    if (saveType != 2) {
                        this.getTEXT();
                    } else {
                        handler.sendEmptyMessage(SAVETYPEMSG);
                    }
                } else {
                    // Output folder is the file's root base path plus file/; the doc name is
                    // appended after the save request below.
                    outPath = file.getRootFile().getBasePath() + "file/";
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!FileUtils.isFolderExist(outPath)) {
                                FileUtils.makeFolders(outPath);
                            }
                            Gson gson = new Gson();
                            String imagesJson = gson.toJson(base64Imgs).replace("\\u003d", "=").replace("\\", "&backslash;");
                            Log.e("TAG", "SaveFileNow: " + imagesJson);
                            save("msword", imagesJson, "");
                            outPath += docs.getTitle() + KeyUtils.getDocSuffix(docs.getType());

                            // Export only when the doc is marked unsaved or the output file is
                            // missing; otherwise just close or end the task.
                            if (docs.getStatus()== DaoManager.NOTSAVE||!FileUtils.isFileExist(outPath)) {
                                isSaveDoc = true;
                                if (saveType != 2) {
                                    showLoadingTitle("保存中...");
                                }
                                //字数越多，保存超时越长
                                long time = 12000;
                                // Timeout is 12 s up to 20000 characters, otherwise 13 s per
                                // started block of 20000. Example: 45000 characters give 2 full
                                // blocks plus a remainder, so 3 × 13000 = 39000 ms.
                                if (wordNum > 20000) {
                                    long num = (wordNum / 20000);
                                    if (wordNum % 20000 > 0) {
                                        num += 1;
                                    }
                                    time = (num * 13000);
                                }
                                getMarkdown();

                                // If OnSaveData has not answered by then, SAVEFAIL reports the
                                // failure.
                                handler.sendEmptyMessageDelayed(SAVEFAIL, time);
                            } else {
                                if (saveType == 0) {
                                    finish();
                                } else {
                                    handler.sendEmptyMessage(SAVETYPEMSG);
                                }
                            }
                        }
                    }, 500);
                }
            }
        }
    }


    @Override
    public void setContentView() {
        setContentView(R.layout.activity_editor);
    }

    @Override
    public void initViews() {
        StatusBarUtil.setStatusBarLightMode(this, Color.WHITE);
        webMark = findViewById(R.id.webMark);
        docFooter = findViewById(R.id.docFooter);
        ibtnBack = findViewById(R.id.rlBack);
        ibtnSave = findViewById(R.id.rlSave);
        rlUndo = findViewById(R.id.rlUndo);
        rlRedo = findViewById(R.id.rlRedo);
        layoutWeb = findViewById(R.id.layoutWeb);
        fontSize = new FontSize(this);

        docImages = new DocImages(this);
    }

    @Override
    public void initDatas() {
        MarkJsCallbackReceiver.create().setOnMarkJsCallbackListener(this);
        daoManager = DaoManager.getInstance(this);
        webMark.setDebug(true);
        docId = getIntent().getLongExtra("docId", 0);
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        String key = MyMD5Util.stringToMD5(SharedUtils.getNotemarkUrl(DocWebEditor.this)) + ".js";
        loadScript(LocalConfig.jsPath + key);
    }

    @Override
    public void setDatas() {
        initPicture();
    }

    @Override
    public void setListener() {
        docFooter.setOnDocsListener(this);
        ibtnBack.setOnClickListener(this);
        rlUndo.setOnClickListener(this);
        rlRedo.setOnClickListener(this);
        fontSize.setOnDocsListener(this);
        docImages.setOnDocsListener(this);
        ibtnSave.setOnClickListener(this);
    }

    /**
     * Target count for the TESTINGBASE64IMG polling, compared with startImgLen.
     */
    private int testImgLen = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调
                    selectList = PictureSelector.obtainMultipleResult(data);
                    addPicture();
                    break;
                case PictureConfig.REQUEST_CAMERA:
                    selectList = PictureSelector.obtainMultipleResult(data);
                    addPicture();
                    break;
            }
        }
    }

    /**
     * For each picked image: copy the original into the compress folder, resolve content URIs to a
     * file path, compress with Luban into the same folder, then insert the result into the editor,
     * refresh the image list and cache its Base64.
     */
    private void addPicture() {
        if (selectList != null && selectList.size() > 0) {
            for (LocalMedia media : selectList) {
                String path = media.getPath();
                int index = path.lastIndexOf("/");
                String fileName = media.getFileName();
                String newPath = LocalConfig.picCompressPath + fileName;
                // Remove a same-named copy so copyFile writes a fresh one.
                if (FileUtils.isFileExist(newPath)) {
                    FileUtils.deleteFile(newPath);
                }
                if (!com.telririx.bklib.utils.StringUtils.isEmpty(path)) {
                    // Content URIs are turned into file paths so copyFile and Luban can read them.
                    if (path.startsWith("content://")) {
                        path = UriUtils.getFileAbsolutePath(DocWebEditor.this, Uri.parse(path));
                    }
                    if (!com.telririx.bklib.utils.StringUtils.isEmpty(path)) {
                        FileUtils.copyFile(path, newPath);
                    }
                }
                java.io.File imageFile = new java.io.File(path);

                // ignoreBy(100) leaves files of 100 KB or less uncompressed.
                Luban.with(DocWebEditor.this)
                        .load(imageFile)
                        .ignoreBy(100)
                        .setTargetDir(LocalConfig.picCompressPath)
                        .setFocusAlpha(false)
                        .filter(new CompressionPredicate() {
                            @Override
                            public boolean apply(String path) {
                                // GIFs and empty paths are not compressed, so Luban hands back the
                                // original file for them.
                                return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                            }
                        })
                        .setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(java.io.File file) {
                                Log.i("TAG", "路径=======" + file.getAbsolutePath());
                                insertImage(file.getAbsolutePath(), "");
                                getIMGS();
                                toBase64(file.getAbsolutePath());

                            }

                            @Override
                            public void onError(Throwable e) {
                            }
                        }).launch();

            }
        }
    }

    /**
     * Encodes a local image on a new thread, writes it as ImgBase64Data JSON into picBase64Path
     * under the MD5 of the path, then records it in base64Imgs. Empty paths are ignored.
     */
    private void toBase64(String imgPath) {
        if (!FileUtils.isFolderExist(LocalConfig.picCompressPath)) {
            FileUtils.makeFolders(LocalConfig.picCompressPath);
        }
        if (StringUtils.isEmpty(imgPath)) {
            return;
        }


        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!FileUtils.isFolderExist(LocalConfig.picBase64Path)) {
                    FileUtils.makeFolders(LocalConfig.picBase64Path);
                }
                // The cache name depends only on the path, so encoding the same path again
                // overwrites its cache file.
                String newPicPath = LocalConfig.picBase64Path + MyMD5Util.stringToMD5(imgPath) + ".json";
                ImgBase64Data imgBase64Data = new ImgBase64Data();
                String imgString = ImgUtils.toBase64Image(imgPath);
                imgBase64Data.setBase64(imgString);
                Gson gson = new Gson();
                String picString = gson.toJson(imgBase64Data);
                FileUtils.writeFile(newPicPath, picString, false);
                pushBase64Img(imgPath, imgString);
            }
        }).start();
    }

    /**
     * Stores on another thread, and only while the editor has reported at least one image; a
     * repeated key replaces the earlier string.
     */
    private void pushBase64Img(String imgPath, String imgStr) {
        if (base64Imgs == null) {
            base64Imgs = new ConcurrentHashMap<>();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (imgUrls != null && imgUrls.size() > 0) {
                    base64Imgs.put(imgPath, imgStr);
                }
            }
        }).start();


    }

    /**
     * Applies the stored keyboard height to the footer menu, then lets the web view flex again.
     */
    private void setSoftHeight() {
        docFooter.setMenuHeight(SharedUtils.getSoftHeight(this));
        unLockHeight();
    }


    /**
     * After 200 ms, height 0 with weight 1 makes the web view take the space left in its
     * LinearLayout.
     */
    public void unLockHeight() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) webMark.getLayoutParams();
                layoutParams.height = 0;
                layoutParams.weight = 1;
            }
        }, 200);
    }

    /**
     * Pins the web view to a fixed height with weight 0. With the keyboard closed it keeps the
     * current height if the screen minus twice the keyboard height still covers the shrunken
     * height, otherwise shrinks by one keyboard height. Example: screen 2340, keyboard 800, view
     * 1500: 1500 − 800 = 700 and 2340 − 1600 = 740 ≥ 700, so 1500 stays; a 1600 view gives 800 >
     * 740, so 800 is used.
     */
    public void lockHeight() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) webMark.getLayoutParams();
        if (heightDif < 250) {
            int webViewH = webMark.getHeight() - SharedUtils.getSoftHeight(this);
            if ((BaseApplication.height - SharedUtils.getSoftHeight(this) * 2) >= webViewH) {
                layoutParams.height = webMark.getHeight();
            } else {
                layoutParams.height = webViewH;
            }
        } else {
            layoutParams.height = webMark.getHeight();
        }
        layoutParams.weight = 0;
    }

    @Override
    public void OnLoadjsed(JsUrlBean jsUrlBean) {
        Log.e("TAG", "OnLoadjsed: " + jsUrlBean.getTag());
        if (jsUrlBean.isLoaded()) {
            if (docId > 0) {
                docs = daoManager.getDoc(docId);
            }
            file = daoManager.getFile(docs.getFileId());
            String json = daoManager.readFileJson(file);
            if (json != null && json.length() > 0) {
                create(NativeUtils.getPublicKey(
                        SharedUtils.getPublic_Key(this)),
                        json, "", "markdown");
                getIMGS();
            } else {
                create(NativeUtils.getPublicKey(SharedUtils.getPublic_Key(this)), "", "", "markdown");
            }
        }
    }

    @Override
    public void OnLoaded(boolean loaded) {
        if (loaded) {
            Log.e("TAG", "OnLoaded: " + 1);
        } else {
            Log.e("TAG", "OnLoaded: " + 0);
        }
    }

    @Override
    public void OnMarkData(String s) {
        Log.e("TAG", "OnMarkData: " + s);
        // Latest markdown/HTML from the editor. The 8001 event is posted off the main thread and
        // carries the note's text without markup, which search looks in.
        currentHtml = s;
        // Example: "## Title **bold**" loses the heading marker and the asterisks, giving "Title
        // bold".
        if (!StringUtils.isEmpty(s)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    sendDocMsg(8001, s, Html.fromHtml(s.replaceAll("(?m)^\\s*(#+|>|[-*+] \\[[ xX]\\])\\s|!\\[[^\\]]*\\]\\([^)]*\\)|[*~`]", "")).toString().trim());
                }
            }).start();

        }
    }

    @Override
    public void OnHtmlData(String s) {
        Log.e("TAG", "OnHtmlData: " + s);
    }


    @Override
    public void OnJsonData(String s) {
        Log.e("TAG", "OnJsonData: " + s);
    }


    @Override
    public void OnTextData(String s) {
        Log.e("TAG", "OnTextData: " + s);
        wordNum = s.length();
        if (s.length() > 10) {
            // Example: "Hi! My note text" gives "Hi! My not", which format turns into "Hi My not".
            title = s.substring(0, 10);
        } else {
            if (wordNum == 0) {
                needDel = true;
                getIMGS();
                return;
            } else {
                title = s;
            }
        }
        title = format(title);
        // format's pattern covers curly quotes but not the ASCII double quote, so that one is
        // removed here.
        title = title.replace("\"", "");
        daoManager.saveDocsTitle(docId, title);
        SaveFileNow();
    }

    /**
     * Strips each ASCII and full-width punctuation mark listed in the pattern; letters, digits,
     * spaces, other characters and the ASCII double quote stay.
     */
    public static String format(String str) {
        // Example: "Hello, wor" becomes "Hello wor".
        String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？|-]";
        return str.replaceAll(regEx, "");
    }

    @Override
    public void OnSaveData(SaveDataBean saveDataBean) {

        Log.e("TAG", "OnSaveData123123131: tag=" + saveDataBean.getContentType() + "value=" + saveDataBean.getValue());
        if (saveDataBean.getContentType().equals("msword")) {
            isSaveDoc = false;
            handler.removeMessages(SAVEFAIL);
            String value = saveDataBean.getValue();
            // Failure: SAVETYPEMSG runs first, so the 1002 after 500 ms only dismisses the loading
            // title, neither posting 8002 nor closing, and the doc is marked unsaved after 1 s.
            if (StringUtils.isEmpty(value) || value.length() < 7) {
                handler.sendEmptyMessage(SAVETYPEMSG);
                handler.sendEmptyMessageDelayed(SAVEDAOMSG, 1000);
                handler.sendEmptyMessageDelayed(1002, 500);
                msg = new Message();
                msg.what = 1001;
                msg.obj = "保存失败";
                handler.sendMessageDelayed(msg, 500);

            } else {
                if (!StringUtils.isEmpty(value)) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            byte[] decode = Base64.decode(saveDataBean.getValue(), Base64.DEFAULT);
                            try {
                                // Replace any earlier export of this doc.
                                if (FileUtils.isFileExist(outPath)) {
                                    FileUtils.deleteFile(outPath);
                                }
                                FileOutputStream fos = new FileOutputStream(new java.io.File(outPath));
                                fos.write(decode);
                                fos.close();
                            } catch (Exception e) {
                                // On a write error saveType is reset before 1002 runs, so the
                                // screen stays open and the doc is marked unsaved.
                                handler.sendEmptyMessage(SAVETYPEMSG);
                                handler.sendEmptyMessageDelayed(SAVEDAOMSG, 100);
                                msg = new Message();
                                msg.what = 1001;
                                msg.obj = "保存失败";
                                handler.sendMessageDelayed(msg, 300);

                                e.printStackTrace();
                            }
                            // Sent after success and failure alike; after a successful write with
                            // saveType 0 it posts 8002 and closes the screen.
                            handler.sendEmptyMessageDelayed(1002, 300);
                        }
                    }).start();
                }

            }
        }

    }


    @Override
    public void OnMarkImgsData(String s) {
        Log.e("TAG", "OnMarkImgsData: " + s);
        // Empty text: a non-empty first entry means the doc holds an image, so it is kept and
        // titled; SaveFileNow then exports or deletes it.
        if (needDel) {
            Log.e("TAG", "OnMarkImgsData: needDel" + s);
            boolean isImg = JudgeImgs(StringToList(s));
            if (isImg) {
                needDel = false;
                title = "[图片]";
                daoManager.saveDocsTitle(docId, title);
            } else {
                needDel = true;
            }
            SaveFileNow();
            return;
        }

        // A save requested on an edited doc goes straight to SaveFileNow, with or without images.
        if (isSave && isEdit) {
            Log.e("TAG", "OnMarkImgsData: isSave" + s);
            if ((imgUrls.size() == 0 && isSave)) {
                SaveFileNow();
                return;
            } else {
                SaveFileNow();
            }

        } else {
            Log.e("TAG", "OnMarkImgsData: normal" + s);
            // Refresh path: clears the map, then fills it again from cache files, fresh encodes of
            // local paths and downloads of uncached remote images.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (base64Imgs == null) {
                        base64Imgs = new ConcurrentHashMap<>();
                    }
                    base64Imgs.clear();
                    imgUrls = StringToList(s);
                    // An empty list with a pending save needs no images, so the save continues at
                    // once.
                    if (imgUrls.size() == 0 && isSave) {
                        SaveFileNow();
                        return;
                    }
                    List<String> ContentUrls = new ArrayList<>();
                    for (int i = 0; i < imgUrls.size(); i++) {
                        String imgUrl = imgUrls.get(i);
                        String imgStr = "";
                        // Entries of three characters or fewer are skipped.
                        if (imgUrl.equals("")||imgUrl.length()<=3){
                            continue;
                        }

                        if (imgUrl.startsWith("http://") || imgUrl.startsWith("https://")) {
                            Log.e("TAG", "OnMarkImgsData4545: " + imgUrls.get(i));
                            // Remote images are cached under the MD5 of their URL, the name
                            // downLoadImgs writes, so a later pass reads the file instead of
                            // downloading again.
                            String saveName = LocalConfig.picBase64Path + MyMD5Util.stringToMD5(imgUrls.get(i)) + ".json";
                            boolean fileExist = FileUtils.isFileExist(saveName);
                            if (fileExist) {
                                try {
                                    if (!StringUtils.isEmpty(saveName) && FileUtils.isFileExist(saveName)) {
                                        imgStr = FileUtils.readFile(saveName, "utf8").toString();
                                    }
                                    PicDataBean picData = null;
                                    if (!StringUtils.isEmpty(imgStr)) {
                                        picData = new Gson().fromJson(imgStr, PicDataBean.class);
                                    }
                                    // If the cache cannot be read or parsed, the exception is
                                    // swallowed and that image stays out of base64Imgs while the
                                    // loop continues.
                                    imgStr = picData.getBase64();
                                    pushBase64Img(imgUrl, imgStr);
                                } catch (Exception ignored) {
                                }


                            } else {
                                ContentUrls.add(imgUrls.get(i));
                            }
                        } else {
                            toBase64(imgUrls.get(i));
                        }
                    }
                    // Uncached remote images are fetched together once the loop ends.
                    if (ContentUrls.size() > 0) {
                        downLoadImgs(ContentUrls);
                    }
                }
            }).start();
        }
    }

    /**
     * Downloads each URL on its own thread into the compress folder, then caches its Base64 under
     * the MD5 of the URL and adds it to base64Imgs. Download errors are ignored, so a failed image
     * stays out of the map.
     */
    private void downLoadImgs(List<String> ContentUrls) {
        int index = 0;
        for (String str : ContentUrls) {
            index += 1;
            String basePath = LocalConfig.picBase64Path + MyMD5Util.stringToMD5(str) + ".json";
            String fileExtension = FileUtils.getFileExtension(str.toLowerCase());
            // The 1-based index keeps names apart when several downloads start within the same
            // timestamp: DL_, then the time, the index, a dot and the URL's extension.
            String fileName = "DL_" + DateUtils.getCurrentTime(true) + (index) + "." + fileExtension;
            Log.e("TAG", "downLoadImgs: fileName====" + fileName);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    FileDownloader.getImpl().create(str)
                            .addHeader("Accept-Encoding", "identity")
                            .setPath(LocalConfig.picCompressPath + fileName)
                            .setListener(new FileDownloadListener() {
                                @Override
                                protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                                }

                                @Override
                                protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                                }

                                @Override
                                protected void completed(BaseDownloadTask task) {
                                    if (FileUtils.isFileExist(LocalConfig.picCompressPath + fileName)) {
                                        boolean isWebp = FileUtils.getFileExtension(LocalConfig.picCompressPath + fileName).toLowerCase().equals("webp");
                                        // WebP downloads are re-encoded to JPEG at quality 80 and
                                        // cached with an explicit data:image/jpeg;base64, prefix;
                                        // other formats are encoded straight from the downloaded
                                        // file.
                                        if (isWebp) {
                                            BitmapFactory.Options options = new BitmapFactory.Options();
                                            options.inJustDecodeBounds = true;
                                            //解码时的像素格式
                                            options.inPreferredConfig = Bitmap.Config.RGB_565;
                                            //采样频率
                                            options.inSampleSize = 1;
                                            // Reset to false, so the following call decodes the
                                            // full bitmap at sample size 1 in RGB_565 rather than
                                            // only its bounds.
                                            options.inJustDecodeBounds = false;
                                            Bitmap targetBitmap = BitmapFactory.decodeFile(LocalConfig.picCompressPath + fileName, options);
                                            String savePathName = "IMG_" + DateUtils.getCurrentTime(true) + ".jpeg";
                                            String path = LocalConfig.picCompressPath + savePathName;
                                            if (!FileUtils.isFolderExist(path)) {
                                                FileUtils.makeFolders(path);
                                            }

                                            java.io.File file = new java.io.File(path, savePathName);
                                            try {
                                                FileOutputStream out = new FileOutputStream(file);
                                                targetBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                                                out.flush();
                                                out.close();
                                                Log.d("Save Bitmap", "The picture is save to your phone!");
                                                Log.d("Save Bitmap", "Save" + file.getPath());
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                            String basePath = LocalConfig.picBase64Path + MyMD5Util.stringToMD5(str) + ".json";
                                            ImgBase64Data imgBase64Data = new ImgBase64Data();
                                            String imgString = "data:image/jpeg;base64," + ImgUtils.getNewBitmapBase64(targetBitmap);
                                            imgBase64Data.setBase64(imgString);
                                            Gson gson = new Gson();
                                            String picString = gson.toJson(imgBase64Data);
                                            FileUtils.writeFile(basePath, picString, false);
                                            pushBase64Img(str, imgString);
                                        } else {
                                            ImgBase64Data imgBase64Data = new ImgBase64Data();
                                            String imgString = ImgUtils.toBase64Image(LocalConfig.picCompressPath + fileName);
                                            imgBase64Data.setBase64(imgString);
                                            Gson gson = new Gson();
                                            String picString = gson.toJson(imgBase64Data);
                                            FileUtils.writeFile(basePath, picString, false);
                                            pushBase64Img(str, imgString);
                                        }
                                    }
                                }

                                @Override
                                protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                                }

                                @Override
                                protected void error(BaseDownloadTask task, Throwable e) {

                                }

                                @Override
                                protected void warn(BaseDownloadTask task) {

                                }
                            }).start();
                }
            }).start();
        }
    }

    /**
     * True when the list is non-empty and its first entry is non-empty; later entries are not
     * checked.
     */
    private Boolean JudgeImgs(List<String> stringList) {
        if (stringList.size() > 0 && !StringUtils.isEmpty(stringList.get(0))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Wraps the JSON array as {"data": ...} so Gson can fill ImgsUrlBean, then copies its entries.
     * Returns null for null or empty input. Example: ["a.png","b.jpg"] gives a two-element list.
     */
    public static List<String> StringToList(String json) {
        if (json == null || json.equals("")) {
          return null;
        }
        List<String> imgUrl = new ArrayList<>();
        String wrappedJson = "{\"data\":" + json + "}";
        ImgsUrlBean imgsUrlBean = new Gson().fromJson(wrappedJson, ImgsUrlBean.class);
        for (int j = 0; j < imgsUrlBean.getData().size(); j++) {
            imgUrl.add(imgsUrlBean.getData().get(j));
        }
        return imgUrl;
    }

    @Override
    public void OnMarkStyles(List<StyleBean> list) {
        Log.e("TAG", "OnSaveData456456: " + list);

    }

    @Override
    public void loadScript(String url) {
        Log.e("TAG", "loadScript: " + url);
        webMark.loadScript(url);
    }

    @Override
    public void create(String public_key, String json, String filePath, String filename) {
        Log.e("TAG", "create: " + public_key + "= " + json + "= " + filePath + "= " + filename + "= ");
        docs = daoManager.getDoc(docId);
        file = daoManager.getFile(docs.getFileId());
        webMark.create(public_key, json, filePath, filename);
    }

    @Override
    public void setMarkdown(String markdown, int preserveParagraph) {
        webMark.setMarkdown(markdown, preserveParagraph);
    }

    @Override
    public void setHTML(String html, int preserveParagraph) {
        webMark.setHTML(html, preserveParagraph);
    }

    @Override
    public void setBold() {
        webMark.setBold();
    }

    @Override
    public void setItalic() {
        webMark.setItalic();
    }

    @Override
    public void setIndent() {
        webMark.setIndent();
    }

    @Override
    public void setOutdent() {
        webMark.setOutdent();
    }

    @Override
    public void setUnderline() {
        webMark.setUnderline();
    }

    @Override
    public void setStrike() {
        webMark.setStrike();
    }

    @Override
    public void setOrderedList() {

    }

    @Override
    public void setUnorderedList() {

    }

    @Override
    public void setTaskList() {
        webMark.setTaskList();
    }

    @Override
    public void setBlockQuote() {
        webMark.setBlockQuote();
    }

    @Override
    public void insertText(String text) {
        webMark.insertText(text);
    }

    @Override
    public void insertImage(String location, String altText) {
        webMark.insertImage(location, altText);
    }

    @Override
    public void insertTable(int columns, int rows) {
        webMark.insertTable(columns, rows);
    }

    @Override
    public void getMarkdown() {
        webMark.getMarkdown();
    }

    @Override
    public void getHTML() {
        webMark.getHTML();
    }

    @Override
    public void getJSON() {
        webMark.getJSON();
    }

    @Override
    public void getTEXT() {
        webMark.getTEXT();
    }

    @Override
    public void getIMGS() {
        webMark.getIMGS();
    }

    @Override
    public void save(String contentType, String json, String filePath) {
        webMark.save(contentType, json, filePath);
    }

    @Override
    public void setFontSize(int fontSize) {
        webMark.setFontSize(fontSize);
    }

    @Override
    public void undo() {
        webMark.undo();
    }

    @Override
    public void redo() {
        webMark.redo();
    }

    @Override
    public void destroy() {
        webMark.destroy();
    }

    @Override
    public void loadJs(String url, String tag) {

    }

    @Override
    public void setLink(String url, String title) {

    }

    @Override
    public void setCode() {
        webMark.setCode();
    }

    @Override
    public void setCodeBlock() {
        webMark.setCodeBlock();
    }

    @Override
    public void setPlaceholder(String placeholder) {

    }

    @Override
    public void setHeight(int height) {

    }

    @Override
    public void setJustify(String alignment) {

    }

    @Override
    public void setBackgroundColor(String color) {

    }

    @Override
    public void setFontColor(String color) {

    }

    @Override
    public void blur() {
        webMark.blur();
    }

    @Override
    public void focus() {
        webMark.focus();
    }

    @Override
    public void OnMarkBlur(boolean blur) {
    }

    @Override
    public void OnMarkFocus(boolean focus) {
    }

    @Override
    public void setLine() {

    }

    //==============================DocFooter================================================//
    @Override
    public void setIconTaskList() {
        setTaskList();
    }

    @Override
    public void setIcon_H() {
        //弹出字号菜单
        new XPopup.Builder(this).dismissOnBackPressed(true)
                .dismissOnTouchOutside(true)
                .asCustom(fontSize)
                .show();
    }

    @Override
    public void setIcon_B() {
        setBold();
    }

    @Override
    public void setIcon_I() {
        setItalic();
    }

    @Override
    public void setIcon_U() {
        setUnderline();
    }

    @Override
    public void setIcon_S() {
        setStrike();
    }

    @Override
    public void setIcon_Picture() {
        //弹出图片菜单
        new XPopup.Builder(this).dismissOnBackPressed(true)
                .dismissOnTouchOutside(true)
                .asCustom(docImages)
                .show();
    }

    @Override
    public void setIcon_Orderly() {
        setOrderedList();
    }

    @Override
    public void setIcon_Disorder() {
        setUnorderedList();
    }

    @Override
    public void setIcon_Forward() {
        webMark.setOutdent();
    }

    @Override
    public void setIcon_Backward() {
        webMark.setIndent();
    }

    //==============================DocFooter================================================//

    @Override
    public void setH1() {
        Log.e("TAG", "setH1: " + "H1");
        setFontSize(1);
    }

    @Override
    public void setH2() {
        Log.e("TAG", "setH1: " + "H2");
        setFontSize(2);
    }

    @Override
    public void setH3() {
        Log.e("TAG", "setH1: " + "H3");
        setFontSize(3);
    }

    @Override
    public void setWord() {
        Log.e("TAG", "setH1: " + "word");
        setFontSize(0);
    }

    @Override
    public void setCamera() {
        Log.e("TAG", "setCamera: " + "camera");
        isCamera = true;
        // Both buttons ask for the same permissions. isCamera chooses the branch in onPermission.
        launchPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});
    }

    @Override
    public void setAlbum() {
        Log.e("TAG", "setAlbum: " + "album");
        isCamera = false;
        launchPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});
    }

    @Override
    protected void onPermission(Boolean b) {
        if (!isCamera) {
            goPictureSelector(false, PictureConfig.CHOOSE_REQUEST, PictureConfig.MULTIPLE, null);
        } else {
            goPictureSelector(true, PictureConfig.REQUEST_CAMERA, PictureConfig.SINGLE, null);
        }


    }

    /**
     * Before opening, refuses with one confirm dialog when base64Imgs already holds 50 images or
     * totalImgSize exceeds 30 MB; the 50-image message wins when both apply, and nothing is
     * checked while base64Imgs is null. Results return to onActivityResult under requestCode.
     */
    private void goPictureSelector(boolean isOpenCamera, int requestCode, int selectionMode, String title) {


        if (requestCode == PictureConfig.CHOOSE_REQUEST || requestCode == PictureConfig.REQUEST_CAMERA) {
            //图片数量不超过50张，总大小不超过30MB
            if (base64Imgs != null && (base64Imgs.size() >= 50 || totalImgSize > 31457280)) {
                String toast = "添加图片总和不能超过30MB";
                if (base64Imgs.size() >= 50) {
                    toast = "最多添加50张图片";
                }
                new XPopup.Builder(this)
                        .asConfirm(null, toast,
                                null, "我知道了",
                                new OnConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                    }
                                }, new OnCancelListener() {
                                    @Override
                                    public void onCancel() {
                                    }
                                }, true)
                        .show();
                return;
            }
        }
        // Picker compression output shares the folder used by addPicture and the downloads.
        String defaultPath = LocalConfig.picCompressPath;
        if (!FileUtils.isFolderExist(defaultPath)) {
            FileUtils.makeFolders(defaultPath);
        }
        PictureSelector pictureSelector = PictureSelector.create(this);
        PictureSelectionModel pictureSelectionModel;

        if (isOpenCamera && requestCode == PictureConfig.REQUEST_CAMERA) {
            pictureSelectionModel = pictureSelector.openCamera(PictureMimeType.ofImage());
        } else {
            pictureSelectionModel = pictureSelector.openGallery(PictureMimeType.ofImage());
        }
        // At most 5 images per pick, GIF, WebP and BMP hidden, compression on and cropping off.
        pictureSelectionModel
                .imageEngine(GlideEngine.createGlideEngine())
                .setPictureUIStyle(uiStyle)
                .setPictureWindowAnimationStyle(PictureWindowAnimationStyle.ofDefaultWindowAnimationStyle())
                .isUseCustomCamera(false)
                .compressSavePath(LocalConfig.picCompressPath)
                .isPageStrategy(true)
                .setRecyclerAnimationMode(AnimationType.DEFAULT_ANIMATION)
                .maxSelectNum(5)
                .minSelectNum(1)
                .maxVideoSelectNum(1)
                .imageSpanCount(3)
                .isReturnEmpty(false)
                .closeAndroidQChangeWH(true)
                .closeAndroidQChangeVideoWH(!SdkVersionUtils.checkedAndroid_Q())
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .isOriginalImageControl(false)
                .selectionMode(selectionMode)
                .isSingleDirectReturn(true)
                .isPreviewImage(true)
                .isPreviewVideo(true)
                .isEnablePreviewAudio(true)
                .isCamera(isOpenCamera)
                .isZoomAnim(true)
                .isEnableCrop(false)
                .isCompress(true)
                .synOrAsy(false)
                .hideBottomControls(true)
                .isGif(false)
                .isWebp(false)
                .isBmp(false)
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(false)
                .showCropFrame(true)
                .showCropGrid(true)
                .isOpenClickSound(false)
                .cutOutQuality(90)
                .minimumCompressSize(60)
                .forResult(requestCode);


    }

    /**
     * Registers this activity as the picture library's IApp and builds the picker style; the blue
     * checkbox is used only with the default theme color, and the preview and complete texts each
     * get a grey and a theme-color entry.
     */
    private void initPicture() {
        PictureAppMaster.getInstance().setApp(this);
        uiStyle = PictureSelectorUIStyle.ofSelectTotalStyle();
        uiStyle.picture_top_titleArrowUpDrawable = R.mipmap.picture_icon_black_arrow_up;
        uiStyle.picture_top_titleArrowDownDrawable = R.mipmap.picture_icon_black_arrow_down;
        uiStyle.picture_album_checkDotStyle = R.drawable.picture_oval;
        if (themeColor.toLowerCase().equals("#0188fb")) {
            uiStyle.picture_check_style = R.drawable.picture_checkbox_blue_selector;
        }
        uiStyle.picture_bottom_previewTextColor = new int[]{Color.parseColor("#9b9b9b"), Color.parseColor(themeColor)};
        uiStyle.picture_bottom_completeTextColor = new int[]{Color.parseColor("#9b9b9b"), Color.parseColor(themeColor)};

    }

    @Override
    public PictureSelectorEngine getPictureSelectorEngine() {
        return new PictureSelectorEngineImp();
    }


    /**
     * startImgLen is raised by STARTADD and compared with testImgLen by the polling message.
     */
    private int startImgLen = 0, initImgLen = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Requiring repeat count 0 means a held key starts only one save. The
        // event is consumed, and the save flow itself closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            saveType = 0;
            isSave = true;
            // Same save path as the back button in onClick.
            if (isEdit) {
                getIMGS();
            } else {
                SaveFileNow();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }



    @Override
    public void OnWordsNumber(int i) {

    }

    @Override
    public Context getAppContext() {
        return this;
    }
}
