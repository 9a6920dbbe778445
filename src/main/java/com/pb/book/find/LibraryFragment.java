/*
 * Shows a paged list of books from /v2/classification/books, filtered by categories the user
 * picks, under a filter header that collapses and expands. loadFilters runs once from
 * onCreateView. It turns the server's filter groups into one FilterGroup list per value of the
 * first group, hands them to the big filter view, then calls loadBooks. Later filter taps and the
 * list's load callback call loadBooks again, with pageNumber as the shared page cursor. Scroll
 * callbacks and a touch listener track the list position and call showFilter or hideFilter, which
 * animate the small filter's alpha and the big filter's height, guarded by the animating and
 * filterHidden flags.
 */
package com.pb.book.find;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import com.limxing.xlistview.view.XListView;
import com.pb.book.R;
import platform.http.callback.ResponseCallback;
import com.pb.book.common.net.ApiRequest;
import com.pb.book.common.uibase.BaseFragment;
import com.pb.book.common.utils.ScreenUtils;
import com.pb.book.find.adapter.BookClassificationAdapter;
import com.pb.book.find.bean.ClassificationResult;
import com.pb.book.find.bean.FilterGroup;
import com.pb.book.find.bean.NovelFilterGroup;
import com.pb.book.widget.FilterViewBig;
import com.pb.book.widget.FilterViewSmall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import platform.http.callback.ListCallback;
import platform.http.error.HttpError;

public class LibraryFragment extends BaseFragment implements XListView.IXListViewListener, AbsListView.OnScrollListener {

    final int scrollThreshold = 150;
    RelativeLayout emptyLayout;
    View splitView;
    /**
     * 首次加载时已选中tag的id
     */
    private String tagId;
    /**
     * 首次加载时已选中的tag
     */
    private String tag;
    /**
     * Most recent book request. A success callback whose request is no longer this one is dropped,
     * so a page fetched for an older filter cannot overwrite results for a newer one.
     */
    private ApiRequest currentRequest;
    /**
     * Number of pages loaded for the current filters. At 0 the next success replaces the list, and
     * each non-empty success adds one, so the request's pn is always pageNumber + 1.
     */
    private int pageNumber;

    XListView listView;
    BookClassificationAdapter adapter;
    /**
     * One FilterGroup list per value of the server's first filter group; after loading, each list
     * also holds a tag group at index 1.
     */
    private ArrayList<ArrayList<FilterGroup>> filterGroupLists;
    /**
     * 小分类的引用
     */
    FilterViewSmall filterViewSmall;
    /**
     * 大分类的引用
     */
    FilterViewBig filterViewBig;
    /**
     * 用户选中的筛选项
     */

    ArrayList<FilterGroup> filterGroups;
    /**
     * 首次加载时选中的频道
     */
    private String selectedChannel = "";

    /**
     * Rough number of rows that fit on screen, measured on the first drag. Integer.MAX_VALUE means
     * not yet measured, which makes every adapter.getCount() > itemsPerScreen check false, so the
     * filter is not shown until measuring succeeds.
     */
    int itemsPerScreen;
    /**
     * First visible position recorded when a touch scroll starts; the touch listener reads it.
     */
    int firstVisiblePosition;
    /**
     * Change in the first visible item between the last two distinct onScroll positions; positive
     * means the list moved back toward the top.
     */
    private int scrollDelta;
    /**
     * Starts true, so the first scroll can only show the filter; only the end of a fade animation
     * changes it.
     */
    boolean filterHidden;
    /**
     * Set while a show or hide animation runs, so a second animation cannot start on top of it.
     */
    boolean animating;
    int screenHeight;
    int itemHeight;

    private int lastFirstVisibleItem;


    {
        tagId = "";
        tag = "";
        filterGroupLists = new ArrayList<>();
        itemHeight = 0;
        screenHeight = 0;
        itemsPerScreen = Integer.MAX_VALUE;
        filterHidden = true;
        animating = false;
        pageNumber = 0;
        scrollDelta = 0;
        firstVisiblePosition = 0;
        lastFirstVisibleItem = 0;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        selectedChannel = "";
        pageNumber = 0;
        // The host must set arguments; MGLibraryActivity passes its intent extras. A missing
        // tag_id becomes an empty string.
        tagId = getArguments().getString("tag_id", "");
        View view = inflater.inflate(R.layout.library_fragment, container, false);
        //初始化大分类、小分类
        filterViewBig = (FilterViewBig) view.findViewById(R.id.filter_view_big);
        filterViewSmall = (FilterViewSmall) view.findViewById(R.id.filter_view_small);
        filterViewBig.setSmallFilterView(filterViewSmall);
        listView = (XListView) view.findViewById(R.id.lv_book_classification);
        emptyLayout = (RelativeLayout) view.findViewById(R.id.rl_filter_none);
        adapter = new BookClassificationAdapter(getContext());
        // Only loading more at the bottom is used; pull-to-refresh stays off.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        listView.setOnScrollListener(this);
        // The touch listener measures the row height that the scroll callbacks need for
        // itemsPerScreen.
        listView.setOnTouchListener(touchListener);
        listView.setAdapter(adapter);
        filterViewBig.setOnFilterItemClickListener(new FilterViewBig.OnFilterItemClickListener() {
            //在该回调中获取大、小分类筛选出来的数据
            @Override
            public void onFilterChanged(ArrayList<FilterGroup> filterGroups) {
                // A new selection restarts at page 0, so the next success replaces the adapter
                // content and scrolls to the top. Load is re-enabled because an earlier empty page
                // may have turned it off.
                LibraryFragment.this.filterGroups = filterGroups;
                pageNumber = 0;
                loadBooks();
                listView.setPullLoadEnable(true);
            }
        });
        filterViewSmall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the small filter collapses it, the same path as scrolling back to the
                // top.
                hideFilter();
            }
        });
        // Filters load before any books; the first loadBooks call comes from loadFilters once the
        // groups are known.
        loadFilters();
        splitView = view.findViewById(R.id.v_split);
        return view;
    }

    /**
     * Builds query parameters from the selected value of each group in filterGroups, keyed by the
     * group key, plus the paging and tag fields. Example: pageNumber 0 sends pn=1 and last_pn=0;
     * after that page arrives pageNumber is 1, and the next call sends pn=2 and last_pn=1. Each
     * group's index must be a valid index into its values.
     */
    private void loadBooks() {
        Map<String, String> parameters = new HashMap<>();
        // With no groups selected yet, only the paging and tag parameters are sent.
        if (filterGroups != null && filterGroups.size() > 0) {
            for (int i = 0; i < filterGroups.size(); i++) {
                FilterGroup group = filterGroups.get(i);
                parameters.put(group.key, group.values.get(group.index).id);
            }
        }
        parameters.put("pn", (pageNumber + 1) + "");
        parameters.put("tag", tag);
        parameters.put("tag_id", tagId);
        parameters.put("last_pn", "" + pageNumber);

        final ApiRequest request = new ApiRequest("/v2/classification/books");
        currentRequest = request;
        request.get(parameters, new ResponseCallback<ClassificationResult>() {
            @Override
            public void onSuccess(ClassificationResult classificationResult) {
                // 忽略已被新请求取代的旧请求结果
                if (request != currentRequest) {
                    return;
                }
                //服务器访问成功
                if (classificationResult.books.size() > 0) {
                    //如果数据不为空
                    emptyLayout.setVisibility(View.GONE);
                    // The first page replaces the content and jumps to the top; later pages
                    // append.
                    if (pageNumber == 0) {
                        adapter.setNovels(classificationResult.books, classificationResult.meta);
                        listView.setSelection(0);
                    } else {
                        adapter.addNovels(classificationResult.books);
                    }
                    // Advanced only when books arrive, so an empty or failed page is asked for
                    // again with the same pn next time.
                    pageNumber++;
                } else {
                    // An empty page stops load-more until a new filter selection re-enables it. On
                    // page 0 the old rows are also cleared and the empty view is shown.
                    listView.setPullLoadEnable(false);
                    if (pageNumber == 0) {
                        adapter.clear();
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            protected void onFailure(HttpError error) {
                super.onFailure(error);
                // Errors show the empty view only on page 0; a failed later page leaves the
                // existing rows and pageNumber as they were.
                if (pageNumber == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs after both success and error, so the list's stopLoadMore call is made
                // however the request ended, stale requests included.
                listView.stopLoadMore();
            }
        });
    }

    /**
     * Fetches filter groups for the tag and builds filterGroupLists: for each value of the first
     * group, a full copy of every group and its values. One tag group is also built per
     * first-group value from its tagInfo, and tags.get(i) is inserted at index 1 of list i.
     * Example: groups [A with 2 values, B, C] give two lists, each becoming [A, tag_i, B, C].
     */
    private void loadFilters() {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("tag", tag);
        parameters.put("tag_id", tagId);

        ApiRequest request = new ApiRequest("/classification/filter");
        request.get(parameters, new ListCallback<NovelFilterGroup>() {
            @Override
            public void onSuccess(ArrayList<NovelFilterGroup> resultList) {
                //解析服务器返回的数据，封装到FilterGroup对象中
                if (resultList == null || resultList.isEmpty() || resultList.get(0) == null || resultList.get(0).values == null || resultList.get(0).values.size() == 0
                        || resultList.get(0).values.get(0).tagInfo == null || resultList.get(0).values.get(0).tagInfo.values == null || resultList.get(0).values.get(0).tagInfo.values.size() == 0) {

                } else {
                    // Reached only when the first group has values whose tagInfo has values.
                    // Otherwise nothing is built, no book request is sent and the list stays
                    // empty.
                    filterGroupLists.clear();
                    for (int k = 0; k < resultList.get(0).values.size(); k++) {
                        ArrayList<FilterGroup> filterGroups = new ArrayList<>();
                        for (int i = 0; i < resultList.size(); i++) {
                            FilterGroup filterGroup = new FilterGroup();
                            NovelFilterGroup resultItem = resultList.get(i);
                            filterGroup.key = resultItem.key;
                            filterGroup.name = resultItem.name;
                            for (int j = 0; j < resultItem.values.size(); j++) {
                                FilterGroup.FilterValue filterValue = new FilterGroup.FilterValue();
                                filterValue.id = resultItem.values.get(j).id;
                                filterValue.name = resultItem.values.get(j).name;
                                filterGroup.values.add(filterValue);
                            }
                            filterGroups.add(filterGroup);
                        }
                        filterGroupLists.add(filterGroups);
                    }
                    //添加[标签]分类
                    ArrayList<FilterGroup> tags = new ArrayList<>();
                    for (int i = 0; i < resultList.get(0).values.size(); i++) {
                        FilterGroup filterGroup = new FilterGroup();
                        NovelFilterGroup.TagOption option = resultList.get(0).values.get(i);
                        filterGroup.name = option.tagInfo.name;
                        filterGroup.key = option.tagInfo.key;
                        for (int j = 0; j < option.tagInfo.values.size(); j++) {
                            FilterGroup.FilterValue filterValue = new FilterGroup.FilterValue();
                            filterValue.id = option.tagInfo.values.get(j).id;
                            filterValue.name = option.tagInfo.values.get(j).name;
                            filterGroup.values.add(filterValue);
                        }
                        tags.add(filterGroup);
                    }
                    // The big filter gets the lists before the tag groups are inserted at index 1
                    // below.
                    filterViewBig.setDataList(filterGroupLists);
                    for (int i = 0; i < filterGroupLists.size(); i++) {
                        filterGroupLists.get(i).add(1, tags.get(i));
                    }
                    // The first list becomes the selection that loadBooks sends.
                    filterGroups = filterGroupLists.get(0);
                    //如果选中了频道入口，刷新二级分类列表
                    for (int i = 0; i < resultList.size(); i++) {
                        FilterGroup item = filterGroupLists.get(0).get(i);
                        if ("s_channel".equals(item.key)) {
                            for (int j = 0; j < item.values.size(); j++) {
                                // On a matching channel, that value is selected, the big view is
                                // refreshed and loading starts. The return skips the default path
                                // below, so loadBooks runs once.
                                if (selectedChannel.equals(item.values.get(j).id)) {
                                    item.index = j;
                                    filterViewBig.setData(filterGroupLists.get(0), "", "", "", "");
                                    loadBooks();
                                    return;
                                }
                            }
                        }
                    }
                    //除上面外的异常情况，加载一级频道入口下的books
                    filterViewBig.setData(filterGroupLists.get(0), "", "", "", "");
                    loadBooks();
                }
            }
        });
    }

    /**
     * Collapses the filter over 150 ms: fades the small filter to alpha 0 while the big filter's
     * height goes from 40 dp to 80 dp. Does nothing if the views are missing, an animation is
     * running, or the filter is already hidden. Only the end of the alpha animation resets
     * filterHidden and animating.
     */
    private void hideFilter() {
        if (null == filterViewSmall || null == filterViewBig) {
            return;
        }

        if (!animating && !filterHidden) {
            // The split line shows while the filter is collapsed; showFilter hides it again.
            splitView.setVisibility(View.VISIBLE);
            animating = true;

            //alpha动画
            ObjectAnimator alphaOfFilter = ObjectAnimator.ofFloat(filterViewSmall, "alpha", 1.0f, 0f);
            alphaOfFilter.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Set to GONE after the fade, so the hidden filter takes no layout space or
                    // touches.
                    filterViewSmall.setVisibility(View.GONE);
                    filterHidden = true;
                    animating = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationStart(Animator animation) {

                }
            });
            //高度动画
            ValueAnimator heightOfFilter = ValueAnimator.ofInt(ScreenUtils.dipToPx(getContext(), 40.0f), ScreenUtils.dipToPx(getContext(), 80.0f));
            final ViewGroup.LayoutParams layoutParams = filterViewBig.getLayoutParams();
            heightOfFilter.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame writes the animated pixel height into the shared LayoutParams and
                    // requests layout, so the views below are laid out again.
                    layoutParams.height = (int) animation.getAnimatedValue();
                    filterViewBig.setLayoutParams(layoutParams);
                    filterViewBig.requestLayout();
                }
            });

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(150);
            animatorSet.playTogether(alphaOfFilter, heightOfFilter);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Posted to the list's message queue, so the zero-distance smoothScrollBy runs
                    // after the current frame's work finishes.
                    listView.post(new Runnable() {
                        @Override
                        public void run() {
                            listView.smoothScrollBy(0, 0);
                        }
                    });
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationStart(Animator animation) {

                }
            });
            animatorSet.start();
        }
    }

    /**
     * Counterpart of hideFilter: fades the small filter in while the big filter's height goes from
     * 160 dp to 40 dp over 150 ms. Runs only when no animation is running and the filter is
     * hidden.
     */
    private void showFilter() {
        if (null == filterViewSmall || null == filterViewBig) {
            return;
        }

        if (!animating && filterHidden) {
            splitView.setVisibility(View.GONE);
            animating = true;
            ObjectAnimator alphaOfFilter = ObjectAnimator.ofFloat(filterViewSmall, "alpha", 0f, 1f);
            alphaOfFilter.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Made visible at the start so the fade-in can be seen; hideFilter left it
                    // GONE.
                    filterViewSmall.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // As in hideFilter, the flags are cleared only when the fade ends.
                    filterHidden = false;
                    animating = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            ValueAnimator heightOfFilter = ValueAnimator.ofInt(ScreenUtils.dipToPx(getContext(), 160.0f), ScreenUtils.dipToPx(getContext(), 40.0f));
            final ViewGroup.LayoutParams layoutParams = filterViewBig.getLayoutParams();
            heightOfFilter.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    layoutParams.height = (int) animation.getAnimatedValue();
                    filterViewBig.setLayoutParams(layoutParams);
                    filterViewBig.requestLayout();
                }
            });
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(150);
            animatorSet.playTogether(alphaOfFilter, heightOfFilter);
            animatorSet.start();
        }
    }

    /**
     * Called by the list through its listener; requests page pageNumber + 1 with the current
     * filters.
     */
    @Override
    public void onLoadMore() {
        loadBooks();
    }

    @Override
    public void onRefresh() {
    }

    /**
     * Picks hide or show from the last onScroll data. Example: scrolling back from item 3 to item
     * 1 gives lastFirstVisibleItem 1 and scrollDelta 2, so settling (IDLE) or flinging hides the
     * filter. A drag that starts past position 1 on a list longer than itemsPerScreen shows it.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                if (lastFirstVisibleItem <= 1 && scrollDelta > 0) {
                    hideFilter();
                }
                break;

            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                firstVisiblePosition = view.getFirstVisiblePosition();
                if (view.getFirstVisiblePosition() > 1 && adapter.getCount() > itemsPerScreen) {
                    showFilter();
                }
                break;

            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                if ((lastFirstVisibleItem <= 1) && scrollDelta > 0) {
                    hideFilter();
                } else if (lastFirstVisibleItem > 0 && adapter.getCount() > itemsPerScreen) {
                    showFilter();
                }
                break;
        }
    }

    /**
     * 记录第一个可见条目的位置及其变化量
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int currentFirstVisibleItem = firstVisibleItem;
        // Only a change of the first visible item updates scrollDelta, so small scrolls within one
        // row keep the previous direction. Example: 5 to 3 gives +2; 3 to 6 gives -3.
        if (lastFirstVisibleItem != currentFirstVisibleItem) {  //第一个可见条目发生变化
            scrollDelta = lastFirstVisibleItem - firstVisibleItem;
            lastFirstVisibleItem = currentFirstVisibleItem;
        }
    }

    /**
     * On each ACTION_MOVE, measures the row height once from adapter position 1 and reads the
     * display height, then derives itemsPerScreen. Shows the filter when a drag that started at
     * position 0 has reached position 1 on a list longer than one screen.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                if (itemHeight == 0 || screenHeight == 0) {
                    // Needs at least two rows; until then both heights stay 0 and measuring is
                    // tried again on the next move.
                    if (adapter.getCount() > 1) {
                        View view = adapter.getView(1, null, listView);
                        // measure(0, 0) passes UNSPECIFIED specs, so the row reports its natural
                        // height.
                        view.measure(0, 0);
                        itemHeight = view.getMeasuredHeight();
                        screenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();


                    }
                }

                if (itemsPerScreen == Integer.MAX_VALUE) {
                    try {
                        // Example: a 1920 px screen and 240 px rows give 8. If itemHeight is still
                        // 0, the integer division throws, the exception is ignored, and
                        // itemsPerScreen stays at MAX_VALUE for the next try; once set it is not
                        // recomputed.
                        itemsPerScreen = screenHeight / itemHeight;
                    } catch (Exception ignore) {
                    }
                }

                if (firstVisiblePosition == 0) {
                    if (((XListView) v).getFirstVisiblePosition() == 1 && adapter.getCount() > itemsPerScreen) {
                        showFilter();
                    }
                }
            }
            // Returning false leaves the event to the list, so its own scrolling is unaffected.
            return false;
        }
    };
}
