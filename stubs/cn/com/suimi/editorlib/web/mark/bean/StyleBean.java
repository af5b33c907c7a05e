// Stand-in for the editor library's style entry (not served by any registry): the app uses the type only.
package cn.com.suimi.editorlib.web.mark.bean;

public class StyleBean {
}
