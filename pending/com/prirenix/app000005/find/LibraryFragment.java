/*
 * Fetches the filter categories for the tag passed in the fragment arguments and turns them into
 * filter groups for a large filter panel. It then pages through a book list whose query is built
 * from the selected option of each group. Each book request is recorded as the current one, so a
 * response to an older request is dropped, and pageIndex counts the pages already shown so the
 * next request asks for the following page. Scroll state, scroll direction and drag gestures
 * decide when the large panel shrinks behind a compact bar and when it grows back. The animating
 * and filterExpanded flags let only one animation run at a time.
 */
package com.prirenix.app000005.find;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.limxing.xlistview.view.XListView;
import com.prirenix.app000005.R;
import com.prirenix.app000005.common.api.ApiRequest;
import com.prirenix.app000005.common.callback.ApiCallback;
import com.prirenix.app000005.common.uibase.BaseFragment;
import com.prirenix.app000005.common.utils.DensityUtils;
import com.prirenix.app000005.find.adapter.BookClassificationAdapter;
import com.prirenix.app000005.find.bean.BookListResult;
import com.prirenix.app000005.find.bean.FilterCategory;
import com.prirenix.app000005.find.bean.FilterGroup;
import com.prirenix.app000005.widget.FilterViewBig;
import com.prirenix.app000005.widget.FilterViewSmall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import platform.http.callback.ListCallback;
import platform.http.error.HttpError;

public class LibraryFragment extends BaseFragment implements XListView.a, AbsListView.OnScrollListener {

    final int animDuration = 150;
    XListView listView;
    FilterViewBig filterViewBig;
    FilterViewSmall filterViewSmall;
    RelativeLayout noFilterLayout;
    View splitView;
    /**
     * Starts true because the large panel is open at first, so expandFilter does nothing until a
     * collapse has finished.
     */
    boolean filterExpanded = true;
    /**
     * Set when an expand or collapse begins and cleared when its fade ends, so scroll and touch
     * events cannot start a second animation over the first.
     */
    boolean animating = false;
    BookClassificationAdapter adapter;
    ArrayList<FilterGroup> currentFilters;

    /**
     * Latest book request; onSuccess ignores any response whose request is not this one.
     */
    private ApiRequest currentRequest;
    /**
     * Number of pages loaded so far; zero means the next non-empty response replaces the list
     * instead of appending to it.
     */
    private int pageIndex = 0;
    /**
     * Last change in first visible position, taken as previous minus new, so a positive value
     * means the list last moved toward its top.
     */
    private int scrollDelta = 0;
    private int lastFirstVisible = 0;
    /**
     * Matched against option values of the "s_channel" group after filters load; it is reset to
     * empty here and not changed anywhere else in this class.
     */
    private String selectedChannel = "";
    private String categoryTag = "";

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        selectedChannel = "";
        pageIndex = 0;
        // getArguments() must be non-null; a missing "tag" becomes an empty string, which is still
        // sent with both requests.
        categoryTag = getArguments().getString("tag", "");
        View view = inflater.inflate(R.layout.library_fragment, container, false);
        filterViewBig    = view.findViewById(R.id.filter_view_big);
        filterViewSmall  = view.findViewById(R.id.filter_view_small);
        filterViewBig.setSmallFilterView(filterViewSmall);
        listView         = view.findViewById(R.id.lv_book_classification);
        noFilterLayout   = view.findViewById(R.id.rl_filter_none);
        adapter          = new BookClassificationAdapter(getContext());

        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        listView.setOnScrollListener(this);
        // touchListener measures a row while dragging, so itemsPerScreen is known before any
        // collapse can happen.
        listView.setOnTouchListener(touchListener);
        listView.setAdapter(adapter);

        filterViewBig.setOnFilterItemClickListener(new FilterViewBig.OnFilterItemClickListener() {
            @Override
            public void onFilterChanged(ArrayList<FilterGroup> selectedFilters) {
                currentFilters = selectedFilters;
                // A new selection restarts from the first page, and pull-load is switched back on
                // because an earlier empty page may have turned it off.
                pageIndex = 0;
                loadBooks();
                listView.setPullLoadEnable(true);
            }
        });
        filterViewSmall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandFilter();
            }
        });
        // Books are not requested here; loadFilters calls loadBooks once the groups exist, so the
        // first query carries their selected values.
        loadFilters();
        splitView = view.findViewById(R.id.v_split);
        return view;
    }

    private void loadBooks() {
        Map<String, String> params = new HashMap<>();
        // Each group adds its key with the value of its selected option; for example, a group with
        // selectedIndex 2 sends the value of its third option.
        if (currentFilters != null && currentFilters.size() > 0) {
            for (int i = 0; i < currentFilters.size(); i++) {
                FilterGroup group = currentFilters.get(i);
                params.put(group.key, group.options.get(group.selectedIndex).value);
            }
        }
        // The page number sent is one-based: pageIndex 0 sends "1", and after two loaded pages it
        // sends "3".
        params.put("pn", "" + (pageIndex + 1));
        params.put("tag", categoryTag);

        final ApiRequest request = new ApiRequest("/classification/lists");
        // Recorded before sending, so any later call to loadBooks, such as one from a filter
        // change, makes this request stale.
        currentRequest = request;
        request.send(params, new ApiCallback<BookListResult>() {
            @Override
            public void onSuccess(BookListResult result) {
                // Drops results of a superseded request, so an old page cannot overwrite the list
                // shown for new filters.
                if (request != currentRequest) return;
                if (result.books.size() > 0) {
                    noFilterLayout.setVisibility(View.GONE);
                    // The first page replaces the adapter data and jumps to the top; later pages
                    // are appended.
                    if (pageIndex == 0) {
                        adapter.setData(result.books, result.extra);
                        listView.setSelection(0);
                    } else {
                        adapter.addNovels(result.books);
                    }
                    // Only a non-empty page advances the counter, so a failed or empty load leaves
                    // the next request at the same page number.
                    pageIndex++;
                } else {
                    // An empty page stops pull-load until a filter change turns it back on; on the
                    // first page it also clears old rows and shows the empty-result layout.
                    listView.setPullLoadEnable(false);
                    if (pageIndex == 0) {
                        adapter.clear();
                        noFilterLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            protected void onFailure(HttpError e) {
                super.onFailure(e);
                // A failure on the first page shows the empty-result layout; a failure on a later
                // page leaves the loaded rows in place.
                if (pageIndex == 0) noFilterLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Unlike onSuccess, this has no staleness check, so it also runs for superseded
                // requests.
                listView.a();
            }
        });
    }

    /**
     * Holds one list of groups per item of the first category.
     */
    private ArrayList<ArrayList<FilterGroup>> filterData = new ArrayList<ArrayList<FilterGroup>>();
    private void loadFilters() {
        Map<String, String> params = new HashMap<>();
        params.put("tag", categoryTag);
        new ApiRequest("/classification/filter").sendList(params, new ListCallback<FilterCategory>() {
            @Override
            public void onListSuccess(@NonNull ArrayList<FilterCategory> arrayList) {
                // Returns without loading any books if there is no first category, if it has no
                // items, or if its first item has no sub-filter options.
                if (arrayList==null || arrayList.isEmpty() || arrayList.get(0)==null || arrayList.get(0).items==null || arrayList.get(0).items.size()==0 ||
                        arrayList.get(0).items.get(0).subFilter==null || arrayList.get(0).items.get(0).subFilter.options==null || arrayList.get(0).items.get(0).subFilter.options.size()==0) {
                    return;
                }
                // Cleared first so that a repeated load does not add a second set of lists.
                filterData.clear();
                // For each item of the first category, builds a copy of every category as a group
                // whose options are that category's items; categories A, B and C, with A holding
                // three items, give three lists, each [A, B, C].
                for (int col = 0; col < arrayList.get(0).items.size(); col++) {
                    ArrayList<FilterGroup> groups = new ArrayList<FilterGroup>();
                    for (int row = 0; row < arrayList.size(); row++) {
                        FilterGroup group = new FilterGroup();
                        FilterCategory category = arrayList.get(row);
                        group.key = category.key;
                        group.name = category.name;
                        for (int option = 0; option < category.items.size(); option++) {
                            FilterGroup.FilterOption filterOption = new FilterGroup.FilterOption();
                            filterOption.value = category.items.get(option).value;
                            filterOption.name = category.items.get(option).name;
                            group.options.add(filterOption);
                        }
                        groups.add(group);
                    }
                    filterData.add(groups);
                }
                // Turns the sub-filter of each item of the first category into a group; every
                // item's subFilter is read here, although only the first was checked above.
                ArrayList<FilterGroup> bigGroups = new ArrayList<FilterGroup>();
                for (int row = 0; row < arrayList.get(0).items.size(); row++) {
                    FilterGroup group = new FilterGroup();
                    FilterCategory.FilterItem item = arrayList.get(0).items.get(row);
                    group.name = item.subFilter.name;
                    group.key = item.subFilter.key;
                    for (int option = 0; option < item.subFilter.options.size(); option++) {
                        FilterGroup.FilterOption filterOption = new FilterGroup.FilterOption();
                        filterOption.value = item.subFilter.options.get(option).value;
                        filterOption.name = item.subFilter.options.get(option).name;
                        group.options.add(filterOption);
                    }
                    bigGroups.add(group);
                }
                // Handed over before the sub-filter groups are inserted, and the same list objects
                // are then changed in place.
                filterViewBig.setDataList(filterData);
                for (int row = 0; row < filterData.size(); row++) {
                    // Puts the sub-filter of item row right after the first category, turning [A,
                    // B, C] into [A, sub, B, C]; index 1 is valid because each list has at least
                    // one group.
                    filterData.get(row).add(1, bigGroups.get(row));
                }
                currentFilters = filterData.get(0);
                // Searches the first arrayList.size() positions for the "s_channel" group and
                // selects the option equal to selectedChannel; when nothing matches, the same
                // setData and loadBooks run below with the default indices, so books load once
                // either way.
                for (int groupPositon = 0; groupPositon < arrayList.size(); groupPositon++) {
                    FilterGroup group = filterData.get(0).get(groupPositon);
                    if (("s_channel").equals(group.key)) {
                        for (int option = 0; option < group.options.size(); option++) {
                            if (selectedChannel.equals(group.options.get(option).value)) {
                                group.selectedIndex = option;
                                filterViewBig.setData(filterData.get(0), "", "", "", "");
                                loadBooks();
                                return;
                            }
                        }
                    }
                }
                filterViewBig.setData(filterData.get(0), "", "", "", "");
                loadBooks();
            }
        });
    }

    // 放大筛选框
    private void expandFilter() {
        // Returns early while an animation runs or when the panel is already open, so repeated
        // scroll events start at most one expand.
        if (filterViewSmall == null || filterViewBig == null || animating || filterExpanded) return;
        splitView.setVisibility(View.VISIBLE);
        animating = true;
        // Fades the compact bar out while the large panel grows from 40dp to 80dp; both run
        // together for animDuration.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(filterViewSmall, "alpha", 1f, 0f);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                filterViewSmall.setVisibility(View.GONE);
                filterExpanded = true;
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        ValueAnimator valueAnimator = ValueAnimator.ofInt(DensityUtils.dpToPx(getContext(), 40), DensityUtils.dpToPx(getContext(), 80));
        final ViewGroup.LayoutParams layoutParams = filterViewBig.getLayoutParams();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                layoutParams.height = (int) animation.getAnimatedValue();
                filterViewBig.setLayoutParams(layoutParams);
                filterViewBig.requestLayout();
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(animDuration);
        animatorSet.playTogether(objectAnimator, valueAnimator);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Posted to the list's message queue after the set ends, so the zero-distance
                // scroll runs after this callback returns.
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
        });
        animatorSet.start();
    }

    // 关闭筛选栏
    private void collapseFilter() {
        // Mirrors expandFilter and returns early while animating or when the panel is already
        // collapsed.
        if (filterViewSmall == null || filterViewBig == null || animating || !filterExpanded) return;
        splitView.setVisibility(View.GONE);
        animating = true;
        // Fades the compact bar in while the large panel shrinks from 160dp to 40dp.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(filterViewSmall, "alpha", 0f, 1f);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Made visible at the start because an earlier expand may have left the bar GONE,
                // which would hide the fade.
                filterViewSmall.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                filterExpanded = false;
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        ValueAnimator valueAnimator = ValueAnimator.ofInt(DensityUtils.dpToPx(getContext(), 160), DensityUtils.dpToPx(getContext(), 40));
        final ViewGroup.LayoutParams layoutParams = filterViewBig.getLayoutParams();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                layoutParams.height = (int) animation.getAnimatedValue();
                filterViewBig.setLayoutParams(layoutParams);
                filterViewBig.requestLayout();
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(animDuration);
        animatorSet.playTogether(objectAnimator, valueAnimator);
        animatorSet.start();
    }

    @Override
    public void E_() {

    }

    @Override
    public void b() {
        // Requests the next page with the current filters; after one loaded page this sends pn=2.
        loadBooks();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            // 滚动停止，向下滑动，筛选框展开
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // Expands when scrolling stops near the top (first visible position 0 or 1) and
                // the last move was toward the top.
                if (lastFirstVisible <= 1 && scrollDelta > 0) expandFilter();
                break;
            // 正在滚动
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                // Remembers where a drag started; touchListener collapses only when this value is
                // 0.
                scrollPosition = view.getFirstVisiblePosition();
                // itemsPerScreen stays at Integer.MAX_VALUE until it is measured, so nothing
                // collapses before a row has been measured, or when the list has too few rows to
                // pass one screen.
                if (view.getFirstVisiblePosition() > 1 && adapter.getCount() > itemsPerScreen) {
                    collapseFilter();
                }
                break;
            // 由于惯性滚动
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                // A fling toward the top near position 1 reopens the panel; otherwise a fling past
                // position 0 collapses it, provided there are more rows than one screen holds.
                if (lastFirstVisible <= 1 && scrollDelta > 0) {
                    expandFilter();
                } else {
                    if (lastFirstVisible > 0 && adapter.getCount() > itemsPerScreen) {
                        collapseFilter();
                    }
                }
                break;
        }
    }

    int screenHeight = 0;
    /**
     * Integer.MAX_VALUE marks "not yet measured", and since no adapter count can exceed it, it
     * also blocks collapsing.
     */
    int itemsPerScreen = Integer.MAX_VALUE;
    int scrollPosition = 0;
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Updated only when the first visible item changes, so scrollDelta keeps the direction of
        // the last step; going from 5 to 3 gives 2, meaning toward the top.
        if (lastFirstVisible != firstVisibleItem) {
            scrollDelta = lastFirstVisible - firstVisibleItem;
            lastFirstVisible = firstVisibleItem;
        }
    }

    // On drag, estimates how many rows fit on screen and collapses the filter once the list has enough rows
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        int firstItemHeight = 0;
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    if ((firstItemHeight==0 || screenHeight==0) && adapter.getCount()>1) {
                        // Builds row 1 without a recycled view and measures it with zero specs,
                        // which are unspecified mode, giving the row's natural height.
                        View view = adapter.getView(1, null, listView);
                        view.measure(0, 0);
                        firstItemHeight = view.getMeasuredHeight();
                        screenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
                    }
                    if (itemsPerScreen == Integer.MAX_VALUE) {
                        try {
                            // Integer division, e.g. 1920 / 240 gives 8 rows; a zero row height
                            // throws ArithmeticException, which is caught, so the value stays at
                            // Integer.MAX_VALUE and is tried again on the next move.
                            itemsPerScreen = screenHeight / firstItemHeight;
                        } catch (Exception e) {
                        }
                    }
                    // Collapses when a drag that started at position 0 has moved the first visible
                    // position to 1 and the list holds more rows than fit on screen; the cast
                    // holds because this listener is set only on listView.
                    if (scrollPosition == 0 && ((XListView)v).getFirstVisiblePosition()==1  && adapter.getCount()>itemsPerScreen) {
                        collapseFilter();
                    }
                    break;
            }
            // Returning false passes the event on to the list, so scrolling still works.
            return false;
        }
    };
}
