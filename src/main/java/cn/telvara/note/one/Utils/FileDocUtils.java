package cn.telvara.note.one.Utils;

import java.io.File;

/**
 * File helpers for exported docs.
 */
public class FileDocUtils {

    /**
     * Deletes a file, or a folder with everything in it. A missing path is left as it is.
     */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    deleteFile(f);
                }
            }
        }
        file.delete();
    }
}
