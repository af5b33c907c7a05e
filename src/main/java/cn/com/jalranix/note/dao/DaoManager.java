/*
 * Keeps one process-wide greenDAO session over the notes database and wraps it in lookups, inserts
 * and field updates for users, notes, note images, note documents and search history. getInstance
 * builds the single instance. Its constructor opens the writable database and the session, and
 * each table's DAO is then taken lazily from that session by the is*Dao guards. A note's owner id
 * of 0 means unowned, and several note updates hand such a note to the signed-in user found
 * through UserConfig.userBean. syncOldNote reads a separate legacy database and feeds its notes
 * through createNote.
 */
package cn.com.jalranix.note.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.com.suimi.editorlib.utils.DiskLruCacheUtils;
import cn.com.jalranix.lib.bean.NoteBean;
import cn.com.jalranix.lib.bean.UserBean;
import cn.com.jalranix.lib.config.UserConfig;
import cn.com.jalranix.lib.utils.FileUtils;
import cn.com.jalranix.lib.utils.SharedUtils;
import cn.com.jalranix.lib.utils.TimeUtils;
import cn.com.jalranix.note.enums.NoteImageStatusEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONObject;

public class DaoManager {
    private static final String DBNAME = "todo_note.db";
    private static final String DBOLDNAME = "telririx_docs.db";
    private DBOpenHelper mHelper;
    //该数据库用于在版本升级后同步旧的数据库中的笔记
    private DocDBOpenHelper mOldHelper;
    /**
     * Created once in the constructor from the writable database. Every DAO field below is taken
     * from this session and then reused.
     */
    private DaoMaster mDaoMaster;
    private DaoSession mDaoSession;
    private TodoUserDao todoUserDao;
    private TodoNoteDao todoNoteDao;
    private TodoDocsDao todoDocsDao;
    private TodoImageDao todoImageDao;
    private TodoSearchDao todoSearchDao;
    /**
     * Held for the life of the singleton, so it is the Context passed to the first getInstance
     * call; later callers' contexts are ignored.
     */
    private Context context;

    public DaoManager(Context context) {
        this.context = context;
        mHelper = new DBOpenHelper(context, DBNAME, null);
        mDaoMaster = new DaoMaster(getWritableDatabase());
        mDaoSession = mDaoMaster.newSession();
        // These are static greenDAO flags, so SQL and bound values are logged for every query
        // builder in the process, not only for this manager's.
        QueryBuilder.LOG_SQL = true;
        QueryBuilder.LOG_VALUES = true;
    }

    private SQLiteDatabase getWritableDatabase() {
        if (mHelper == null) {
            mHelper = new DBOpenHelper(context, DBNAME, null);
        }
        return mHelper.getWritableDatabase();
    }

    private SQLiteDatabase getReadableDatabase() {
        if (mHelper == null) {
            mHelper = new DBOpenHelper(context, DBNAME, null);
        }

        return mHelper.getReadableDatabase();
    }

    /**
     * The legacy database gets its own helper and file name, so reading old notes never touches
     * the main helper. Only syncOldNote uses it.
     */
    private SQLiteDatabase getOldReadableDatabase() {
        if (mOldHelper == null) {
            mOldHelper = new DocDBOpenHelper(context, DBOLDNAME, null);
        }

        return mOldHelper.getReadableDatabase();
    }

    private static volatile DaoManager daoManager;

    /**
     * Double-checked locking on the volatile field means at most one DaoManager is constructed,
     * even under concurrent first calls.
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

    private void isTodoUserDao() {
        if (todoUserDao == null) {
            todoUserDao = mDaoSession.getTodoUserDao();
        }
    }

    private void isTodoNoteDao() {
        if (todoNoteDao == null) {
            todoNoteDao = mDaoSession.getTodoNoteDao();
        }
    }

    private void isTodoDocsDao() {
        if (todoDocsDao == null) {
            todoDocsDao = mDaoSession.getTodoDocsDao();
        }
    }

    private void isTodoImageDao() {
        if (todoImageDao == null) {
            todoImageDao = mDaoSession.getTodoImageDao();
        }
    }

    private void isTodoSearchDao() {
        if (todoSearchDao == null) {
            todoSearchDao = mDaoSession.getTodoSearchDao();
        }
    }

    //用户操作
    public TodoUser addUser(UserBean userBean) {
        // Returns null without touching the database when the bean or its unionid is missing.
        if (userBean == null || TextUtils.isEmpty(userBean.getUnionid())) {
            return null;
        }

        // An existing user with this unionid is returned as stored; nickname, type and image URL
        // from the bean are not written over it.
        TodoUser user = findUnionid(userBean.getUnionid());
        if (user == null) {
            user = new TodoUser();
            user.setUserType(userBean.getType());
            user.setNickname(userBean.getNickname());
            user.setImgPosition(Long.parseLong("0"));
            if (userBean.getUserInfo() != null) {
                user.setImgUrl(userBean.getUserInfo().getImgUrl());
            }
            user.setUnionid(userBean.getUnionid());

            //添加到数据库
            todoUserDao.insert(user);
        }

        return user;
    }

    public TodoUser findUnionid(String unionid) {
        if (TextUtils.isEmpty(unionid)) {
            return null;
        }

        isTodoUserDao();

        // limit(1).unique() yields null when no row matches, so callers must null-check.
        return todoUserDao.queryBuilder().where(TodoUserDao.Properties.Unionid.eq(unionid)).limit(1).unique();
    }

    public TodoUser findUserId(long id) {
        if (id <= 0) {
            return null;
        }

        isTodoUserDao();

        return todoUserDao.queryBuilder().where(TodoUserDao.Properties.Id.eq(id)).limit(1).unique();
    }

    public void updateUserImgPosition(String unionid, long imgPosition) {
        TodoUser user = findUnionid(unionid);
        if (user != null) {
            user.setImgPosition(imgPosition);
            todoUserDao.update(user);
        }
    }

    //笔记操作
    public long createNote(String title, String key, long folderId) {
        // The new note gets cloud id 0, which is what getNoCNoteLists looks for, and the owner id
        // of the current user or 0. The return value is the local row id.
        isTodoNoteDao();

        TodoNote localNote = new TodoNote();
        localNote.setFolderId(folderId);
        // With an empty title, both title and description become "[文本]"; with "Shopping", both
        // become "Shopping".
        localNote.setTitle(!TextUtils.isEmpty(title) ? title : "[文本]");
        localNote.setDescription(TextUtils.isEmpty(title) ? "[文本]" : title);
        localNote.setNoteId(0L);
        localNote.setKey(key);
        localNote.setStatus(false);
        localNote.setIsChange(false);
        localNote.setIsCustomTitle(false);
        localNote.setIsPublic(false);
        localNote.setCreateTime(TimeUtils.getCurrentTime());
        localNote.setUpdateTime(TimeUtils.getCurrentTime());
        localNote.setPosition(0L);
        localNote.setPrevPosition(0L);
        localNote.setImagePosition(0L);
        localNote.setVersion(0L);

        if (UserConfig.userBean != null) {
            TodoUser user = findUnionid(UserConfig.userBean.getUnionid());
            if (user != null) {
                localNote.setUserId(user.getId());
            } else {
                localNote.setUserId(0L);
            }
        } else {
            localNote.setUserId(0L);
        }

        todoNoteDao.insert(localNote);

        // greenDAO assigns the row id on insert, so this is the new local id.
        return localNote.getId();
    }

    /**
     * Mirrors a cloud note locally with status true and the cloud id, keys, position and version.
     * It returns 0 for a null bean; otherwise it returns the new local id.
     */
    public long addNote(NoteBean cloudBean) {
        if (cloudBean == null) {
            return 0L;
        }

        isTodoNoteDao();

        TodoNote localNote = new TodoNote();
        localNote.setFolderId(cloudBean.getFolderId());
        localNote.setNoteId(cloudBean.getId());
        localNote.setKey(cloudBean.getNkey());
        localNote.setMkey(cloudBean.getMkey());
        localNote.setTitle(cloudBean.getTitle());
        localNote.setDescription(cloudBean.getDescription());
        localNote.setImgUrl(cloudBean.getImgUrl());
        localNote.setStatus(true);
        localNote.setIsChange(false);
        localNote.setIsCustomTitle(cloudBean.getIsTitle() == 1);
        localNote.setIsPublic(false);
        // Both create and update time are taken from the cloud note's update time, so the local
        // creation time is not the cloud creation time.
        long currentTime = TimeUtils.dateToTime(cloudBean.getUpdateTime());
        localNote.setCreateTime(currentTime);
        localNote.setUpdateTime(currentTime);
        localNote.setPosition(cloudBean.getPosition());
        localNote.setPrevPosition(cloudBean.getPrev());
        localNote.setImagePosition(0L);
        localNote.setVersion(cloudBean.getVersion());

        if (UserConfig.userBean != null) {
            TodoUser user = findUnionid(UserConfig.userBean.getUnionid());
            if (user != null) {
                localNote.setUserId(user.getId());
            }
        }

        todoNoteDao.insert(localNote);

        return localNote.getId();
    }

    public TodoNote findTodoNote(long id) {
        if (id <= 0) {
            return null;
        }

        isTodoNoteDao();

        return todoNoteDao.queryBuilder().where(TodoNoteDao.Properties.Id.eq(id)).limit(1).unique();
    }

    public TodoNote findCloudTodoNote(long noteId) {
        if (noteId <= 0) {
            return null;
        }

        isTodoNoteDao();

        return todoNoteDao.queryBuilder().where(TodoNoteDao.Properties.NoteId.eq(noteId)).limit(1).unique();

    }

    public TodoNote findTodoNote(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        isTodoNoteDao();

        return todoNoteDao.queryBuilder().where(TodoNoteDao.Properties.Key.eq(key)).limit(1).unique();
    }

    public void delTodoNote(long id) {
        if (id <= 0L) {
            return;
        }

        isTodoNoteDao();

        todoNoteDao.queryBuilder().where(TodoNoteDao.Properties.Id.eq(id)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public void updateTodoNoteImagePosition(String key, long imagePosition) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        // This find runs isTodoNoteDao, which the update below needs.
        TodoNote localNote = findTodoNote(key);

        if (localNote != null) {
            localNote.setImagePosition(imagePosition);
            localNote.setUpdateTime(TimeUtils.getCurrentTime());
            todoNoteDao.update(localNote);
        }
    }

    public void updateTodoNotePosition(long id, long position, long prevPosition) {
        TodoNote localNote = findTodoNote(id);

        if (localNote != null) {
            localNote.setPosition(position);
            localNote.setPrevPosition(prevPosition);
            localNote.setUpdateTime(TimeUtils.getCurrentTime());
            // A note still owned by 0 is handed to the signed-in user whenever it is updated here.
            // The same step appears in the title, image URL, status and cloud id updates.
            if (localNote.getUserId() == 0 && UserConfig.userBean != null) {
                TodoUser user = findUnionid(UserConfig.userBean.getUnionid());
                if (user != null) {
                    localNote.setUserId(user.getId());
                }
            }
            todoNoteDao.update(localNote);
        }
    }

    /**
     * An empty title makes this a no-op, even if a description was given. isFirstTitle is unboxed,
     * so it must not be null.
     */
    public void updateTodoNoteTitle(long id, String title, String description, Boolean isFirstTitle) {
        if (TextUtils.isEmpty(title)) {
            return;
        }

        TodoNote localNote = findTodoNote(id);

        if (localNote != null) {
            //第一次更新没有自定义的标题
            if (localNote.getIsCustomTitle() == false || isFirstTitle) {
                localNote.setTitle(title);
            }
            // On the first update an empty description leaves the old one in place. On later
            // updates an empty or null description is stored as "".
            if (isFirstTitle) {
                if (!TextUtils.isEmpty(description)) {
                    localNote.setDescription(description);
                }
            } else {
                localNote.setDescription(TextUtils.isEmpty(description) ? "" : description);
            }
            if (localNote.getUserId() == 0 && UserConfig.userBean != null) {
                TodoUser user = findUnionid(UserConfig.userBean.getUnionid());
                if (user != null) {
                    localNote.setUserId(user.getId());
                }
            }
            localNote.setUpdateTime(TimeUtils.getCurrentTime());
            todoNoteDao.update(localNote);
        }
    }

    /**
     * isCloud chooses whether id is the local row id or the cloud noteId. It is unboxed, so it
     * must not be null. The update time is not changed.
     */
    public void updateTodoNoteChange(long id, Boolean isChange, Boolean isCloud) {
        TodoNote localNote = null;
        if (!isCloud) {
            localNote = findTodoNote(id);
        } else {
            localNote = findCloudTodoNote(id);
        }

        if (localNote != null) {
            localNote.setIsChange(isChange);
            todoNoteDao.update(localNote);
        }
    }

    public void updateTodoNoteImgUrl(long id, String imgUrl) {
        TodoNote localNote = findTodoNote(id);

        if (localNote != null) {
            localNote.setImgUrl(imgUrl);
            if (localNote.getUserId() == 0 && UserConfig.userBean != null) {
                TodoUser user = findUnionid(UserConfig.userBean.getUnionid());
                if (user != null) {
                    localNote.setUserId(user.getId());
                }
            }
            localNote.setUpdateTime(TimeUtils.getCurrentTime());
            todoNoteDao.update(localNote);
        }
    }

    public void updateTodoNoteStatus(long id, Boolean isStatus) {
        TodoNote localNote = findTodoNote(id);

        if (localNote != null) {
            localNote.setStatus(isStatus);
            localNote.setUpdateTime(TimeUtils.getCurrentTime());
            if (localNote.getUserId() == 0 && UserConfig.userBean != null) {
                TodoUser user = findUnionid(UserConfig.userBean.getUnionid());
                if (user != null) {
                    localNote.setUserId(user.getId());
                }
            }
            todoNoteDao.update(localNote);
        }
    }

    public void updateTodoNoteColudId(long id, long noteId) {
        TodoNote localNote = findTodoNote(id);

        if (localNote != null) {
            localNote.setNoteId(noteId);
            localNote.setUpdateTime(TimeUtils.getCurrentTime());
            if (localNote.getUserId() == 0 && UserConfig.userBean != null) {
                TodoUser user = findUnionid(UserConfig.userBean.getUnionid());
                if (user != null) {
                    localNote.setUserId(user.getId());
                }
            }
            todoNoteDao.update(localNote);
        }
    }

    /**
     * Unlike the position, title, image URL, status and cloud id updates, this one and the three
     * below do not assign an owner to an unowned note.
     */
    public void updateTodoNoteMkey(long id, String mkey, long version) {
        TodoNote localNote = findTodoNote(id);

        if (localNote != null) {
            localNote.setMkey(mkey);
            localNote.setVersion(version);
            localNote.setUpdateTime(TimeUtils.getCurrentTime());
            todoNoteDao.update(localNote);
        }
    }

    public void updateTodoNoteAccessPwd(long id, String accessPwd) {
        TodoNote localNote = findTodoNote(id);

        if (localNote != null) {
            localNote.setAccessPwd(accessPwd);
            localNote.setUpdateTime(TimeUtils.getCurrentTime());
            todoNoteDao.update(localNote);
        }
    }

    public void updateTodoNoteRename(long id, String title) {
        TodoNote localNote = findTodoNote(id);

        if (localNote != null) {
            // Marking the title as custom stops updateTodoNoteTitle from overwriting it unless
            // that call passes isFirstTitle.
            localNote.setIsCustomTitle(true);
            localNote.setTitle(title);
            localNote.setUpdateTime(TimeUtils.getCurrentTime());
            todoNoteDao.update(localNote);
        }
    }

    public void updateTodoNoteFolderId(long id, long folderId) {
        TodoNote localNote = findTodoNote(id);

        if (localNote != null) {
            localNote.setFolderId(folderId);
            localNote.setUpdateTime(TimeUtils.getCurrentTime());
            todoNoteDao.update(localNote);
        }
    }

    /**
     * Lists notes in folder id with status false, newest update first. With a signed-in user that
     * exists locally, both unowned and that user's notes are included; otherwise only unowned
     * notes are.
     */
    public List<TodoNote> getNoNoteLists(Long id) {
        isTodoNoteDao();

        if (UserConfig.userBean != null) {
            TodoUser user = findUnionid(UserConfig.userBean.getUnionid());
            if (user != null) {
                return todoNoteDao.queryBuilder().where(
                        TodoNoteDao.Properties.UserId.in(0L, user.getId()),
                        TodoNoteDao.Properties.FolderId.eq(id),
                        TodoNoteDao.Properties.Status.eq(false)
                ).orderDesc(TodoNoteDao.Properties.UpdateTime)
                        .list();
            }
        }

        return todoNoteDao.queryBuilder().where(
                TodoNoteDao.Properties.UserId.eq(0L),
                TodoNoteDao.Properties.FolderId.eq(id),
                TodoNoteDao.Properties.Status.eq(false)
        ).orderDesc(TodoNoteDao.Properties.UpdateTime)
                .list();
    }

    /**
     * Notes whose cloud id is still 0 have never been given one by updateTodoNoteColudId. This
     * covers every owner.
     */
    public List<TodoNote> getNoCNoteLists() {
        isTodoNoteDao();

        return todoNoteDao.queryBuilder().where(
                TodoNoteDao.Properties.NoteId.eq(0L)
        ).orderDesc(TodoNoteDao.Properties.UpdateTime).list();
    }

    /**
     * Does nothing for an empty key or an existing (nid, key) pair, so repeat calls never
     * duplicate a row.
     */
    public void addTodoImage(long nid, String key, int step) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        TodoImage localImage = findTodoImage(nid, key);
        if (localImage != null) {
            return;
        }

        localImage = new TodoImage();
        localImage.setKey(key);
        localImage.setNoteId(nid);
        localImage.setCreateTime(TimeUtils.getCurrentTime());
        // step works as a cumulative stage: 0 sets no flags, 1 sets upload, 2 sets upload and
        // moderation, and 3 or more sets all three. For example, step 2 gives isUpload true,
        // isModeration true and isFetch false.
        localImage.setIsFetch(step >= 3 ? true : false);
        localImage.setIsModeration(step >= 2 ? true : false);
        localImage.setIsUpload(step >= 1 ? true : false);

        todoImageDao.insert(localImage);
    }

    public TodoImage findTodoImage(long nid, String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        isTodoImageDao();

        return todoImageDao.queryBuilder().where(
                TodoImageDao.Properties.Key.eq(key),
                TodoImageDao.Properties.NoteId.eq(nid)).limit(1).unique();
    }

    /**
     * Sets only the one flag named by type and never clears a flag. Any other enum value still
     * writes the row unchanged.
     */
    public void updateTodoImage(long nid, String key, NoteImageStatusEnum type) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        TodoImage localImage = findTodoImage(nid, key);

        if (localImage != null) {
            if (type == NoteImageStatusEnum.UPLOAD) {
                localImage.setIsUpload(true);
            } else if (type == NoteImageStatusEnum.MODERATION) {
                localImage.setIsModeration(true);
            } else if (type == NoteImageStatusEnum.FETCH) {
                localImage.setIsFetch(true);
            }
            todoImageDao.update(localImage);
        }
    }

    /**
     * Does nothing when title or type is empty, or when the same (nid, title, type) already
     * exists.
     */
    public void addTodoDocs(long nid, String title, String type, long folderId) {
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(type)) {
            return;
        }

        TodoDocs localDocs = findTodoDocs(nid, title, type);
        if (localDocs != null) {
            return;
        }

        localDocs = new TodoDocs();
        localDocs.setTitle(title);
        localDocs.setContentType(type);
        localDocs.setNoteId(nid);
        localDocs.setFolderId(folderId);
        localDocs.setUpdateTime(TimeUtils.getCurrentTime());
        localDocs.setCreateTime(TimeUtils.getCurrentTime());

        todoDocsDao.insert(localDocs);
    }

    public TodoDocs findTodoDocs(long nid, String title, String type) {
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(type)) {
            return null;
        }

        isTodoDocsDao();

        return todoDocsDao.queryBuilder().where(
                TodoDocsDao.Properties.Title.eq(title),
                TodoDocsDao.Properties.NoteId.eq(nid),
                TodoDocsDao.Properties.ContentType.eq(type)
        ).limit(1).unique();
    }

    public List<TodoDocs> getTodoDocsLists(long id) {
        // Returns null rather than an empty list for a non-positive id, so callers must handle
        // both.
        if (id <= 0) {
            return null;
        }

        isTodoDocsDao();

        return todoDocsDao.queryBuilder().where(
                TodoDocsDao.Properties.NoteId.eq(id)
        ).orderDesc(TodoDocsDao.Properties.UpdateTime).list();
    }

    //搜索操作
    private TodoSearch findSearchRecord(String keyWord, int type) {
        // Does not check for an empty keyword; addSearckKeyWord does that before calling.
        isTodoSearchDao();
        return todoSearchDao.queryBuilder().where(
                TodoSearchDao.Properties.KeyWord.eq(keyWord),
                TodoSearchDao.Properties.Type.eq(type)
        ).limit(1).unique();
    }

    /**
     * Upserts on (keyWord, type). A repeated keyword only gets its createTime refreshed, which
     * moves it to the front of getSearchRecords.
     */
    public TodoSearch addSearckKeyWord(String keyWord, int type) {
        isTodoSearchDao();
        if (TextUtils.isEmpty(keyWord)) {
            return null;
        }
        TodoSearch search = findSearchRecord(keyWord, type);
        if (search == null) {
            search = new TodoSearch();
            search.setCreateTime(TimeUtils.getCurrentTime());
            search.setKeyWord(keyWord);
            search.setType(type);
            todoSearchDao.insert(search);
        } else {
            search.setCreateTime(TimeUtils.getCurrentTime());
            todoSearchDao.update(search);
        }

        return search;
    }

    /**
     * Newest first by createTime, capped at limit rows, within one type.
     */
    public List<TodoSearch> getSearchRecords(int type, int limit) {
        isTodoSearchDao();
        return todoSearchDao.queryBuilder().where(
                TodoSearchDao.Properties.Type.eq(type)
        ).orderDesc(TodoSearchDao.Properties.CreateTime).limit(limit).list();
    }

    public void delAllSearchRecord(int type) {
        isTodoSearchDao();
        todoSearchDao.queryBuilder().where(TodoSearchDao.Properties.Type.eq(type)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Copies notes from telririx_docs.db into this database at most once per install, on a
     * background thread.
     */
    public void syncOldNote(){
        // The done flag is read on the caller's thread before the worker starts, and the base path
        // is resolved here too.
        boolean isSyncOldNote = SharedUtils.getOldDao(context);
        if(isSyncOldNote){
            return;
        }
        //如果没有同步过就进行同步
        //获取旧的笔记表中的数据，迁移到新的数据库
        String basePath = FileUtils.getDocJsonBasePath(context);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    // Opens the legacy file through DocDBOpenHelper, whose empty onUpgrade leaves
                    // its tables as they are.
                    SQLiteDatabase db = getOldReadableDatabase();
                    //查询数据库中正常的笔记数据
                    Cursor cursor = db.rawQuery("SELECT d.title,f.fileName FROM docs d JOIN file f " +
                            "where d.fileId = f.ID and d.folderId != 2", null);
                    // The query joins each docs row to its file row by fileId and skips folderId
                    // 2. Column 0 is the title and column 1 is the file name relative to basePath.
                    if(cursor != null){
                        //遍历下所有数据
                        List<Map<String, String>> oldList = new ArrayList<>();
                        while(cursor.moveToNext()){
                            Map<String, String> fileMap = new HashMap<>();
                            fileMap.put("title", cursor.getString(0));
                            //读取笔记内容
                            String path = basePath + cursor.getString(1);
                            // A row whose file is missing, empty, lacks "data" or has empty data
                            // is still added to oldList, but it gets no "key" and is skipped when
                            // notes are created.
                            if(FileUtils.isFileExist(path)){
                                String content = FileUtils.readFile(path, "UTF-8").toString();
                                //解析笔记json字段
                                if(!TextUtils.isEmpty(content)){
                                    JSONObject jsonObject = new JSONObject(content);
                                    if(jsonObject.has("data")){
                                        String data = jsonObject.getString("data");
                                        if(!TextUtils.isEmpty(data)){
                                            //生成key
                                            String key = FileUtils.getKey("N", UserConfig.userBean != null ? UserConfig.userBean.getId() : 0L);
                                            //将本地的文件写入到缓存磁盘中
                                            DiskLruCacheUtils.write(context, key.toLowerCase(), data);
                                            // The content is stored in the disk cache under the
                                            // lower-cased key while the note keeps the key as
                                            // generated. Both sides must keep using that casing
                                            // rule.
                                            fileMap.put("key", key);
                                        }
                                    }
                                }
                            }
                            // The whole cursor is read and the legacy database is closed before
                            // any note is inserted into the main database.
                            oldList.add(fileMap);
                        }
                        cursor.close();
                        db.close();
                        //将所有笔记输入到新的系统中
                        if(oldList.size() > 0){
                            // Each migrated note is created through createNote in folder 1 with
                            // the legacy title. A null title becomes "[文本]".
                            for(int i = 0; i < oldList.size(); i++){
                                if(oldList.get(i).containsKey("key")){
                                    if(!TextUtils.isEmpty(oldList.get(i).get("key"))){
                                        createNote(oldList.get(i).get("title"), oldList.get(i).get("key"), 1L);
                                    }
                                }
                            }
                        }
                    }
                    //标记本地已同步过数据
                    SharedUtils.setOldDao(context, true);
                } catch (Exception e){}
            }
        }).start();
    }
}
