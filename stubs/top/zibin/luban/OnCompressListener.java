// Stand-in for the Luban image compressor (not served by any registry): only the members this app calls.
package top.zibin.luban;

import java.io.File;

/**
 * Answered on the main thread, once per loaded file.
 */
public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
