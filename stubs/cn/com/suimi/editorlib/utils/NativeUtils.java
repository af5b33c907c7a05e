// Stand-in for the editor library's native key/signature helpers (not served by any registry): only the members this app calls.
package cn.com.suimi.editorlib.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Nothing checks either value: getPublicKey hands its argument back, getState is the lowercase
 * MD5 hex of the timestamp.
 */
public class NativeUtils {

    public static String getPublicKey(String key) {
        return key;
    }

    public static String getState(String timestamp) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(timestamp.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
