/*
 * Three editor strings, html, text and title, each readable and writable; BaseEventActivity hands
 * the instance from a DocEventMsg to SaveData.
 */
package com.telririx.bklib.events;

/**
 * Editor content carried by a DocEventMsg (type 8001).
 */
public class DocData {

    private String html;
    private String text;
    private String title;

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
