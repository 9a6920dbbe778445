/*
 * A search screen made of a keyword box with a clear button, a saved history of recent keywords, a
 * recommendation block and a paged result list. The IME search key, the search button and a
 * history chip each go through performSearch, which resets the adapter and calls
 * loadSearchResults. The list's load-more callback calls loadSearchResults again, which pages from
 * the id of the last loaded novel and appends the new rows. The adapter's current SearchData is
 * the shared state that tells each request whether it is a fresh search or a next page. History is
 * stored as a JSON array in SharedPrefs and redrawn as clickable chips after every search.
 */
package com.pb.book.search;

import android.content.Context;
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

import com.alibaba.fastjson.JSON;
import com.limxing.xlistview.view.XListView;
import com.pb.book.R;
import com.pb.book.bean.NovelRecItem;
import com.pb.book.common.OnNoRepeatClickListener;
import com.pb.book.common.UrlRouter;
import platform.http.callback.ResponseCallback;
import com.pb.book.common.net.ApiRequest;
import com.pb.book.common.uibase.MGBaseActivity;
import com.pb.book.common.utils.ImageLoader;
import com.pb.book.common.utils.SharedPrefs;
import com.pb.book.common.widget.FourBookItemView;
import com.pb.book.widget.XFlowLayout;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import platform.http.error.HttpError;

public class MGSearchActivity extends MGBaseActivity implements TextWatcher, View.OnClickListener, XListView.IXListViewListener {
    /**
     * Static, so it is shared across instances. onCreate shows it as the hint when it is
     * non-empty, and performSearch then searches for it when the box is left empty.
     */
    public static String presetKeyword = "";
    /**
     * Placeholder hint. performSearch compares the hint against it so that an empty box showing
     * only this text starts no search.
     */
    private String defaultHint = "请输入书名/作者名/主角名";
    private EditText keywordEdit;
    private View clearButton;
    private View searchButton;
    private SearchResultAdapter resultAdapter;
    private XListView resultListView;
    private LinearLayout auxLayout;
    private LinearLayout noResultLayout;
    private RelativeLayout historyLayout;
    private ImageView historyDeleteButton;
    private XFlowLayout historyFlowLayout;
    /**
     * Newest first and trimmed to five on each save. The same list is rendered by renderHistory
     * and written back to SharedPrefs as JSON.
     */
    private ArrayList<String> searchHistory;
    private LinearLayout recommendLayout;
    private TextView titleView;
    private FourBookItemView fourBookItemView;
    private RelativeLayout novelItemLayout;
    /**
     * Views of the single-novel recommendation card, filled by loadRecommend when the template is
     * 1.
     */
    ImageView coverImage;
    TextView novelNameView;
    TextView tagTextView;
    TextView authorSeparatorView;
    TextView authorTextView;
    ImageView audioImageView;
    TextView introductionView;
    /**
     * Keyword of the latest search. Load-more requests reuse it, so paging continues with the
     * searched word even if the box is edited afterward.
     */
    private String currentKeyword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity);
        // Loaded before any view setup because refreshHistory at the end of onCreate reads it.
        searchHistory = loadHistory();

        auxLayout = (LinearLayout) findViewById(R.id.ll_aux);
        noResultLayout = (LinearLayout) findViewById(R.id.search_none);
        historyLayout = (RelativeLayout) findViewById(R.id.rl_history);
        historyDeleteButton = (ImageView) findViewById(R.id.iv_search_history_delete);
        historyDeleteButton.setOnClickListener(this);
        historyFlowLayout = (XFlowLayout) findViewById(R.id.fl_search_history);
        recommendLayout = (LinearLayout) findViewById(R.id.ll_search_rec);
        titleView = (TextView) findViewById(R.id.tv_title);
        fourBookItemView = (FourBookItemView) findViewById(R.id.four_item_view);

        novelItemLayout = findViewById(R.id.novel_1_view);
        coverImage = findViewById(R.id.novel_cover_image_view);
        novelNameView = findViewById(R.id.novel_name_text_view);
        tagTextView = findViewById(R.id.novel_tag_text_view);
        authorSeparatorView = findViewById(R.id.novel_tag_author_separator_view);
        authorTextView = findViewById(R.id.novel_author_text_view);
        // The separator before the audio icon is never needed on this card, so it is hidden once
        // here.
        findViewById(R.id.novel_author_audio_separator_view).setVisibility(View.GONE);
        audioImageView = findViewById(R.id.novel_audio_image_view);
        introductionView = findViewById(R.id.novel_introduction_text_view);

        // Touching the helper area dismisses the keyboard. Returning false leaves the touch
        // unconsumed, so history chips and recommendations still receive it.
        auxLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftInput();
                return false;
            }
        });

        //初始化标题栏
        View backButton = findViewById(R.id.common_title_bar_left_button);
        backButton.setOnClickListener(this);

        //初始化输入框
        keywordEdit = (EditText) findViewById(R.id.search_activity_keyword_edit_text);
        keywordEdit.setHint(TextUtils.isEmpty(presetKeyword) ? defaultHint : presetKeyword);
        keywordEdit.addTextChangedListener(this);

        clearButton = findViewById(R.id.search_activity_clear_button);
        clearButton.setOnClickListener(this);
        searchButton = findViewById(R.id.search_activity_search_button);
        searchButton.setOnClickListener(this);

        //初始化搜索结果列表
        resultAdapter = new SearchResultAdapter(this);

        // Pull-to-refresh is turned off below, so onRefresh has nothing to do. Load-more drives
        // paging through onLoadMore.
        resultListView = (XListView) findViewById(R.id.search_result_list_view);
        resultListView.setAdapter(resultAdapter);
        resultListView.setPullRefreshEnable(false);
        resultListView.setPullLoadEnable(true);
        resultListView.setXListViewListener(this);

        keywordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Every editor action is consumed by returning true, but only the IME search
                // action runs a search.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                }
                return true;
            }
        });

        refreshHistory();
        // The recommendation request runs independently of any search and only fills the recommend
        // section.
        loadRecommend();
        showKeyboardDelayed();
    }

    private void showKeyboardDelayed() {
        // Posted 200 ms later rather than called directly, so it runs after onCreate has returned.
        // Both the input service and the edit text are null-checked before use.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null && keywordEdit != null) {
                    inputManager.showSoftInput(keywordEdit, InputMethodManager.SHOW_FORCED);
                }
            }
        }, 200);
    }

    @Override
    public void onPause() {
        super.onPause();
        hideSoftInput();
    }

    /**
     * Requests recommendations for the search page and shows only the first group. Template 1
     * renders that group's first child as a full card, and template 2 fills up to four cover
     * slots. Any other template, or an empty response, hides the section.
     */
    private void loadRecommend() {
        Map<String, String> params = new HashMap<>();
        params.put("page", "book_search");
        ApiRequest apiRequest = new ApiRequest("");
        apiRequest.get(params, new ResponseCallback<RecommendResponse>() {
            @Override
            public void onSuccess(RecommendResponse result) {
                // The group list and the first group's children must both be non-empty, so the
                // get(0) calls below stay in range.
                if (result.recItems.size() > 0 && result.recItems.get(0).items.size() > 0) {
                    recommendLayout.setVisibility(View.VISIBLE);
                    final NovelRecItem item = result.recItems.get(0);
                    titleView.setText(item.title);
                    if (item.template == 1) {
                        novelItemLayout.setVisibility(View.VISIBLE);
                        fourBookItemView.setVisibility(View.GONE);
                        audioImageView.setVisibility(View.GONE);
                        // Only the first child is shown for template 1, even when the group has
                        // more.
                        final NovelRecItem.NovelRecChildItem childItem = item.items.get(0);
                        ImageLoader.displayWithPlaceholder(coverImage, childItem.cover, R.drawable.common_image_not_loaded_70_90);
                        novelNameView.setText(childItem.name);
                        novelNameView.setMaxLines(1);
                        tagTextView.setText(childItem.tag_name);
                        authorTextView.setText(childItem.author);
                        introductionView.setText(childItem.abs);
                        novelItemLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UrlRouter.openUrl(MGSearchActivity.this, childItem.link);
                            }
                        });
                    } else if (item.template == 2) {
                        novelItemLayout.setVisibility(View.GONE);
                        fourBookItemView.setVisibility(View.VISIBLE);
                        // Each slot is filled only if that many children exist. For example, with
                        // three children setItem4 is never called.
                        if (item.items.size() > 0) {
                            NovelRecItem.NovelRecChildItem childItem = item.items.get(0);
                            fourBookItemView.setItem1(childItem.cover,childItem.link,childItem.name, "");

                        }
                        if (item.items.size() > 1) {
                            NovelRecItem.NovelRecChildItem childItem = item.items.get(1);
                            fourBookItemView.setItem2(childItem.cover,childItem.link,childItem.name, "");
                        }
                        if (item.items.size() > 2) {
                            NovelRecItem.NovelRecChildItem childItem = item.items.get(2);
                            fourBookItemView.setItem3(childItem.cover,childItem.link,childItem.name, "");
                        }
                        if (item.items.size() > 3) {
                            NovelRecItem.NovelRecChildItem childItem = item.items.get(3);
                            fourBookItemView.setItem4(childItem.cover,childItem.link,childItem.name, "");
                        }
                    } else {
                        recommendLayout.setVisibility(View.GONE);
                    }
                } else {
                    recommendLayout.setVisibility(View.GONE);
                }
            }

            @Override
            protected void onFailure(HttpError failure) {
                // The error is marked handled before the base callback runs. The recommend
                // section's visibility is not touched on failure.
                failure.setHandled(true);
                super.onFailure(failure);
            }
        });
    }

    /**
     * Brings back the helper area and shows the history block only when at least one keyword is
     * saved.
     */
    private void refreshHistory() {
        auxLayout.setVisibility(View.VISIBLE);
        if (searchHistory.size() > 0) {
            historyLayout.setVisibility(View.VISIBLE);
            renderHistory(searchHistory);
        } else {
            historyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Used when a search returns nothing or fails. History is hidden so only the no-result message
     * shows in the helper area.
     */
    private void showEmptyResult() {
        auxLayout.setVisibility(View.VISIBLE);
        historyLayout.setVisibility(View.GONE);
        noResultLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds every chip from scratch, so calling it after each save keeps the chips in the
     * list's order.
     */
    private void renderHistory(final List<String> keywords) {
        historyFlowLayout.removeAllViews();
        historyFlowLayout.setGravity(Gravity.TOP);
        XFlowLayout.LayoutParams layoutParams = new XFlowLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Horizontal padding is 16 dp converted to pixels, while the vertical 10 is passed as raw
        // pixels.
        int padding = UIUtil.dip2px(this, 16.0);
        for (int i = 0; i < keywords.size(); ++i) {
            TextView textView = new TextView(this);
            textView.setPadding(padding, 10, padding, 10);
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setText(keywords.get(i));
            textView.setTextSize(UIUtil.dip2px(this, 5.0));
            textView.setTextColor(getResources().getColor(R.color.c_333333));
            // The index is captured per chip and the list is read at click time. renderHistory
            // runs again after every save, so each index matches the redrawn chips.
            final int index = i;
            textView.setOnClickListener(new OnNoRepeatClickListener() {
                @Override
                public void onNoRepeatClick(View v) {
                    // Setting the text first lets performSearch read the keyword from the box,
                    // just as with typed input.
                    keywordEdit.setText(keywords.get(index));
                    performSearch();
                }
            });
            historyFlowLayout.addView(textView, layoutParams);
        }
    }

    /**
     * Reads the JSON array written by saveHistory. If parsing yields null, for instance after
     * clearHistory stored an empty string, a new empty list is returned instead.
     */
    private ArrayList<String> loadHistory() {
        String json = SharedPrefs.getString2("search_history", "");
        List<String> history = JSON.parseArray(json, String.class);
        return null != history ? (ArrayList<String>) history : new ArrayList<String>();
    }

    public void onClick(View view) {
        // Dispatches clicks for the back, history delete, clear and search buttons, all registered
        // in onCreate.
        switch (view.getId()) {
            case R.id.common_title_bar_left_button:
                finish();
                break;
            case R.id.iv_search_history_delete:
                clearHistory();
                break;
            case R.id.search_activity_clear_button:
                clearInput();
                break;
            case R.id.search_activity_search_button:
                performSearch();
                break;
        }
    }

    /**
     * Empties both the stored value and the in-memory list. The chips are not removed, but their
     * container is hidden until the next save redraws them.
     */
    public void clearHistory() {
        SharedPrefs.putString("search_history", "");
        searchHistory.clear();
        historyLayout.setVisibility(View.GONE);
    }

    /**
     * 执行搜索。
     */
    public void performSearch() {
        String keyword = keywordEdit.getText().toString();
        // An empty box falls back to the hint, which is presetKeyword when one was set. If the
        // hint is still the default text, there is nothing to search and the method returns before
        // changing anything.
        if (keyword.length() == 0) {
            keyword = keywordEdit.getHint().toString();
            if (defaultHint.equals(keyword)) {
                return;
            }
        }
        // Re-enables load-more in case the previous search's last page switched it off.
        resultListView.setPullLoadEnable(true);
        showLoading();
        hideSoftInput();

        // Clearing the adapter first makes loadSearchResults send type=new with last_id=0. Without
        // it, the new keyword would be paged from the previous search's last id.
        resultAdapter.setSearchResult(null);
        currentKeyword = keyword;
        // Writes the keyword back into the box, which matters when it came from the hint. This
        // also fires afterTextChanged, which shows the clear button.
        keywordEdit.setText(currentKeyword);
        loadSearchResults();
        saveHistory(keyword);
    }

    /**
     * Moves the keyword to the front: every equal entry is removed, the keyword goes in at index
     * 0, and the last entry is dropped once there are more than five. Example: [a,b,c,d,e] plus c
     * gives [c,a,b,d,e]. Adding f then gives [f,c,a,b,d,e], which is trimmed to [f,c,a,b,d].
     */
    private void saveHistory(String keyword) {
        int i = 0;
        while (i < searchHistory.size()) {
            if (keyword.equals(searchHistory.get(i))) {
                searchHistory.remove(i);
                // No ++i here, because remove shifts the next entry down into index i.
                continue;
            }
            ++i;
        }
        searchHistory.add(0, keyword);
        if (searchHistory.size() > 5) {
            searchHistory.remove(searchHistory.size() - 1);
        }

        // Saved as a JSON array so loadHistory can parse it back.
        SharedPrefs.putString("search_history", JSON.toJSONString(searchHistory));
        renderHistory(searchHistory);
    }

    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    /**
     * Runs after every edit, including setText calls made from code such as performSearch and
     * clearInput.
     */
    public void afterTextChanged(Editable editable) {
        //如果内容为空，则不显示清除按钮
        if (editable.toString().length() == 0) {
            // INVISIBLE rather than GONE keeps the button's space, so the input row does not
            // shift.
            clearButton.setVisibility(View.INVISIBLE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        loadSearchResults();
    }

    /**
     * Fetches one page for currentKeyword. With no result, or an empty list, in the adapter, it
     * asks for a first page. Otherwise the id of the last loaded novel marks where the next page
     * begins.
     */
    private void loadSearchResults() {
        final SearchData lastResult = resultAdapter.getSearchResult();
        Map<String, String> params = new HashMap<>();
        params.put("words", currentKeyword);
        if (lastResult == null || lastResult.list == null || lastResult.list.size() == 0) {
            params.put("type", "new");
            params.put("last_id", "0");
        } else {
            params.put("type", "next");
            // For example, with 20 novels loaded, last_id is the id of list.get(19).
            params.put("last_id", lastResult.list.get(lastResult.list.size() - 1).id);
        }
        ApiRequest apiRequest = new ApiRequest("");
        apiRequest.get(params, new ResponseCallback<SearchData>() {
            @Override
            public void onSuccess(SearchData result) {
                // An empty or missing page means there is nothing more to load, so load-more stays
                // off until performSearch turns it back on.
                if (result.list == null || result.list.size() == 0) {
                    resultListView.setPullLoadEnable(false);
                }
                SearchData originResult = resultAdapter.getSearchResult();
                if (null == result.list) {
                    result.list = new ArrayList<>();
                }
                // Earlier rows are prepended to the new page, and the combined result replaces the
                // old one. With 20 rows shown and a page of 10, the adapter ends with 30 novels in
                // server order.
                if (null != result.list && null != originResult && null != originResult.list && originResult.list.size() > 0) {
                    result.list.addAll(0, originResult.list);
                }
                // Empty only when the first page had nothing. A later empty page still keeps the
                // earlier rows.
                if (null == result.list || result.list.size() == 0) {
                    showEmptyResult();
                } else {
                    // Hiding the helper area reveals the result list.
                    auxLayout.setVisibility(View.GONE);
                }
                resultAdapter.setSearchResult(result);
            }

            @Override
            protected void onFailure(HttpError error) {
                error.setHandled(true);
                // A failed request shows the no-result message in place of history.
                showEmptyResult();
                super.onFailure(error);
            }

            @Override
            public void onFinish() {
                // Once the request ends, the loading indicator and the list's load-more footer are
                // reset.
                super.onFinish();
                hideLoading();
                resultListView.stopLoadMore();
            }
        });
    }

    /**
     * 清除文本框内容。
     */
    private void clearInput() {
        // Clearing the box hides the clear button through afterTextChanged. Then the history comes
        // back and the no-result message is removed.
        keywordEdit.setText("");
        refreshHistory();
        noResultLayout.setVisibility(View.GONE);
    }
}
