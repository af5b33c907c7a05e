// Stand-in for the longtu base library's FileUtils (not served by any registry): only the members this app calls.
package com.longtu.base.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class FileUtils {

    public static boolean isFileExist(String filePath) {
        if (StringUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        return file.exists() && file.isFile();
    }

    public static boolean isFolderExist(String directoryPath) {
        if (StringUtils.isEmpty(directoryPath)) {
            return false;
        }
        File dire = new File(directoryPath);
        return dire.exists() && dire.isDirectory();
    }

    /**
     * Creates the folders of the part of filePath up to its last '/', so "a/b/" and "a/b/c.txt"
     * both create a/b.
     */
    public static boolean makeFolders(String filePath) {
        String folderName = getFolderName(filePath);
        if (StringUtils.isEmpty(folderName)) {
            return false;
        }
        File folder = new File(folderName);
        return (folder.exists() && folder.isDirectory()) || folder.mkdirs();
    }

    public static boolean makeDirs(String filePath) {
        return makeFolders(filePath);
    }

    /**
     * Copies the bytes of sourceFilePath to destFilePath, replacing it.
     */
    public static boolean copyFile(String sourceFilePath, String destFilePath) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(sourceFilePath);
            makeFolders(destFilePath);
            out = new FileOutputStream(destFilePath, false);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            close(in);
            close(out);
        }
    }

    public static boolean deleteFile(String path) {
        if (StringUtils.isEmpty(path)) {
            return true;
        }
        File file = new File(path);
        if (!file.exists()) {
            return true;
        }
        return file.delete();
    }

    /**
     * The whole file as text, or null when there is no file at filePath.
     */
    public static StringBuilder readFile(String filePath, String charsetName) {
        File file = new File(filePath);
        if (!file.isFile()) {
            return null;
        }
        StringBuilder fileContent = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), charsetName));
            char[] buffer = new char[8192];
            int n;
            while ((n = reader.read(buffer)) != -1) {
                fileContent.append(buffer, 0, n);
            }
            return fileContent;
        } catch (IOException e) {
            throw new RuntimeException("IOException occurred. ", e);
        } finally {
            close(reader);
        }
    }

    /**
     * Writes content (UTF-8) to filePath, creating the parent folders first.
     */
    public static boolean writeFile(String filePath, String content, boolean append) {
        if (StringUtils.isEmpty(content)) {
            return false;
        }
        Writer writer = null;
        try {
            makeFolders(filePath);
            writer = new OutputStreamWriter(new FileOutputStream(filePath, append), "UTF-8");
            writer.write(content);
            writer.flush();
            return true;
        } catch (IOException e) {
            throw new RuntimeException("IOException occurred. ", e);
        } finally {
            close(writer);
        }
    }

    /**
     * The extension without the dot, or "" when the file name has none.
     */
    public static String getFileExtension(String filePath) {
        if (StringUtils.isEmpty(filePath)) {
            return "";
        }
        int extenPosi = filePath.lastIndexOf('.');
        int filePosi = filePath.lastIndexOf(File.separatorChar);
        if (extenPosi == -1 || filePosi >= extenPosi) {
            return "";
        }
        return filePath.substring(extenPosi + 1);
    }

    private static String getFolderName(String filePath) {
        if (StringUtils.isEmpty(filePath)) {
            return filePath;
        }
        int filePosi = filePath.lastIndexOf(File.separatorChar);
        return (filePosi == -1) ? "" : filePath.substring(0, filePosi);
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }
}
