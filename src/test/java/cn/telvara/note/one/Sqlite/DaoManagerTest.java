/*
 * Unit tests of DaoManager's database and file work, each on a fresh store: setUp starts it
 * through DaoTestSupport and keeps its session for direct queries and inserts, and tearDown resets
 * it. save() wraps updateDoc and polls until both docs_info and the doc's JSON hold the new data,
 * since they are written on a thread. The tests cover titles, export renames, search and
 * recycling, deletion of rows and files, search history limits and refresh, folder deletion and
 * versions.
 */
package cn.telvara.note.one.Sqlite;

import static cn.telvara.note.one.Sqlite.DaoTestSupport.await;
import static cn.telvara.note.one.Sqlite.DaoTestSupport.docFile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telririx.bklib.bean.SearchResultBean;
import com.telririx.bklib.events.DocData;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DaoManagerTest {

    private DaoManager dm;
    /**
     * Used for queries and inserts that DaoManager does not expose, such as history counts and
     * seeding search rows.
     */
    private DaoSession session;

    @Before
    public void setUp() throws Exception {
        dm = DaoTestSupport.start();
        session = DaoTestSupport.session(dm);
    }

    @After
    public void tearDown() throws Exception {
        DaoTestSupport.reset();
    }

    private static DocData data(String html, String text, String title) {
        DocData data = new DocData();
        data.setHtml(html);
        data.setText(text);
        data.setTitle(title);
        return data;
    }

    /** updateDoc writes docs_info and the JSON on a thread: wait until both hold this data. */
    private void save(final long docId, String html, String text, String title) throws Exception {
        dm.updateDoc(docId, data(html, text, title), true);
        final File file = dm.getFile(dm.getDoc(docId).getFileId());
        // Both must match: docs_info's describe equals the text and the JSON read back equals the
        // html.
        await("docs_info and JSON of doc " + docId, () -> dm.getDocsInfo(docId) != null
                && text.equals(dm.getDocsInfo(docId).getDescribe()) && html.equals(dm.readFileJson(file)));
    }

    private long historyCount(long docId) {
        return session.getHistoryDao().queryBuilder().where(HistoryDao.Properties.DocId.eq(docId)).count();
    }

    @Test
    public void createAndUpdateDocWriteInfoJsonAndTitle() throws Exception {
        // An empty title marks the doc NOTITLE.
        long untitled = dm.createDoc("", DaoManager.DEFALUTFOLDER, 3);
        assertEquals(DaoManager.NOTITLE, dm.getDoc(untitled).getIsTitle());
        save(untitled, "<p>hello</p>", "hello", "");
        // Saved with an empty data title, it gets a generated title starting 文档 and the YESSAVE
        // status.
        assertTrue(dm.getDoc(untitled).getTitle().startsWith("文档"));
        assertEquals(DaoManager.YESSAVE, dm.getDoc(untitled).getStatus());

        long fromData = dm.createDoc("", DaoManager.DEFALUTFOLDER, 3);
        save(fromData, "<h1>Plan</h1>", "Plan", "Plan");
        assertEquals("Plan", dm.getDoc(fromData).getTitle());

        long named = dm.createDoc("Fixed", DaoManager.DEFALUTFOLDER, 3);
        // A title given at creation wins over the title in the saved data.
        save(named, "<p>x</p>", "x", "Other");
        assertEquals("Fixed", dm.getDoc(named).getTitle());
    }

    @Test
    public void saveDocsTitleKeepsTitlesUniqueAndRenamesExport() throws Exception {
        long first = dm.createDoc("Plan", DaoManager.DEFALUTFOLDER, 3);
        long sameGroup = dm.createDoc("", DaoManager.DEFALUTFOLDER, 4);
        long otherGroup = dm.createDoc("", DaoManager.DEFALUTFOLDER, 1);

        dm.saveDocsTitle(sameGroup, "Plan");
        // Per this test, docs created with 3 and 4 share one title scope while 1 does not: the 4
        // doc's clashing title is changed, the 1 doc's is kept.
        dm.saveDocsTitle(otherGroup, "Plan");
        String renamed = dm.getDoc(sameGroup).getTitle();
        // The clash is settled with a title that starts "Plan" but is not "Plan".
        assertTrue(renamed, renamed.startsWith("Plan") && !renamed.equals("Plan"));
        assertEquals(DaoManager.YESTITLE, dm.getDoc(sameGroup).getIsTitle());
        assertEquals("Plan", dm.getDoc(otherGroup).getTitle());

        Path oldExport = docFile("file/Plan.docx");
        DaoTestSupport.write(oldExport, "word");
        dm.saveDocsTitle(first, "Report");
        assertEquals("Report", dm.getDoc(first).getTitle());
        assertFalse(Files.exists(oldExport));
        // Renaming moves the export under the new title and keeps its content.
        assertEquals("word", new String(Files.readAllBytes(docFile("file/Report.docx")), "UTF-8"));

        // the title it already has is kept as it is, with its export
        dm.saveDocsTitle(first, "Report");
        // Setting the same title again changes nothing and keeps the export.
        assertEquals("Report", dm.getDoc(first).getTitle());
        assertTrue(Files.exists(docFile("file/Report.docx")));
    }

    @Test
    public void recycledDocLeavesSearchResults() throws Exception {
        long id = dm.createDoc("Groceries", DaoManager.DEFALUTFOLDER, 3);
        // docs_info written directly, so search has text without a save.
        dm.createDocsInfo(id, "milk and eggs");
        List<SearchResultBean> found = dm.searchDocs(0, "milk");
        assertEquals(1, found.size());
        assertEquals(id, found.get(0).getID());
        assertEquals("Groceries", found.get(0).getTitle());
        // Type 1 searches titles, where "Grocer" matches part of "Groceries"; type 0 searches the
        // text.
        assertEquals(1, dm.searchDocs(1, "Grocer").size());

        dm.recycleDoc(id);

        assertEquals(DaoManager.RECYCLEFOLDER, dm.getDoc(id).getFolderId());
        assertTrue(dm.searchDocs(0, "milk").isEmpty());
        // Recycling moves the doc to the recycle folder and drops it from both search types.
        assertTrue(dm.searchDocs(1, "Grocer").isEmpty());
    }

    @Test
    public void deleteDocRemovesRowsAndFiles() throws Exception {
        long id = dm.createDoc("Gone", DaoManager.DEFALUTFOLDER, 3);
        save(id, "<p>a</p>", "a", "");
        // One version, whose own file record and history JSON must also go on delete.
        dm.saveHistoryDoc(dm.getDoc(id));
        History history = session.getHistoryDao().queryBuilder().where(HistoryDao.Properties.DocId.eq(id)).unique();
        Long fileId = dm.getDoc(id).getFileId();
        final Path json = docFile("json/" + dm.getFile(fileId).getFileName());
        final Path historyJson = docFile("history_json/" + history.getFile().getFileName());
        final Path export = docFile("file/Gone.docx");
        DaoTestSupport.write(export, "word");
        assertTrue(Files.exists(json) && Files.exists(historyJson));

        dm.deleteDoc(Collections.singletonList(id));

        assertNull(dm.getDoc(id));
        assertNull(dm.getDocsInfo(id));
        assertNull(dm.getFile(fileId));
        assertNull(dm.getFile(history.getFileId()));
        // Rows are gone as soon as deleteDoc returns, while the files are deleted later, hence the
        // await.
        assertEquals(0, historyCount(id));
        await("files of the deleted doc", () -> !Files.exists(json) && !Files.exists(historyJson) && !Files.exists(export));
    }

    @Test
    public void searchRecordKeepsNewest15OfItsType() throws Exception {
        for (int i = 1; i <= 20; i++) {
            // Twenty type-0 keywords with create times 1001 to 1020, so k20 is newest.
            session.getSearchDao().insert(new Search(null, "k" + i, 0, 1000 + i));
        }
        session.getSearchDao().insert(new Search(null, "other", 1, 1));

        List<Search> list = dm.getSearchRecord(0);

        // Only the 15 newest are kept: k20 first down to k6, since 20 - 15 + 1 = 6.
        assertEquals(15, list.size());
        assertEquals("k20", list.get(0).getKeyWord());
        assertEquals("k6", list.get(14).getKeyWord());
        SearchDao dao = session.getSearchDao();
        assertEquals(15, dao.queryBuilder().where(SearchDao.Properties.Type.eq(0)).count());
        // The table is trimmed to 15 rows for type 0, and the type 1 row is untouched.
        assertEquals(1, dao.queryBuilder().where(SearchDao.Properties.Type.eq(1)).count());
    }

    @Test
    public void addSearchKeyWordRefreshesAnExistingKeyword() throws Exception {
        session.getSearchDao().insert(new Search(null, "milk", 0, 5));
        session.getSearchDao().insert(new Search(null, "bread", 0, 10));

        // Searching an existing keyword again updates its row instead of adding one.
        Search milk = dm.addSearckKeyWord("milk", 0);

        List<Search> list = dm.getSearchRecord(0);
        assertEquals(2, list.size());
        assertEquals("milk", list.get(0).getKeyWord());
        assertEquals(milk.getID(), list.get(0).getID());
        // The refreshed time is later than bread's 10, so milk sorts first.
        assertTrue(milk.getCreateTime() > 10);
        // The same word under another type gets a row of its own.
        assertNotEquals(milk.getID(), dm.addSearckKeyWord("milk", 1).getID());
    }

    @Test
    public void delFolderRefusesAFolderWithNotes() throws Exception {
        long folderId = dm.createFolder("Work").getID();
        long docId = dm.createDoc("note", folderId, 3);

        // A folder still holding a note is refused and stays.
        assertFalse(dm.delFolder(folderId));
        assertNotNull(dm.getFolder(folderId));

        dm.updateDocFolder(docId, DaoManager.DEFALUTFOLDER);
        // Once the note moves to the default folder, the folder can be deleted.
        assertTrue(dm.delFolder(folderId));
        assertNull(dm.getFolder(folderId));
    }

    @Test
    public void saveHistoryDocRecordsOnlyChangedData() throws Exception {
        long id = dm.createDoc("", DaoManager.DEFALUTFOLDER, 3);
        save(id, "<p>v1</p>", "v1", "");

        dm.saveHistoryDoc(dm.getDoc(id));
        // A second save with unchanged data adds no version.
        dm.saveHistoryDoc(dm.getDoc(id));
        assertEquals(1, historyCount(id));

        save(id, "<p>v2</p>", "v2", "");
        // Changed data adds a version.
        dm.saveHistoryDoc(dm.getDoc(id));
        assertEquals(2, historyCount(id));

        long noHistoryType = dm.createDoc("", DaoManager.DEFALUTFOLDER, 4);
        save(noHistoryType, "<p>t</p>", "t", "");
        dm.saveHistoryDoc(dm.getDoc(noHistoryType));
        // A doc created with 4 keeps no versions at all.
        assertEquals(0, historyCount(noHistoryType));
    }
}
