/*
 * Builds the look of the picture selector library from this app's and the lib module's colour,
 * drawable and string resources, resolved through the given Context. It fills a title bar style, a
 * bottom navigation bar style and a main list style, then attaches all three to one
 * PictureSelectorStyle that is returned. Each call creates new style objects.
 */
package cn.com.jalranix.note.config;

import android.content.Context;

import androidx.core.content.ContextCompat;

import cn.telvara.note.one.R;

import com.luck.picture.lib.style.BottomNavBarStyle;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.luck.picture.lib.style.SelectMainStyle;
import com.luck.picture.lib.style.TitleBarStyle;

public class PictureSelectorStyleConfig {

    /**
     * The context must be non-null, because every colour and the select text are looked up through
     * it when this runs. Resource ids come from two R classes: the app's own R and
     * cn.com.jalranix.lib.R.
     */
    public static PictureSelectorStyle getPictureSelectorStyle(Context context){
        PictureSelectorStyle selectorStyle = new PictureSelectorStyle();

        //标题栏
        TitleBarStyle titleBarStyle = new TitleBarStyle();
        titleBarStyle.setTitleBackgroundColor(ContextCompat.getColor(context, R.color.white));
        titleBarStyle.setTitleDrawableRightResource(R.mipmap.icon_orange_down_arrow);
        titleBarStyle.setTitleLeftBackResource(cn.com.jalranix.lib.R.drawable.ps_ic_black_back);
        titleBarStyle.setTitleTextColor(ContextCompat.getColor(context, R.color.themeBlack));
        titleBarStyle.setTitleCancelTextColor(ContextCompat.getColor(context, R.color.themeTopRight));
        titleBarStyle.setDisplayTitleBarLine(true);

        //底部栏
        BottomNavBarStyle bottomBarStyle = new BottomNavBarStyle();
        bottomBarStyle.setBottomNarBarBackgroundColor(ContextCompat.getColor(context, cn.com.jalranix.lib.R.color.appBackground));
        bottomBarStyle.setBottomPreviewSelectTextColor(ContextCompat.getColor(context, R.color.themeTopRight));
        bottomBarStyle.setBottomPreviewNormalTextColor(ContextCompat.getColor(context, cn.com.jalranix.lib.R.color.ps_color_9b));
        // This sets the preview-selected text colour a second time, so themeDarkYellow replaces
        // the themeTopRight value set just above and is the one in effect.
        bottomBarStyle.setBottomPreviewSelectTextColor(ContextCompat.getColor(context, R.color.themeDarkYellow));
        bottomBarStyle.setCompleteCountTips(false);
        bottomBarStyle.setBottomEditorTextColor(ContextCompat.getColor(context, R.color.themeTopRight));
        bottomBarStyle.setBottomOriginalTextColor(ContextCompat.getColor(context, R.color.themeTopRight));

        //主界面
        SelectMainStyle selectMainStyle = new SelectMainStyle();
        selectMainStyle.setStatusBarColor(ContextCompat.getColor(context, R.color.white));
        selectMainStyle.setDarkStatusBarBlack(true);
        selectMainStyle.setSelectNormalTextColor(ContextCompat.getColor(context, cn.com.jalranix.lib.R.color.ps_color_9b));
        selectMainStyle.setSelectTextColor(ContextCompat.getColor(context, R.color.themeDarkYellow));
        selectMainStyle.setPreviewSelectBackground(R.drawable.white_preview_selector);
        selectMainStyle.setSelectBackground(cn.com.jalranix.lib.R.drawable.ps_checkbox_selector);
        selectMainStyle.setSelectText(context.getString(cn.com.jalranix.lib.R.string.ps_done_front_num));
        selectMainStyle.setMainListBackgroundColor(ContextCompat.getColor(context, R.color.white));

        // The three sub-styles are attached only here, after all of their setters have run.
        selectorStyle.setTitleBarStyle(titleBarStyle);
        selectorStyle.setBottomBarStyle(bottomBarStyle);
        selectorStyle.setSelectMainStyle(selectMainStyle);
        return selectorStyle;
    }
}
