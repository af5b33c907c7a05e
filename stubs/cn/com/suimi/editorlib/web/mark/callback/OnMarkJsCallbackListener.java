// Stand-in for the editor library's editor-to-app callbacks (not served by any registry): only the members this app implements.
package cn.com.suimi.editorlib.web.mark.callback;

import java.util.List;

import cn.com.suimi.editorlib.web.mark.bean.JsUrlBean;
import cn.com.suimi.editorlib.web.mark.bean.SaveDataBean;
import cn.com.suimi.editorlib.web.mark.bean.StyleBean;

/**
 * Answers from MarkWebView, delivered on the main thread through MarkJsCallbackReceiver.
 */
public interface OnMarkJsCallbackListener {

    void OnLoadjsed(JsUrlBean jsUrlBean);

    void OnLoaded(boolean loaded);

    void OnMarkData(String s);

    void OnHtmlData(String s);

    void OnJsonData(String s);

    void OnTextData(String s);

    void OnSaveData(SaveDataBean saveDataBean);

    void OnMarkImgsData(String s);

    void OnMarkStyles(List<StyleBean> list);

    void OnMarkBlur(boolean blur);

    void OnMarkFocus(boolean focus);

    void OnWordsNumber(int i);
}
