package com.prirenix.app000005.search;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.limxing.xlistview.view.XListView;
import com.prirenix.app000005.R;
import com.prirenix.app000005.bean.NovelRecItem;
import com.prirenix.app000005.common.OnNoRepeatClickListener;
import com.prirenix.app000005.common.api.ApiRequest;
import com.prirenix.app000005.common.callback.ApiCallback;
import com.prirenix.app000005.common.push.PushRouter;
import com.prirenix.app000005.common.uibase.BaseActivity;
import com.prirenix.app000005.common.utils.ImageLoader;
import com.prirenix.app000005.common.utils.PreferenceUtils;
import com.prirenix.app000005.common.widget.FourBookItemView;
import com.prirenix.app000005.widget.XFlowLayout;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchActivity extends BaseActivity implements TextWatcher, View.OnClickListener, XListView.a {
    public static String defaultKeyword = "";

    private String defaultHint = "请输入书名/作者名/主角名";

    private SearchResultAdapter resultAdapter;
    private LinearLayout auxLayout, noneLayout, recLayout;
    private XListView resultListView;
    private EditText keywordEdit;
    private TextView titleText;
    TextView authorText, nameText, tagText, introductionText, tagAuthorSeparator;
    private View clearButton, searchButton;
    ImageView audioImage, coverImage;
    private ImageView historyDeleteButton;
    private RelativeLayout historyLayout, novelView;
    private FourBookItemView fourBookView;
    private XFlowLayout historyFlowLayout;
    private ArrayList<String> history;

    private String currentKeyword = "";

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity);

        history = loadHistory();

        auxLayout = (LinearLayout) findViewById(R.id.ll_aux);
        noneLayout = (LinearLayout) findViewById(R.id.search_none);
        historyLayout = (RelativeLayout) findViewById(R.id.rl_history);
        historyDeleteButton = (ImageView) findViewById(R.id.iv_search_history_delete);
        historyDeleteButton.setOnClickListener(this);
        historyFlowLayout = (XFlowLayout) findViewById(R.id.fl_search_history);
        recLayout = (LinearLayout) findViewById(R.id.ll_search_rec);
        titleText = (TextView) findViewById(R.id.tv_title);
        fourBookView = (FourBookItemView) findViewById(R.id.four_item_view);
        novelView = (RelativeLayout) findViewById(R.id.novel_1_view);
        coverImage = (ImageView) findViewById(R.id.novel_cover_image_view);
        nameText = (TextView) findViewById(R.id.novel_name_text_view);
        tagText = (TextView) findViewById(R.id.novel_tag_text_view);
        tagAuthorSeparator = (TextView) findViewById(R.id.novel_tag_author_separator_view);
        authorText = (TextView) findViewById(R.id.novel_author_text_view);
        findViewById(R.id.novel_author_audio_separator_view).setVisibility(View.GONE);
        audioImage = (ImageView) findViewById(R.id.novel_audio_image_view);
        introductionText = (TextView) findViewById(R.id.novel_introduction_text_view);

        auxLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return false;
            }
        });

        findViewById(R.id.common_title_bar_left_button).setOnClickListener(this);
        keywordEdit = (EditText) findViewById(R.id.search_activity_keyword_edit_text);
        keywordEdit.setHint(TextUtils.isEmpty(defaultKeyword) ? defaultHint : defaultKeyword);
        keywordEdit.addTextChangedListener(this);
        clearButton = findViewById(R.id.search_activity_clear_button);
        clearButton.setOnClickListener(this);
        searchButton = findViewById(R.id.search_activity_search_button);
        searchButton.setOnClickListener(this);

        resultAdapter = new SearchResultAdapter(this);
        resultListView = (XListView) findViewById(R.id.search_result_list_view);
        resultListView.setAdapter(resultAdapter);
        resultListView.setPullRefreshEnable(false);
        resultListView.setPullLoadEnable(true);
        resultListView.setXListViewListener(this);
        
        keywordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener(){

            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    submitSearch();
                }
                return true;
            }
        });

        refreshHistory();
        loadRecommendations();
        showKeyboard();
    }

    private void showKeyboard() {
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager =
                        (InputMethodManager) SearchActivity.this.getSystemService(INPUT_METHOD_SERVICE);

                if (inputMethodManager != null && keywordEdit != null){
                    inputMethodManager.showSoftInput(keywordEdit, 2);
                }
            }
        }, 200L);
    }

    @Override
    public void onPause() {
        super.onPause();
        hideKeyboard();
    }

    private void loadRecommendations() {
        Map<String, String> options = new HashMap<>();
        options.put("page", "book_search");
        ApiRequest request = new ApiRequest("");
        request.send(options, new ApiCallback<NovelRecListResult>() {
            @Override
            public void onSuccess(@NonNull NovelRecListResult result) {
                if(result.items.size() > 0 && result.items.get(0).items.size() > 0){
                    SearchActivity.this.recLayout.setVisibility(View.VISIBLE);
                    final NovelRecItem item = result.items.get(0);
                    SearchActivity.this.titleText.setText(item.title);
                    if(item.template == 1){
                        novelView.setVisibility(View.VISIBLE);

                        SearchActivity.this.fourBookView.setVisibility(View.GONE);
                        SearchActivity.this.audioImage.setVisibility(View.GONE);
                        final NovelRecItem.NovelRecChildItem child = item.items.get(0);

                        ImageLoader.display(SearchActivity.this.coverImage, child.cover, R.drawable.common_image_not_loaded_70_90);
                        SearchActivity.this.nameText.setText(child.name);
                        SearchActivity.this.nameText.setMaxLines(1);
                        SearchActivity.this.tagText.setText(child.tag_name);
                        SearchActivity.this.authorText.setText(child.author);
                        SearchActivity.this.introductionText.setText(child.abs);

                        SearchActivity.this.novelView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                PushRouter.open(SearchActivity.this, child.link);
                            }
                        });
                    }else if(item.template == 2){
                        novelView.setVisibility(View.GONE);

                        SearchActivity.this.fourBookView.setVisibility(View.VISIBLE);
                        if(item.items.size() > 0){
                            final NovelRecItem.NovelRecChildItem child = item.items.get(0);
                            SearchActivity.this.fourBookView.setItem1(child.cover, child.link, child.name, "");
                        }
                        if(item.items.size() > 1){
                            final NovelRecItem.NovelRecChildItem child = item.items.get(1);
                            SearchActivity.this.fourBookView.setItem2(child.cover, child.link, child.name, "");
                        }
                        if(item.items.size() > 2){
                            final NovelRecItem.NovelRecChildItem child = item.items.get(2);
                            SearchActivity.this.fourBookView.setItem3(child.cover, child.link, child.name, "");
                        }
                        if(item.items.size() > 3){
                            final NovelRecItem.NovelRecChildItem child = item.items.get(3);
                            SearchActivity.this.fourBookView.setItem4(child.cover, child.link, child.name, "");
                        }
                    }else{
                        SearchActivity.this.recLayout.setVisibility(View.GONE);
                    }
                }else{
                    SearchActivity.this.recLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    private void refreshHistory() {
        auxLayout.setVisibility(View.VISIBLE);
        if (history.size() > 0) {
            historyLayout.setVisibility(View.VISIBLE);
            renderHistory(history);
        }
        else {
            historyLayout.setVisibility(View.GONE);
        }
    }

    private void showEmptyState() {
        auxLayout.setVisibility(View.VISIBLE);
        historyLayout.setVisibility(View.GONE);
        noneLayout.setVisibility(View.VISIBLE);
    }

    private void renderHistory(final List<String> keywords) {
        historyFlowLayout.removeAllViews();
        historyFlowLayout.setGravity(Gravity.TOP);
        XFlowLayout.LayoutParams params = new XFlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int hPadding = UIUtil.dip2px(this, 16);
        for (int i = 0; i < keywords.size(); ++i) {
            TextView view = new TextView(this);
            view.setPadding(hPadding, 10, hPadding, 10);
            view.setSingleLine(true);
            view.setEllipsize(TextUtils.TruncateAt.END);
            view.setText(keywords.get(i));
            view.setTextSize(UIUtil.dip2px(this, 5));
            view.setTextColor(getResources().getColor(R.color.c_333333));
            final int index = i;
            view.setOnClickListener(new OnNoRepeatClickListener() {
                @Override
                public void onNoRepeatClick(View view) {
                    keywordEdit.setText(keywords.get(index));
                    submitSearch();
                }
            });
            historyFlowLayout.addView(view, params);
        }
    }

    private ArrayList<String> loadHistory() {
        List<String> loadedList = JSON.parseArray(PreferenceUtils.getString("search_history", ""), String.class);
        if (loadedList != null) {
            return (ArrayList<String>) loadedList;
        }
        return new ArrayList<>();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_title_bar_left_button:
                finish();
                break;

            case R.id.iv_search_history_delete:
                clearHistory();
                break;

            case R.id.search_activity_clear_button:
                keywordEdit.setText("");
                break;

            case R.id.search_activity_search_button:
                submitSearch();
                break;

            default:
                break;
        }
    }

    public void clearHistory() {
        PreferenceUtils.putString("search_history", "");
        history.clear();
        historyLayout.setVisibility(View.GONE);
    }

    public void submitSearch() {
        String keyword = keywordEdit.getText().toString();
        if (keyword.length() == 0) {
            keyword = keywordEdit.getHint().toString();
            if (defaultHint.equals(keyword)) {
                return;
            }
        }
        resultListView.setPullLoadEnable(true);
        showLoading();
        hideKeyboard();
        resultAdapter.setPage(null);
        currentKeyword = keyword;
        keywordEdit.setText(currentKeyword);
        loadResults();
        saveKeyword(keyword);
    }

    private void saveKeyword(String keyword) {
        for (int i = 0; i < history.size(); ) {
            if (keyword.equals(history.get(i))) {
                history.remove(i);
            }
            else {
                ++i;
            }
        }
        history.add(0, keyword);
        // Keep at most five recent keywords
        if (history.size() > 5) {
            history.remove(history.size() - 1);
        }
        PreferenceUtils.putString("search_history", JSON.toJSONString(history));
        renderHistory(history);
    }

    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    public void afterTextChanged(Editable editable) {
        if (editable.toString().length() == 0) {
            clearButton.setVisibility(View.INVISIBLE);
        }
        else {
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    // Pull-to-refresh is disabled, nothing to do
    public void E_() {}

    // Loads the next page of results
    public void b() {
        loadResults();
    }

    private void loadResults() {
        SearchResultPage page = resultAdapter.getPage();
        Map<String, String> options = new HashMap<>();
        options.put("words", currentKeyword);
        if (page == null || page.items == null || page.items.size() == 0) {
            options.put("type", "new");
            options.put("last_id", "0");
        }
        else {
            options.put("type", "next");
            options.put("last_id", page.items.get(page.items.size() - 1).id);
        }
        ApiRequest request = new ApiRequest("");
        request.send(options, new ApiCallback<SearchResultPage>() {
            @Override
            public void onFinish() {
                super.onFinish();
                SearchActivity.this.hideLoading();
                SearchActivity.this.resultListView.a();
            }

            @Override
            public void onSuccess(@NonNull SearchResultPage result) {
                if (result.items == null || result.items.size() == 0) {
                    resultListView.setPullLoadEnable(false);
                }
                SearchResultPage origin = resultAdapter.getPage();
                if (result.items == null) {
                    result.items = new ArrayList<>();
                }
                {
                    if (result.items != null && origin != null && origin.items != null && origin.items.size() > 0) {
                        result.items.addAll(0, origin.items);
                    }
                }
                if( result.items == null || result.items.size() == 0){
                    showEmptyState();
                }else{
                    auxLayout.setVisibility(View.GONE);
                }
                resultAdapter.setPage(result);
            }
        });
    }
}
