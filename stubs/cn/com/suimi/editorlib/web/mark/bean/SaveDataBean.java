// Stand-in for the editor library's export result (not served by any registry): only the members this app calls.
package cn.com.suimi.editorlib.web.mark.bean;

/**
 * Answer to MarkWebView.save: the requested content type and the exported value (for "msword",
 * the .docx bytes as plain base64).
 */
public class SaveDataBean {
    private final String contentType;
    private final String value;

    public SaveDataBean(String contentType, String value) {
        this.contentType = contentType;
        this.value = value;
    }

    public String getContentType() {
        return contentType;
    }

    public String getValue() {
        return value;
    }
}
