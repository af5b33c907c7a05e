/*
 * Holds one DAO per entity for a single session. Each DaoConfig from DaoMaster's map is cloned and
 * given its own identity scope, so sessions do not share cached entities. Each DAO is then built
 * on its copy and registered under its entity class. Passing the session into each DAO lets
 * DocsDao attach it to loaded Docs, which Docs.getFile needs to load its File.
 */
package cn.telvara.note.one.Sqlite;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies; the originals stay in DaoMaster and feed every later session.
     */
    private final DaoConfig docsDaoConfig;
    private final DaoConfig fileDaoConfig;
    private final DaoConfig folderDaoConfig;
    private final DaoConfig searchDaoConfig;
    private final DaoConfig historyDaoConfig;
    private final DaoConfig userDaoConfig;
    private final DaoConfig imagesDaoConfig;
    private final DaoConfig rootFileDaoConfig;
    private final DaoConfig docsInfoDaoConfig;

    private final DocsDao docsDao;
    private final FileDao fileDao;
    private final FolderDao folderDao;
    private final SearchDao searchDao;
    private final HistoryDao historyDao;
    private final UserDao userDao;
    private final ImagesDao imagesDao;
    private final RootFileDao rootFileDao;
    private final DocsInfoDao docsInfoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // clone first so initIdentityScope changes only this session's copy; with type Session it
        // gets a cache of loaded entities, with None it gets none.
        docsDaoConfig = daoConfigMap.get(DocsDao.class).clone();
        docsDaoConfig.initIdentityScope(type);

        fileDaoConfig = daoConfigMap.get(FileDao.class).clone();
        fileDaoConfig.initIdentityScope(type);

        folderDaoConfig = daoConfigMap.get(FolderDao.class).clone();
        folderDaoConfig.initIdentityScope(type);

        searchDaoConfig = daoConfigMap.get(SearchDao.class).clone();
        searchDaoConfig.initIdentityScope(type);

        historyDaoConfig = daoConfigMap.get(HistoryDao.class).clone();
        historyDaoConfig.initIdentityScope(type);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        imagesDaoConfig = daoConfigMap.get(ImagesDao.class).clone();
        imagesDaoConfig.initIdentityScope(type);

        rootFileDaoConfig = daoConfigMap.get(RootFileDao.class).clone();
        rootFileDaoConfig.initIdentityScope(type);

        docsInfoDaoConfig = daoConfigMap.get(DocsInfoDao.class).clone();
        docsInfoDaoConfig.initIdentityScope(type);

        // Built only after every config has its scope, since each DAO reads its config when it is
        // created.
        docsDao = new DocsDao(docsDaoConfig, this);
        fileDao = new FileDao(fileDaoConfig, this);
        folderDao = new FolderDao(folderDaoConfig, this);
        searchDao = new SearchDao(searchDaoConfig, this);
        historyDao = new HistoryDao(historyDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);
        imagesDao = new ImagesDao(imagesDaoConfig, this);
        rootFileDao = new RootFileDao(rootFileDaoConfig, this);
        docsInfoDao = new DocsInfoDao(docsInfoDaoConfig, this);

        // Maps entity class to DAO so the session's generic calls, such as insert(entity) or
        // load(Docs.class, key), find the right DAO; File here is this package's entity, not
        // java.io.File.
        registerDao(Docs.class, docsDao);
        registerDao(File.class, fileDao);
        registerDao(Folder.class, folderDao);
        registerDao(Search.class, searchDao);
        registerDao(History.class, historyDao);
        registerDao(User.class, userDao);
        registerDao(Images.class, imagesDao);
        registerDao(RootFile.class, rootFileDao);
        registerDao(DocsInfo.class, docsInfoDao);
    }

    /**
     * Each getter returns the same DAO instance for the life of the session.
     */
    public DocsDao getDocsDao() {
        return docsDao;
    }

    public FileDao getFileDao() {
        return fileDao;
    }

    public FolderDao getFolderDao() {
        return folderDao;
    }

    public SearchDao getSearchDao() {
        return searchDao;
    }

    public HistoryDao getHistoryDao() {
        return historyDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public ImagesDao getImagesDao() {
        return imagesDao;
    }

    public RootFileDao getRootFileDao() {
        return rootFileDao;
    }

    public DocsInfoDao getDocsInfoDao() {
        return docsInfoDao;
    }

}
