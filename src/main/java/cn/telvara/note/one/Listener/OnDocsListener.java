package cn.telvara.note.one.Listener;

/**
 * Editor toolbar (DocFooter), heading size (FontSize) and image source (DocImages) actions.
 */
public interface OnDocsListener {

    void setIconTaskList();

    void setIcon_H();

    void setIcon_B();

    void setIcon_I();

    void setIcon_U();

    void setIcon_S();

    void setIcon_Picture();

    void setIcon_Orderly();

    void setIcon_Disorder();

    void setIcon_Forward();

    void setIcon_Backward();

    void setH1();

    void setH2();

    void setH3();

    void setWord();

    void setCamera();

    void setAlbum();
}
