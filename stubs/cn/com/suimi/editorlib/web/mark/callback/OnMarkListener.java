// Stand-in for the editor library's command interface (not served by any registry): only the members this app implements.
package cn.com.suimi.editorlib.web.mark.callback;

/**
 * Editor commands, implemented by the app's editor screen.
 */
public interface OnMarkListener {

    void loadScript(String url);

    void create(String publicKey, String json, String filePath, String filename);

    void setMarkdown(String markdown, int preserveParagraph);

    void setHTML(String html, int preserveParagraph);

    void setBold();

    void setItalic();

    void setIndent();

    void setOutdent();

    void setUnderline();

    void setStrike();

    void setOrderedList();

    void setUnorderedList();

    void setTaskList();

    void setBlockQuote();

    void insertText(String text);

    void insertImage(String location, String altText);

    void insertTable(int columns, int rows);

    void getMarkdown();

    void getHTML();

    void getJSON();

    void getTEXT();

    void getIMGS();

    void save(String contentType, String json, String filePath);

    void setFontSize(int fontSize);

    void undo();

    void redo();

    void destroy();

    void loadJs(String url, String tag);

    void setLink(String url, String title);

    void setCode();

    void setCodeBlock();

    void setPlaceholder(String placeholder);

    void setHeight(int height);

    void setJustify(String alignment);

    void setBackgroundColor(String color);

    void setFontColor(String color);

    void blur();

    void focus();

    void setLine();
}
