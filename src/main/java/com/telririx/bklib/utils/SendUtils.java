/*
 * Shares one file with other apps through a content Uri, with a MIME type guessed from the file's
 * extension.
 */
package com.telririx.bklib.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;

public class SendUtils {

    /**
     * Opens the system share sheet for one file, through the app's FileProvider
     * (authority: package name + ".file.provider").
     */
    public static void shareMultiSingle(File file, Activity activity) {
        // getUriForFile throws IllegalArgumentException unless the authority matches a declared
        // FileProvider and the file lies under its configured paths.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".file.provider", file);
        String type = null;
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        if (dot >= 0) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type != null ? type : "*/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, "分享"));
    }
}
