/*
 * Stores and retrieves notes for a single local SQLite database through greenDAO sessions, and
 * mirrors each note's content as JSON files under the app's asset directory. One shared instance
 * from getInstance opens the database and a session, and each method obtains its DAO on first use
 * through a matching isXxxDao helper. Static fields carry state between calls: rootFileID links
 * new File rows to a storage root, and userId scopes new docs, folders, title lookups and searches
 * to the current user. Setup runs in order: createDefalutRootFile and createDefalutFolder first,
 * then addUser sets userId. Document writes update rows at once and move JSON and file work onto
 * background threads.
 */
package cn.telvara.note.one.Sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.telvara.note.one.Activity.MarkDownApplication;

import com.google.gson.Gson;
import com.longtu.base.util.FileUtils;
import com.longtu.base.util.StringUtils;
import com.telririx.bklib.bean.DocDataBean;
import com.telririx.bklib.bean.SearchResultBean;
import com.telririx.bklib.events.DocData;
import com.telririx.bklib.utils.DateUtils;
import com.telririx.bklib.utils.KeyUtils;
import com.telririx.bklib.utils.SharedUtils;
import com.telririx.bklib.utils.UserContact;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class DaoManager {

    /**
     * Name of the SQLite file opened by DBOpenHelper in the constructor and in the database
     * getters.
     */
    private static final String DBNAME = "telririx_docs.db";
    /**
     * Shared instance created lazily by getInstance; saveDocsTitle also calls through it.
     */
    private static DaoManager daoManager;
    private Context context;
    private DBOpenHelper mHelper;
    private DaoMaster mDaoMaster;
    private DaoSession mDaoSession;
    /**
     * This and the DAO fields below stay null until the matching isXxxDao helper fills them from
     * mDaoSession, so each method calls its helper before touching a DAO.
     */
    private RootFileDao rootFileDao;
    private FolderDao folderDao;

    private HistoryDao historyDao;
    private SearchDao searchDao;
    private UserDao userDao;
    private ImagesDao imagesDao;
    private FileDao fileDao;
    private DocsDao docsDao;
    private DocsInfoDao docsInfoDao;

    /**
     * Filled by searchDocs with a readable database before each raw query.
     */
    private SQLiteDatabase db;

    /**
     * Values for Docs isTitle: YESTITLE marks a user-set title, and updateDoc overwrites the title
     * only while it is NOTITLE.
     */
    public static final int NOTITLE = 0;
    public static final int YESTITLE = 1;

    /**
     * Values for Docs see; note that the visible state is 0 and the hidden state is 1.
     */
    private static final int YESSEE = 0;
    private static final int NOTSEE = 1;

    /**
     * Values for Docs status: updateDoc writes YESSAVE or NOTSAVE from its isSave flag, and a
     * saved doc may skip an unchanged update.
     */
    public static final int YESSAVE = 1;
    public static final int NOTSAVE = 0;

    /**
     * Values for syncStatus; new docs and file records start as NOTSYNC.
     */
    private static final int NOTSYNC = 0;
    private static final int YESSYNC = 1;
    /**
     * Owner ID written when no user has been recorded, i.e. while userId is not positive.
     */
    public static final long NOUSERID = 0L;

    //默认文件夹
    public static final long DEFALUTFOLDER = 1L;
    /**
     * Fixed primary keys: createDefalutFolder inserts rows with IDs 1 and 2, and searchDocs treats
     * folder 2 as the recycle bin and IDs up to 1 as all folders.
     */
    public static final long RECYCLEFOLDER = 2L;
    private static final String DEFALUTFOLDERNAME = "根目录";
    private static final String RECYCLEFOLDERNAME = "回收站";
    /**
     * Root storage ID copied into every new File row by addFile; it stays 0 until
     * createDefalutRootFile runs.
     */
    public static Long rootFileID = 0L;
    /**
     * Current user's database ID, set by addUser; createDoc, createFolder, getDocByTitle and
     * searchDocs all read it.
     */
    public static long userId;
    /**
     * Last serialized DocData that updateDoc compares against to skip unchanged saves; it starts
     * empty.
     */
    public static String docData = "";

    /**
     * Directory for each doc's current content, one JSON file per File row, named by the file's
     * key.
     */
    private static final String docJsonPath = MarkDownApplication.AppPath + "/assets/doc/json/";
    /**
     * Directory for history snapshots; saveHistoryDoc copies the current JSON here under a fresh
     * key.
     */
    private static final String docHistoryJsonPath = MarkDownApplication.AppPath + "/assets/doc/history_json/";
    /**
     * Default base path given to createRootFile when no root ID is stored.
     */
    public static final String docPath = MarkDownApplication.AppPath + "/assets/doc/";

    /**
     * Opens or creates the database, builds the master and one session reused by all DAO helpers,
     * and turns on greenDAO logging of SQL text and bound values.
     */
    public DaoManager(Context context) {
        this.context = context;

        mHelper = new DBOpenHelper(context, DBNAME, null);
        mDaoMaster = new DaoMaster(getWritableDatabase());
        mDaoSession = mDaoMaster.newSession();

        QueryBuilder.LOG_SQL = true;
        QueryBuilder.LOG_VALUES = true;
    }

    //获取读写数据库
    private SQLiteDatabase getWritableDatabase() {
        if (mHelper == null) {
            mHelper = new DBOpenHelper(context, DBNAME, null);
        }
        return mHelper.getWritableDatabase();
    }

    /**
     * Loads the root ID saved in SharedUtils; a value of 0 means none, so a root row is found or
     * inserted for docPath. Any exception yields false, leaving rootFileID as it was.
     */
    public boolean createDefalutRootFile(Context context) {
        try {
            rootFileID = SharedUtils.getRootID(context);
            if (rootFileID == 0) {
                rootFileID = createRootFile(docPath);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Passing 0 as the ID makes getRootFile search by path, so calling this twice with the same
     * path reuses one row. When nothing matches, the inserted entity receives its generated ID,
     * which is returned.
     */
    public Long createRootFile(String path) {
        RootFile rootFile = getRootFile(0L, path);
        if (rootFile == null) {
            rootFile = new RootFile();
            rootFile.setBasePath(path);
            rootFileDao.insert(rootFile);
        }
        return rootFile.getID();
    }

    /**
     * Looks up by ID when fileID is positive, otherwise by base path; a null path with a
     * non-positive ID returns null. fileID must not be null because it is unboxed for the
     * comparison.
     */
    public RootFile getRootFile(Long fileID, String path) {
        isRootFileDao();
        if (fileID > 0) {
            return rootFileDao.queryBuilder().where(RootFileDao.Properties.ID.eq(fileID)).unique();
        } else if (!StringUtils.isEmpty(path)) {
            return rootFileDao.queryBuilder().where(RootFileDao.Properties.BasePath.eq(path)).limit(1).unique();
        }
        return null;
    }

    //获取只读数据库
    private SQLiteDatabase getReadableDatabase() {
        if (mHelper == null) {
            mHelper = new DBOpenHelper(context, DBNAME, null);
        }
        return mHelper.getReadableDatabase();
    }

    /**
     * Double-checked locking: the first caller's context builds the instance, and later contexts
     * are ignored.
     */
    public static DaoManager getInstance(Context context) {
        if (daoManager == null) {
            synchronized (DaoManager.class) {
                if (daoManager == null) {
                    daoManager = new DaoManager(context);
                }
            }
        }
        return daoManager;
    }

    /**
     * 创建文档
     *
     * @param type     类型
     * @param folderId 文件夹ID
     * @return 返回文档ID
     */
    public long createDoc(String title, long folderId, int type) {
        // Each doc gets a new File row keyed by KeyUtils.getDocKey(); that key later names its
        // JSON content file in docJsonPath.
        isDocsDao();
        File file = addFile(KeyUtils.getDocKey());
        Docs docs = new Docs();

        docs.setType(type);
        if (file != null) {
            docs.setFileId(file.getID());
        }

        // An empty title is stored as an empty string with NOTITLE, so a later updateDoc can fill
        // it from the content title or a time-based default.
        if (!com.telririx.bklib.utils.StringUtils.isEmpty(title)) {
            docs.setTitle(title);
            docs.setIsTitle(YESTITLE);
        } else {
            docs.setTitle("");
            docs.setIsTitle(NOTITLE);
        }

        docs.setStatus(NOTSAVE);
        docs.setSyncStatus(NOTSYNC);
        docs.setSee(YESSEE);
        docs.setFolderId(folderId);
        docs.setIsCollect(0);
        docs.setCreateTime(DateUtils.getCurrentTime(true));
        docs.setUpdateTime(DateUtils.getCurrentTime(true));
        // Docs created before addUser has set userId belong to NOUSERID, and searchDocs and
        // getDocByTitle, which filter by the current userId, will not match them after login.
        if (userId > 0) docs.setUserId(userId);
        else docs.setUserId(NOUSERID);
        docsDao.insert(docs);

        return docs.getID();
    }

    /**
     * Inserts a File record tied to the current rootFileID; greenDAO fills the generated ID into
     * the returned entity, which callers use as a foreign key.
     */
    public File addFile(String fileName) {
        isFileDao();

        File file = new File();
        file.setFileName(fileName);
        file.setSyncStatus(NOTSYNC);
        file.setRootId(rootFileID);

        fileDao.insert(file);

        return file;
    }


    /**
     * This helper and the isXxxDao helpers below all cache a DAO from the shared session on first
     * use so repeated calls reuse it.
     */
    private void isFileDao() {
        if (fileDao == null) {
            fileDao = mDaoSession.getFileDao();
        }
    }

    private void isRootFileDao() {
        if (rootFileDao == null) {
            rootFileDao = mDaoSession.getRootFileDao();
        }
    }

    private void isFolderDao() {
        if (folderDao == null) {
            folderDao = mDaoSession.getFolderDao();
        }
    }

    private void isHistoryDao() {
        if (historyDao == null) {
            historyDao = mDaoSession.getHistoryDao();
        }
    }


    private void isSearchRecordDao() {
        if (searchDao == null) {
            searchDao = mDaoSession.getSearchDao();
        }
    }


    private void isImagesDao() {
        if (imagesDao == null) {
            imagesDao = mDaoSession.getImagesDao();
        }
    }

    private void isUserDao() {
        if (userDao == null) {
            userDao = mDaoSession.getUserDao();
        }
    }

    private void isDocsDao() {
        if (docsDao == null) {
            docsDao = mDaoSession.getDocsDao();
        }
    }

    private void isDocsInfoDao() {
        if (docsInfoDao == null) {
            docsInfoDao = mDaoSession.getDocsInfoDao();
        }
    }

    /**
     * 如果默认目录和回收站不存在则创建
     *
     * @return
     */
    public boolean createDefalutFolder() {
        // Each reserved folder is inserted with its fixed ID only if missing, so the method can
        // run on every start without duplicating rows; a failed insert returns false.
        isFolderDao();
        try {
            Folder folder;
            if (getFolder(DEFALUTFOLDER) == null) {
                folder = new Folder();
                folder.setID(DEFALUTFOLDER);
                folder.setName(DEFALUTFOLDERNAME);
                folder.setUserId(NOUSERID);
                folder.setCreateTime(DateUtils.getCurrentTime(true));
                folder.setUpdateTime(DateUtils.getCurrentTime(true));
                folderDao.insert(folder);
            }

            if (getFolder(RECYCLEFOLDER) == null) {
                folder = new Folder();
                folder.setID(RECYCLEFOLDER);
                folder.setName(RECYCLEFOLDERNAME);
                folder.setUserId(NOUSERID);
                folder.setCreateTime(DateUtils.getCurrentTime(true));
                folder.setUpdateTime(DateUtils.getCurrentTime(true));
                folderDao.insert(folder);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 通过文件夹ID获取文件夹
     *
     * @param id 文件夹ID
     * @return 返回文件夹
     */
    public Folder getFolder(long id) {
        // unique() returns null when no folder has this ID.
        isFolderDao();
        return folderDao.queryBuilder().where(FolderDao.Properties.ID.eq(id)).unique();
    }

    /**
     * 文档ID获取文档
     *
     * @param doc_id 文档ID
     * @return 返回文档
     */
    public Docs getDoc(long doc_id) {
        isDocsDao();
        return docsDao.queryBuilder().where(DocsDao.Properties.ID.eq(doc_id)).unique();
    }

    /**
     * 保存文档标题
     *
     * @param doc_id
     * @param title
     */
    public void saveDocsTitle(long doc_id, String title) {

        // Nothing happens for an empty title or a non-positive ID, and also when the doc does not
        // exist.
        if (!com.telririx.bklib.utils.StringUtils.isEmpty(title) && doc_id > 0) {
            isDocsDao();
            //查询doc保存title

            Docs docs = getDoc(doc_id);
            if (docs != null) {

                // When another doc of the same type group owned by the current user already has
                // this title, the current time is appended to the title.
                Docs same = daoManager.getDocByTitle(title, KeyUtils.getDocTypes(docs.getType()));
                // Example: renaming doc 7 to "Plan" while doc 9 of a matching type is already
                // "Plan" stores "Plan" followed by the current time; a match on doc 7 itself keeps
                // "Plan".
                if (same != null && !same.getID().equals(docs.getID())) {
                    title = title + DateUtils.getCurrentTime(true);
                }

                // Exported files live in a file folder under the doc's root base path, created
                // here if missing.
                String filePath = docs.getFile().getRootFile().getBasePath() + "/file/";

                if (!FileUtils.isFolderExist(filePath)) {
                    FileUtils.makeFolders(filePath);
                }


                // On a real rename any file already at the new name is removed first, then the old
                // file is copied to the new name and the old one deleted; with no old file, only
                // the row changes.
                if (!title.equals(docs.getTitle())) {
                    String suffix = KeyUtils.getDocSuffix(docs.getType());
                    if (FileUtils.isFileExist(filePath + title + suffix)) {
                        FileUtils.deleteFile(filePath + title + suffix);
                    }
                    if (FileUtils.isFileExist(filePath + docs.getTitle() + suffix)) {
                        FileUtils.copyFile(filePath + docs.getTitle() + suffix, filePath + title + suffix);
                        FileUtils.deleteFile(filePath + docs.getTitle() + suffix);
                    }
                }

                docs.setTitle(title);
                docs.setIsTitle(YESTITLE);
                docs.setUpdateTime(DateUtils.getCurrentTime(true));
                docsDao.update(docs);
            }
        }

    }


    /**
     * Returns null when no File row has this ID; handleDocData then skips writing content.
     */
    public File getFile(long file_id) {
        isFileDao();
        return fileDao.queryBuilder().where(FileDao.Properties.ID.eq(file_id)).unique();
    }


    /**
     * 通过文件夹ID获取docs列表
     *
     * @param id 文件夹ID
     * @return List<Docs>
     */
    public List<Docs> getDocLists(long id) {
        // Includes every doc whose folderId matches, newest update first; the result is not
        // filtered by user.
        isDocsDao();
        return docsDao.queryBuilder().where(DocsDao.Properties.FolderId.eq(id)).orderDesc(DocsDao.Properties.UpdateTime).list();
    }

    /**
     * 收藏文档
     *
     * @param doc_id    文档ID
     * @param isCollect 是否收藏（0：否 1： 是）
     */
    public void updateDocCollect(long doc_id, int isCollect) {
        // Leaves no change when the doc does not exist; the update time is not touched.
        isDocsDao();
        Docs docs = getDoc(doc_id);
        if (docs != null) {
            docs.setIsCollect(isCollect);
            docsDao.update(docs);
        }

    }

    /**
     * 记录历史版本
     *
     * @param docs
     */
    public void saveHistoryDoc(Docs docs) {
        // Docs without a File record are skipped, as are types 2, 4, 6 and 8, which never get
        // history.
        if (docs == null || docs.getFile() == null) return;
        if (docs.getType() == 4 || docs.getType() == 6 || docs.getType() == 2 || docs.getType() == 8)
            return;

        isHistoryDao();

        // Only the most recent snapshot, by createTime, is compared with the current content.
        History history = historyDao.queryBuilder().where(HistoryDao.Properties.DocId.eq(docs.getID()))
                .orderDesc(HistoryDao.Properties.CreateTime).limit(1).unique();

        String docJson_file = docJsonPath + docs.getFile().getFileName();
        // Without a current JSON file there is nothing to snapshot.
        if (!FileUtils.isFileExist(docJson_file)) return;

        if (history != null && history.getFile() != null) {
            String historyJson_file = docHistoryJsonPath + history.getFile().getFileName();

            if (FileUtils.isFileExist(historyJson_file)) {
                String historyJson = FileUtils.readFile(historyJson_file, "utf8").toString();
                if (!StringUtils.isEmpty(historyJson)) {
                    String docJson = FileUtils.readFile(docJson_file, "utf8").toString();

                    if (!StringUtils.isEmpty(docJson)) {
                        DocDataBean temp = new Gson().fromJson(historyJson, DocDataBean.class);
                        DocDataBean now = new Gson().fromJson(docJson, DocDataBean.class);
                        // If the latest snapshot's data string equals the current data, no new
                        // history is written, so saving unchanged content twice adds one entry.
                        if (temp != null && now != null && temp.getData().equals(now.getData()))
                            return;
                    }
                }
            }

        }

        String docKey = KeyUtils.getDocKey();
        String docHistoryJson_file = docHistoryJsonPath;

        String newHistoryJson_file = docHistoryJson_file + docKey;


        if (!FileUtils.isFolderExist(docHistoryJson_file)) {
            FileUtils.makeDirs(docHistoryJson_file);
        }

        // The snapshot is a copy of the current JSON under a new key, and a new File row with that
        // key lets deleteDoc find and remove it later.
        FileUtils.copyFile(docJson_file, newHistoryJson_file);

        File file = addFile(docKey);
        if (file == null) return;

        History newHistory = new History();
        // The snapshot time is the doc's last update time, not the time the snapshot is taken.
        newHistory.setCreateTime(docs.getUpdateTime());
        newHistory.setIsTitle(docs.getIsTitle());
        newHistory.setDocId(docs.getID());
        newHistory.setTitle(docs.getTitle());
        newHistory.setFileId(file.getID());
        historyDao.insert(newHistory);

    }


    public void updateDoc(long id, final DocData docData, boolean isSave) {

        isDocsDao();
        //查询doc保存data
        final Docs docs = getDoc(id);
        if (docs == null || docData == null) return;

        String suffix = KeyUtils.getDocSuffix(docs.getType());
        // Export path built from the root base path, the title and the type suffix; it is used
        // only to confirm the export exists before skipping.
        String newDocPath = docs.getFile().getRootFile().getBasePath() + "file/" + docs.getTitle() + suffix;

        // The update is skipped only when the serialized content equals the cached docData, the
        // doc is already saved and its export file exists; otherwise it proceeds.
        if (DaoManager.docData.equals(new Gson().toJson(docData)) && docs.getStatus() == YESSAVE && FileUtils.isFileExist(newDocPath))
            return;

        // A doc with a user-set title keeps it; otherwise the title follows the content title, or
        // becomes a fixed prefix plus the current time when the content has none.
        if (!com.telririx.bklib.utils.StringUtils.isEmpty(docData.getTitle()) && docs.getIsTitle() == NOTITLE) {
            docs.setTitle(docData.getTitle());
        } else if (com.telririx.bklib.utils.StringUtils.isEmpty(docData.getTitle()) && docs.getIsTitle() == NOTITLE) {
            docs.setTitle("文档" + DateUtils.getCurrentTime(true));
        }

        docs.setUpdateTime(DateUtils.getCurrentTime(true));

        if (isSave) docs.setStatus(YESSAVE);
        else docs.setStatus(NOTSAVE);

        docsDao.update(docs);

        // The row is updated first, then description and JSON content are written on a background
        // thread.
        handleDocData(id, docs.getFileId(), docData);

    }

    /**
     * Runs on a new thread, so the caller returns before the description and JSON file are
     * written; a null html or text is stored as an empty string.
     */
    private void handleDocData(final long doc_id, final Long file_id, final DocData docData) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String html = "";
                String text = "";

                if (!com.telririx.bklib.utils.StringUtils.isEmpty(docData.getHtml())) {
                    html = docData.getHtml();
                }

                if (!com.telririx.bklib.utils.StringUtils.isEmpty(docData.getText())) {
                    text = docData.getText();
                }

                // The plain text becomes the DocsInfo description that searchDocs matches against.
                updateDocInfo(doc_id, text);

                if (!FileUtils.isFolderExist(docJsonPath)) {
                    FileUtils.makeFolders(docJsonPath);
                }

                File file = getFile(file_id);
                if (file != null) {
                    DocDataBean docDataBean = new DocDataBean();
                    docDataBean.setData(html);
                    // The html is wrapped in a DocDataBean and overwrites the JSON file named
                    // after the File key; readFileJson and saveHistoryDoc read this format.
                    FileUtils.writeFile(docJsonPath + file.getFileName(), new Gson().toJson(docDataBean), false);
                }


            }
        }).start();
    }

    /**
     * 更新docInfo
     *
     * @param doc_id
     * @param describe
     */
    public void updateDocInfo(long doc_id, String describe) {
        // getDocsInfo initializes docsInfoDao, so the update below can use it; a missing row is
        // created instead of updated.
        DocsInfo docsInfo = getDocsInfo(doc_id);
        if (docsInfo == null) {
            createDocsInfo(doc_id, describe);
            return;
        }
        docsInfo.setDescribe(describe);
        docsInfoDao.update(docsInfo);

    }

    /**
     * Adds a new info row without checking for an existing one; updateDocInfo calls this only
     * after its lookup returns null.
     */
    public void createDocsInfo(long doc_id, String describe) {
        isDocsInfoDao();
        DocsInfo docsInfo = new DocsInfo();
        docsInfo.setDocId(doc_id);
        docsInfo.setDescribe(describe);
        docsInfoDao.insert(docsInfo);

    }

    public DocsInfo getDocsInfo(long doc_id) {
        isDocsInfoDao();
        // limit(1) keeps unique() from failing if several info rows share a doc ID.
        return docsInfoDao.queryBuilder().where(DocsInfoDao.Properties.DocId.eq(doc_id)).limit(1).unique();

    }

    /**
     * Reverses handleDocData: reads the JSON named after the file key and returns its data field.
     * A null file, a missing file, empty content or unparsable JSON all yield an empty string,
     * since parse errors are caught.
     */
    public String readFileJson(File file) {
        String data = "";
        if (file == null) return "";
        String json_path = docJsonPath + file.getFileName();

        String json = "";
        try {
            if (!StringUtils.isEmpty(json_path) && FileUtils.isFileExist(json_path)) {
                json = FileUtils.readFile(json_path, "utf8").toString();
            }

            DocDataBean docDataBean = null;
            if (!StringUtils.isEmpty(json)) {
                docDataBean = new Gson().fromJson(json, DocDataBean.class);
            }
            if (docDataBean != null) {
                data = docDataBean.getData();
            }

        } catch (Exception e) {

        }

        return data;

    }

    /**
     * Sets the raw status value, expected to be YESSAVE or NOTSAVE, without touching the update
     * time.
     */
    public void updateDocStatus(long doc_id, int status) {
        isDocsDao();
        Docs docs = getDoc(doc_id);
        if (docs != null) {
            docs.setStatus(status);
            docsDao.update(docs);
        }
    }

    public List<Folder> getFolders(boolean isRecycle) {
        isFolderDao();
        // Returns every folder, including the two reserved ones, highest ID first.
        return folderDao.queryBuilder().orderDesc(FolderDao.Properties.ID).list();

    }

    public Folder getFolderByName(String name) {
        isFolderDao();
        // The two reserved names resolve to their fixed IDs, so renamed reserved folders are still
        // found; any other name matches the first folder with that name. name must not be null.
        if (name.equals(RECYCLEFOLDERNAME)) {
            return folderDao.queryBuilder().where(FolderDao.Properties.ID.eq(RECYCLEFOLDER)).limit(1).unique();
        } else if (name.equals(DEFALUTFOLDERNAME)) {
            return folderDao.queryBuilder().where(FolderDao.Properties.ID.eq(DEFALUTFOLDER)).limit(1).unique();
        } else
            return folderDao.queryBuilder().where(FolderDao.Properties.Name.eq(name)).limit(1).unique();
    }

    /**
     * An empty name returns null; otherwise the insert assigns the ID and the folder belongs to
     * the current userId.
     */
    public Folder createFolder(String folderName) {
        isFolderDao();
        Folder folder;
        if (!StringUtils.isEmpty(folderName)) {
            folder = new Folder();
            folder.setUserId(userId);
            folder.setUpdateTime(DateUtils.getCurrentTime(true));
            folder.setCreateTime(DateUtils.getCurrentTime(true));
            folder.setName(folderName);
            folderDao.insert(folder);
            return folder;
        }
        return null;
    }

    public Folder updateFolder(long folderID, String folderName) {
        Folder folder;
        // Returns null for an empty name or non-positive ID, and also when no folder has that ID;
        // getFolder initializes folderDao before the update.
        if (!StringUtils.isEmpty(folderName) && folderID > 0) {
            folder = getFolder(folderID);
            if (folder != null) {
                folder.setUpdateTime(DateUtils.getCurrentTime(true));
                folder.setName(folderName);
                folderDao.update(folder);
            }

            return folder;
        }
        return null;
    }

    public boolean delFolder(long folderID) {
        isFolderDao();

        // A folder is removed only while it holds no docs, in any state; otherwise, and for
        // non-positive IDs, the result is false.
        if (folderID > 0) {
            List<Docs> list = getDocLists(folderID);
            if (list == null || list.size() == 0) {
                folderDao.queryBuilder().where(FolderDao.Properties.ID.eq(folderID)).buildDelete().executeDeleteWithoutDetachingEntities();
                return true;
            }
        }

        return false;
    }

    /**
     * Moves the doc to the recycle folder; its rows and files stay until deleteDoc.
     */
    public void recycleDoc(long docsID) {
        isDocsDao();
        Docs docs = getDoc(docsID);
        if (docs != null) {
            docs.setFolderId(RECYCLEFOLDER);
            docs.setUpdateTime(DateUtils.getCurrentTime(true));
            docsDao.update(docs);
        }

    }

    /**
     * The value collection holds doc IDs; an empty or null collection does nothing.
     */
    public void deleteDoc(Collection<?> value) {
        isDocsDao();
        isHistoryDao();
        isDocsInfoDao();
        isFileDao();

        if (value != null && value.size() > 0) {
            List<Long> fileIds = new ArrayList<>();

            // Docs and their histories are loaded before any delete so their File IDs and export
            // paths can still be collected.
            List<Docs> docs = docsDao.queryBuilder().where(DocsDao.Properties.ID.in(value)).list();
            List<History> histories = historyDao.queryBuilder().where(HistoryDao.Properties.DocId.in(value)).list();

            int docsSize = docs.size();
            List<String> docsPath = new ArrayList<>();

            for (int i = 0; i < docsSize; i++) {
                String suffix = KeyUtils.getDocSuffix(docs.get(i).getType());
                fileIds.add(docs.get(i).getFileId());
                // Export paths are rebuilt from root base path, title and type suffix so the
                // exported files can be removed too.
                docsPath.add(docs.get(i).getFile().getRootFile().getBasePath() + "file/" + docs.get(i).getTitle() + suffix);
            }

            int historiesSize = histories.size();
            for (int i = 0; i < historiesSize; i++) {
                fileIds.add(histories.get(i).getFileId());
            }

            // File names must be read before the File rows are deleted, because they name the JSON
            // content and history files on disk.
            List<File> files = fileDao.queryBuilder().where(FileDao.Properties.ID.in(fileIds)).list();

            List<String> fileNames = new ArrayList<>();
            int fileSize = files.size();
            for (int i = 0; i < fileSize; i++) {
                fileNames.add(files.get(i).getFileName());
            }

            // Rows go in this order: docs, their histories, their info rows, then every collected
            // File row; the disk cleanup follows afterwards.
            docsDao.queryBuilder().where(DocsDao.Properties.ID.in(value)).buildDelete().executeDeleteWithoutDetachingEntities();
            historyDao.queryBuilder().where(HistoryDao.Properties.DocId.in(value)).buildDelete().executeDeleteWithoutDetachingEntities();
            docsInfoDao.queryBuilder().where(DocsInfoDao.Properties.DocId.in(value)).buildDelete().executeDeleteWithoutDetachingEntities();
            fileDao.queryBuilder().where(FileDao.Properties.ID.in(fileIds)).buildDelete().executeDeleteWithoutDetachingEntities();

            deleteLocalFiles(fileNames, docsPath);
        }
    }

    /**
     * Runs on a background thread; each key is tried in both the content and history directories
     * because a File row may belong to either, and paths that do not exist are skipped.
     */
    private void deleteLocalFiles(final List<String> listFileNames, final List<String> listDocPaths) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (listFileNames != null && listFileNames.size() > 0) {
                    int fileSize = listFileNames.size();
                    for (int i = 0; i < fileSize; i++) {
                        if (FileUtils.isFileExist(docJsonPath + listFileNames.get(i))) {
                            FileUtils.deleteFile(docJsonPath + listFileNames.get(i));
                        }
                        if (FileUtils.isFileExist(docHistoryJsonPath + listFileNames.get(i))) {
                            FileUtils.deleteFile(docHistoryJsonPath + listFileNames.get(i));
                        }
                    }
                }

                if (listDocPaths != null && listDocPaths.size() > 0) {
                    int docsPathSize = listDocPaths.size();
                    for (int i = 0; i < docsPathSize; i++) {
                        if (FileUtils.isFileExist(listDocPaths.get(i))) {
                            FileUtils.deleteFile(listDocPaths.get(i));
                        }
                    }
                }

            }
        }).start();

    }

    /**
     * Moves a doc to another folder and bumps its update time; the target folder is not checked to
     * exist.
     */
    public void updateDocFolder(long docsID, long folderID) {
        isDocsDao();
        Docs docs = getDoc(docsID);
        if (docs != null) {
            docs.setFolderId(folderID);
            docs.setUpdateTime(DateUtils.getCurrentTime(true));
            docsDao.update(docs);
        }
    }

    public List<Search> getSearchRecord(int type) {
        isSearchRecordDao();
        int num;
        // Type 0 keeps up to 15 recent keywords and every other type keeps 6.
        if (type == 0) {
            num = 15;
        } else {
            num = 6;
        }
        List<Search> listSearch = searchDao.queryBuilder().where(SearchDao.Properties.Type.eq(type)).orderDesc(SearchDao.Properties.CreateTime).limit(num).list();

        // When the list is full, rows of this type older than the last kept entry are deleted.
        // Example: 20 type-0 rows leave the newest 15 plus any sharing the 15th's exact time.
        if (listSearch.size() >= num) {
            searchDao.queryBuilder().where(SearchDao.Properties.CreateTime.lt(listSearch.get(num - 1).getCreateTime()),
                    SearchDao.Properties.Type.eq(type)).
                    buildDelete().executeDeleteWithoutDetachingEntities();
        }

        return listSearch;
    }

    /**
     * 添加搜索关键词，已存在则更新时间
     *
     * @param title 关键词
     * @param type  搜索类型
     */
    public Search addSearckKeyWord(String title, int type) {

        isSearchRecordDao();
        Search search;
        // An empty keyword returns null; a repeated keyword with the same type only refreshes its
        // time, so it moves to the top instead of duplicating.
        if (!com.telririx.bklib.utils.StringUtils.isEmpty(title)) {
            search = findSearchRecord(title, type);
            if (search == null) {
                search = new Search();
                search.setCreateTime(DateUtils.getCurrentTime(true));
                search.setKeyWord(title);
                search.setType(type);
                searchDao.insert(search);
            } else {
                search.setCreateTime(DateUtils.getCurrentTime(true));
                searchDao.update(search);
            }
            return search;
        }

        return null;
    }

    /**
     * Matches keyword and type exactly; limit(1) keeps unique() from failing on duplicates.
     */
    private Search findSearchRecord(String keyWord, int type) {
        isSearchRecordDao();
        return searchDao.queryBuilder()
                .where(SearchDao.Properties.KeyWord.eq(keyWord), SearchDao.Properties.Type.eq(type)).limit(1).unique();
    }

    public void delSearchRecord(long id) {
        isSearchRecordDao();
        searchDao.queryBuilder().where(SearchDao.Properties.ID.eq(id)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public List<SearchResultBean> searchDocs(long folderId, String key) {
        Cursor cursor = null;
        db = getReadableDatabase();
        // The key is wrapped for a substring LIKE match on title or description; % or _ inside the
        // key act as wildcards.
        String likeKey = "%" + key + "%";

        // Folder IDs up to 1 search all of the user's docs outside the recycle folder; IDs above 2
        // search one folder, and ID 2 makes no query and returns null.
        if (folderId <= DEFALUTFOLDER) {
            // The inner join drops docs without a docs_info row, so a doc appears only after its
            // description has been stored.
            cursor = db.rawQuery("select docs.ID,docs.title,docs.updateTime,docs.type,info.describe,docs.isCollect from docs " +
                    "inner join docs_info info on docs.ID=info.docId " +
                    "where (docs.title like ? or info.describe like ?) and docs.folderId <> 2 and docs.userId=" + userId + " order by docs.updateTime desc,docs.ID",
                    new String[]{likeKey, likeKey});
        } else if (folderId > RECYCLEFOLDER) {
            cursor = db.rawQuery("select docs.ID,docs.title,docs.updateTime,docs.type,info.describe,docs.isCollect from docs " +
                    "inner join docs_info info on docs.ID=info.docId " +
                    "where (docs.title like ? or info.describe like ?) and docs.folderId=" + folderId + " and docs.userId=" + userId +
                    " order by docs.updateTime desc,docs.ID", new String[]{likeKey, likeKey});
        }

        if (cursor != null) {
            List<SearchResultBean> list = new ArrayList<>();

            // Column indexes follow the select list: ID, title, updateTime, type, describe,
            // isCollect.
            while (cursor.moveToNext()) {
                SearchResultBean result = new SearchResultBean();
                result.setID(cursor.getLong(0));
                result.setTitle(cursor.getString(1));
                result.setUpdateTime(cursor.getLong(2));
                result.setType(cursor.getInt(3));
                result.setDescribe(cursor.getString(4));
                result.setIsCollect(cursor.getInt(5));
                list.add(result);
            }
            cursor.close();

            return list;
        }

        return null;
    }


    /**
     * Returns one doc with this exact title for the current user whose type is in the list, or
     * null; saveDocsTitle uses it to detect clashes.
     */
    public Docs getDocByTitle(String title, List<Integer> types) {
        isDocsDao();
        return docsDao.queryBuilder().where(DocsDao.Properties.Title.eq(title))
                .where(DocsDao.Properties.UserId.eq(userId))
                .where(DocsDao.Properties.Type.in(types))
                .limit(1)
                .unique();
    }

    public void addUser() {

        // Requires the logged-in profile in UserContact; without it userId is not changed.
        if (UserContact.userBean == null) return;

        isUserDao();
        User user = findUser(UserContact.userBean.getUnionid());
        Images images = null;

        // An existing user, matched by union ID, has nickname and type refreshed; the stored image
        // is kept.
        if (user != null) {
            user.setNickname(UserContact.userBean.getNickname());
            user.setUserType(UserContact.userBean.getUserType());
            userDao.update(user);
        } else {
            // A new user's image row uses the profile avatar URL, or this default when the profile
            // has no avatar.
            String imgUrl = "http://v1.img.example/ico_share_logo.png";

            if (UserContact.userBean.getUserAvatar() != null) {
                imgUrl = UserContact.userBean.getUserAvatar().getImgUrl();
            }

            images = addImages(imgUrl, 0);
            if (images != null) {
                user = new User();
                user.setUnionID(UserContact.userBean.getUnionid());
                user.setNickname(UserContact.userBean.getNickname());
                user.setUserType(UserContact.userBean.getUserType());
                user.setImgId(images.getID());
                userDao.insert(user);
            }

        }

        // Stores the user's row ID so later docs, folders and searches are scoped to this user.
        if (user != null) {
            userId = user.getID();
        }

    }

    public User findUser(String unionID) {
        isUserDao();
        // Returns the first user with this union ID, or null.
        return userDao.queryBuilder().where(UserDao.Properties.UnionID.eq(unionID)).limit(1).unique();
    }

    /**
     * Inserts an image row and returns it with its generated ID; the URL is not checked for
     * duplicates.
     */
    public Images addImages(String url, long size) {
        isImagesDao();
        Images images = new Images();
        images.setSize(size);
        images.setUrl(url);
        imagesDao.insert(images);
        return images;
    }


}
