// Stand-in for the editor library's script-load result (not served by any registry): only the members this app calls.
package cn.com.suimi.editorlib.web.mark.bean;

/**
 * Answer to MarkWebView.loadScript: the script path as tag, and whether that file exists.
 */
public class JsUrlBean {
    private final String tag;
    private final boolean loaded;

    public JsUrlBean(String tag, boolean loaded) {
        this.tag = tag;
        this.loaded = loaded;
    }

    public String getTag() {
        return tag;
    }

    public boolean isLoaded() {
        return loaded;
    }
}
