// Stand-in for the editor library's callback receiver (not served by any registry): the members this app calls, plus the getter MarkWebView reads.
package cn.com.suimi.editorlib.web.mark.callback;

/**
 * One receiver per process. MarkWebView hands every editor answer to the listener set here
 * (the last one set wins; it is never cleared).
 */
public class MarkJsCallbackReceiver {
    private static final MarkJsCallbackReceiver INSTANCE = new MarkJsCallbackReceiver();

    private volatile OnMarkJsCallbackListener listener;

    private MarkJsCallbackReceiver() {
    }

    public static MarkJsCallbackReceiver create() {
        return INSTANCE;
    }

    public void setOnMarkJsCallbackListener(OnMarkJsCallbackListener listener) {
        this.listener = listener;
    }

    public OnMarkJsCallbackListener getOnMarkJsCallbackListener() {
        return listener;
    }
}
