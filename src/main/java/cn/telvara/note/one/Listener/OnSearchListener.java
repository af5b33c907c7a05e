package cn.telvara.note.one.Listener;

/**
 * Search input, search and back of the search screen.
 */
public interface OnSearchListener {

    void onInput(String search);

    void onSearch(String keyWord);

    void onBack();
}
