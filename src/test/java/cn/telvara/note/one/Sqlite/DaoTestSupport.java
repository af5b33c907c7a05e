/*
 * Helpers for the data-layer tests: start() and reset() hand over to TestApp's per-test setup and
 * teardown, session() reads DaoManager's private session field by reflection, await() polls a
 * condition every 20 ms and fails the test after ten seconds, and docFile() and write() build and
 * create files under DaoManager's document folder.
 */
package cn.telvara.note.one.Sqlite;

import static org.junit.Assert.fail;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import cn.telvara.note.one.TestApp;

/**
 * Data-layer test helpers; the per-test reset is TestApp's.
 */
public final class DaoTestSupport {

    private DaoTestSupport() {
    }

    static DaoManager start() throws Exception {
        return TestApp.fresh();
    }

    static void reset() throws Exception {
        TestApp.reset();
    }

    public static DaoSession session(DaoManager dm) throws Exception {
        return (DaoSession) field(dm, "mDaoSession");
    }

    /** Waits for DaoManager's background threads (JSON writes, file deletes). */
    static void await(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out: " + what);
            Thread.sleep(20);
        }
    }

    static Path docFile(String relative) {
        return Paths.get(DaoManager.docPath, relative);
    }

    static void write(Path path, String text) throws IOException {
        // Creating the parent folders first lets a test place a file at any depth below docPath.
        Files.createDirectories(path.getParent());
        Files.write(path, text.getBytes("UTF-8"));
    }

    private static Object field(DaoManager dm, String name) throws Exception {
        Field f = DaoManager.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(dm);
    }
}
