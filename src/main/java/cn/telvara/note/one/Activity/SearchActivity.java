/*
 * Lets the user search notes by keyword, showing a locally stored history of past keywords that
 * narrows as they type. Two lists work together: listAllSearchRecords mirrors the history loaded
 * through DaoManager, and listSearchRecords is the filtered subset shown by the adapter, rebuilt
 * in place and followed by notifyDataSetChanged. A search submitted from the keyboard or the
 * onSearch callback saves the keyword and opens SearchResultActivity with keyWord and the folderId
 * this screen was started with; tapping a history row opens it without saving. A footer row clears
 * the whole history, while onClear deletes one entry from the database and both lists.
 */
package cn.telvara.note.one.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.telvara.note.one.Adapter.SearchRecordAdapter;
import cn.telvara.note.one.Listener.OnSearchClearListener;
import cn.telvara.note.one.Listener.OnSearchListener;
import cn.telvara.note.one.R;
import cn.telvara.note.one.Sqlite.DaoManager;
import cn.telvara.note.one.Sqlite.Search;

import com.longtu.base.util.StringUtils;
import com.longtu.base.util.ToastUtils;
import com.telririx.bklib.activity.BaseEventActivity;
import com.telririx.bklib.flyn.StatusBarUtil;
import com.telririx.bklib.view.ClearEditText;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseEventActivity implements OnSearchClearListener, OnSearchListener, AdapterView.OnItemClickListener {

    /**
     * 返回
     */
    private ImageButton ibtnBack;
    /**
     * 搜索记录
     */
    private ListView lvSearchs;
    /**
     * 空白
     */
    private LinearLayout llEmpty;
    /**
     * 搜索输入框
     */
    private ClearEditText clearEditText;
    /**
     * 清空按钮
     */
    private RelativeLayout rlClear;

    /**
     * 全部搜索记录
     */
    private List<Search> listAllSearchRecords;
    /**
     * 搜索结果记录
     */
    private List<Search> listSearchRecords;
    /**
     * 搜索记录适配器
     */
    private SearchRecordAdapter searchRecordAdapter;
    /**
     * 数据库操作
     */
    private DaoManager daoManager;
    /**
     * Footer row holding the clear-all button; it sits after the last record in the ListView, so
     * its position equals listSearchRecords.size().
     */
    private View footerView;
    /**
     * Folder that results are scoped to; it stays 0 when the launching intent has no folderId
     * extra, and it is forwarded unchanged to every result page.
     */
    private long folderId = 0;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_search);
    }

    @Override
    public void initViews() {
        StatusBarUtil.setStatusBarLightMode(this, Color.WHITE);
        ibtnBack = (ImageButton) findViewById(R.id.ibtnBack);
        lvSearchs = (ListView) findViewById(R.id.lvSearchs);
        llEmpty = (LinearLayout) findViewById(R.id.llEmpty);
        clearEditText = (ClearEditText) findViewById(R.id.etSearch);

        footerView = LayoutInflater.from(this).inflate(R.layout.search_clear_btn, null);
        rlClear = (RelativeLayout) footerView.findViewById(R.id.rlClear);
        // The footer is attached here, before initDatas sets the adapter on the list.
        lvSearchs.addFooterView(footerView);
    }

    @Override
    public void initDatas() {
        folderId = getIntent().getLongExtra("folderId",0);
        daoManager = DaoManager.getInstance(this);
        listAllSearchRecords = daoManager.getSearchRecord(0);
        listSearchRecords = new ArrayList<>();
        // A null or empty result is replaced by an empty list, so later filtering, clear-all and
        // onClear loops never dereference null.
        if (listAllSearchRecords != null && listAllSearchRecords.size() > 0) {
            listSearchRecords.addAll(listAllSearchRecords);
            llEmpty.setVisibility(View.GONE);
        } else {
            listAllSearchRecords = new ArrayList<>();
            llEmpty.setVisibility(View.VISIBLE);
        }
        // The adapter is given listSearchRecords once; the rest of the class changes that list's
        // contents with clear, add and remove instead of assigning a new list, then notifies the
        // adapter.
        searchRecordAdapter = new SearchRecordAdapter(listSearchRecords, this);
        lvSearchs.setAdapter(searchRecordAdapter);

    }

    @Override
    public void setDatas() {

    }

    @Override
    public void setListener() {
        //设置搜索键
        clearEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // The search IME action and plain text input give the keyboard a search key, which
        // onEditorAction below handles the same way as Enter.
        clearEditText.setInputType(EditorInfo.TYPE_CLASS_TEXT);
        clearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //输入框单词改变监听，刷新下方搜索联想数据
                llEmpty.setVisibility(View.GONE);
                // 按关键字筛选搜索记录
                if (!StringUtils.isEmpty(s.toString())) {
                    // Non-empty text filters the history, and empty text restores all of it; for
                    // example, deleting the last character shows every saved keyword again.
                    setSearchRecords(s.toString());
                } else {
                    listSearchRecords.clear();
                    listSearchRecords.addAll(listAllSearchRecords);
                }
                // 刷新一次
                if(listSearchRecords.size() == 0){
                    // The empty view was hidden at the start of this callback, so it reappears
                    // only when no record matches.
                    llEmpty.setVisibility(View.VISIBLE);
                }
                searchRecordAdapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

        clearEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
                //虚拟键盘回车监听后，添加到数据库搜索记录中，刷新下方搜索联想数据，然后跳转至返回结果页面
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (!StringUtils.isEmpty(clearEditText.getText().toString())) {
                        // A non-null result means the keyword was stored, so the history is
                        // reloaded and onInput refilters it against the submitted text; on null
                        // the lists stay as they were, but the result page still opens.
                        if (daoManager.addSearckKeyWord(v.getText().toString(), 0) != null) {
                            listAllSearchRecords = daoManager.getSearchRecord(0);
                            listSearchRecords.clear();
                            if (listAllSearchRecords != null && listAllSearchRecords.size() > 0) {
                                listSearchRecords.addAll(listAllSearchRecords);
                            }
                            onInput(v.getText().toString());
                        }

                        intent = new Intent(SearchActivity.this, SearchResultActivity.class);
                        intent.putExtra("keyWord", v.getText().toString());
                        intent.putExtra("folderId",folderId);
                        Jump(intent);
                    } else {
                        ToastUtils.show(SearchActivity.this, "搜索关键字不能为空！");
                    }
                    // Both branches return false, leaving the editor action unconsumed.
                    return false;
                }

                return false;
            }
        });

        ibtnBack.setOnClickListener(this);
        lvSearchs.setOnItemClickListener(this);
        rlClear.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtnBack://返回按钮
                finish();
                break;
            case R.id.rlClear:
                // Each record is deleted by its ID one at a time, then both in-memory lists are
                // emptied so the screen and the database agree.
                for (Search search : listAllSearchRecords) {
                    daoManager.delSearchRecord(search.getID());
                }
                listAllSearchRecords.clear();
                listSearchRecords.clear();
                searchRecordAdapter.notifyDataSetChanged();
                llEmpty.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 设置匹配到的搜索记录
     *
     * @param key
     */
    private void setSearchRecords(String key) {
        // Case-sensitive substring match through indexOf: key "ab" keeps "xabc" and "ab" but drops
        // "AB" and "a b", and kept records stay in the order of the full history.
        int size = listAllSearchRecords.size();
        listSearchRecords.clear();
        for (int i = 0; i < size; i++) {
            if (listAllSearchRecords.get(i).getKeyWord().indexOf(key) > -1) {
                listSearchRecords.add(listAllSearchRecords.get(i));
            }
        }
    }

    @Override
    public void onInput(String search) {
        /**
         * 搜索输入框输入内容回调
         */
        llEmpty.setVisibility(View.GONE);
        if (!StringUtils.isEmpty(search)) {
            setSearchRecords(search);
        } else {
            listSearchRecords.clear();
            listSearchRecords.addAll(listAllSearchRecords);
        }
        if(listSearchRecords.size() == 0){
            llEmpty.setVisibility(View.VISIBLE);
        }
        searchRecordAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClear(int position) {
        /**
         * 搜索记录单个关键字删除回调
         */
        daoManager.delSearchRecord(listSearchRecords.get(position).getID());
        // The entry at position in the filtered list is found by ID in the full history and
        // removed there too; the filtered list is trimmed only afterwards, because this loop still
        // reads its entry at position.
        int size = listAllSearchRecords.size();
        for (int j = 0; j < size; j++) {
            if (listAllSearchRecords.get(j).getID() == listSearchRecords.get(position).getID()) {
                listAllSearchRecords.remove(j);
                break;
            }
        }
        listSearchRecords.remove(position);
        searchRecordAdapter.notifyDataSetChanged();
        if(listSearchRecords.size() == 0){
            llEmpty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSearch(String keyWord) {
        /**
         * 搜索回调
         */
        if (daoManager.addSearckKeyWord(keyWord, 0) != null) {
            // The reloaded history is appended to the current filtered list, but onInput below
            // clears and rebuilds that list from keyWord, so the rows shown end up matching
            // keyWord.
            listAllSearchRecords = daoManager.getSearchRecord(0);
            if (listAllSearchRecords != null && listAllSearchRecords.size() > 0) {
                listSearchRecords.addAll(listAllSearchRecords);
                searchRecordAdapter.notifyDataSetChanged();
            }
            onInput(keyWord);
        }
        intent = new Intent(SearchActivity.this, SearchResultActivity.class);
        intent.putExtra("keyWord", keyWord);
        intent.putExtra("folderId",folderId);
        Jump(intent);
    }

    @Override
    public void onBack() {
        // The listener's back callback closes this screen just as the back button does.
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        /**
         * 搜索列表item点击
         */
        //搜索记录列表点击跳转到搜索结果页面
        if (position < listSearchRecords.size()) {
            // The position check skips the footer row, whose position equals
            // listSearchRecords.size(), so a tap on the footer never opens a result page.
            intent = new Intent(SearchActivity.this, SearchResultActivity.class);
            intent.putExtra("keyWord", listSearchRecords.get(position).getKeyWord());
            intent.putExtra("folderId",folderId);
            Jump(intent);
        }

    }
}
