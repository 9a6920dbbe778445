/*
 * Shows a novel's table of contents and, optionally, its bookmarks as tabs in a ViewPager with a
 * MagicIndicator title strip. onCreateView builds the views and adapters and registers on
 * EventBus, so setNovel, scrollToChapter and the event handlers need it to have run first;
 * onDestroyView unregisters. setNovel hands the same Novel to CatalogAdapter and FilterAdapter and
 * loads bookmarks, and pay-status events edit its chapters in place before a refresh. Taps on
 * chapters, range cells, title buttons and the filter overlay all land in the single onClick,
 * which tells them apart by view id and reports choices through the two listener interfaces.
 */
package com.pb.book.novelcatalog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pb.book.R;
import com.pb.book.bean.BookmarkListObject;
import com.pb.book.bean.Chapter;
import com.pb.book.bean.Novel;
import com.pb.book.common.uibase.BaseFragment;
import platform.http.callback.ResponseCallback;
import com.pb.book.common.utils.NovelCacheUtils;
import com.pb.book.common.utils.ToastUtils;
import com.pb.book.reader.event.WholeBookPaidEvent;
import com.pb.book.reader.event.RefreshEvent;
import com.pb.book.reader.event.ChapterPayStatusEvent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import de.greenrobot.event.EventBus;
import platform.http.callback.HttpCallback;

public class NovelCatalogFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Chapters per filter range; FilterAdapter and onClick both use it to map between range cells
     * and list rows.
     */
    static final int GROUP_SIZE = 100;

    public interface ChapterSelectListener {
        void onChapterSelected(Chapter chapter);
    }

    public interface BookmarkSelectListener {
        void onBookmarkSelected(BookmarkListObject.BookmardListItem bookmark);
    }

    /**
     * Serves the views already held in tabs, so the page count and order follow that list.
     */
    class CatalogPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(tabs.get(position).view);
            // Returning the view itself is what lets isViewFromObject match by identity.
            return tabs.get(position).view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(tabs.get(position).view);
        }
    }

    /**
     * Pairs a tab title with its page view; the title text is also compared to decide when to log
     * the bookmark analytics event.
     */
    class TabInfo {
        public String title;
        public View view;

        public TabInfo(String t, View v) {
            title = t;
            view = v;
        }
    }

    private   MagicIndicator titleIndicator;
    private   ImageButton showFilterButton;
    View catalogView;
    View bookmarkView;
    private   ImageButton titleRightButton;
    private ViewPager viewPager;

    /**
     * Package-visible; FilterAdapter reads its first visible row to highlight the current range.
     */
    ListView catalogListView;
    ListView bookmarkListView;
    View noBookmarkView;
    private View filterView;

    private PagerAdapter pagerAdapter;
    private CatalogAdapter catalogAdapter;
    private FilterAdapter filterAdapter;
    NovelBookmarkListAdapter bookmarkAdapter;

    /**
     * Set only through newInstance; receives the holder's chapter from a row tap.
     */
    private ChapterSelectListener chapterSelectListener;
    /**
     * Set through setBookmarkSelectListener; while it is null, bookmark taps only log analytics.
     */
    private BookmarkSelectListener bookmarkSelectListener;

    private ArrayList<TabInfo> tabs = new ArrayList<>();

    /**
     * Chapter to highlight in mode 1, set by scrollToChapter.
     */
    Chapter currentChapter;
    /**
     * Mode 0 shows back and expand buttons in the title bar, hides the indicator strip and the
     * in-list filter button; mode 1 clears the title buttons and enables the currentChapter
     * highlight.
     */
    int mode;
    boolean showBookmarkTab;

    private Novel novel;

    public static NovelCatalogFragment newInstance(int mode, boolean showBookmarkTab, ChapterSelectListener chapterSelectListener) {
        NovelCatalogFragment fragment = new NovelCatalogFragment();
        // Reduced modulo 2, so 3 becomes 1 and 2 becomes 0.
        fragment.mode = mode % 2;
        fragment.chapterSelectListener = chapterSelectListener;
        fragment.showBookmarkTab = showBookmarkTab;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.novel_catalog_fragment, container, false);

        TextView titleText = (TextView)contentView.findViewById(R.id.common_title_bar_title_text_view);
        titleText.setText("目录");

        ImageButton backButton = (ImageButton)contentView.findViewById(R.id.common_title_bar_left_button);
        titleRightButton = (ImageButton)contentView.findViewById(R.id.common_title_bar_right_button);

        titleIndicator = (MagicIndicator) contentView.findViewById(R.id.catalog_title_view);


        if (mode == 0) {
            backButton.setImageResource(R.drawable.common_title_bar_back_black);
            backButton.setOnClickListener(this);

            titleRightButton.setImageResource(R.drawable.common_title_bar_expand);
            titleRightButton.setOnClickListener(this);

            titleIndicator.setVisibility(View.INVISIBLE);
        } else {
            backButton.setImageDrawable(null);
            titleRightButton.setImageDrawable(null);
        }

        catalogView = inflater.inflate(R.layout.novel_catalog_catalog_view, container, false);
        catalogListView = (ListView)catalogView.findViewById(R.id.catalog_view_inner_list);

        bookmarkView = inflater.inflate(R.layout.novel_catalog_bookmark_view, container, false);
        bookmarkListView = (ListView)bookmarkView.findViewById(R.id.catalog_view_bookmark_list);
        noBookmarkView = bookmarkView.findViewById(R.id.catalog_bookmark_none_view);

        // Cleared first because the fragment object keeps tabs when its view is created again.
        tabs.clear();
        tabs.add(new TabInfo("目录", catalogView));
        if (showBookmarkTab) {
            tabs.add(new TabInfo("书签", bookmarkView));
        }

        viewPager = (ViewPager)contentView.findViewById(R.id.catalog_view_pager);

        pagerAdapter = new CatalogPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Matches on the tab title, so this fires only when the bookmark tab exists and is
                // selected.
                if (tabs.get(position).title.equals("书签")) {
                    MobclickAgent.onEvent(getContext(), "BOOKMARK_OPEN_LIST");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //setup bookmark
        bookmarkAdapter = new NovelBookmarkListAdapter(getContext());
        // Starts with an empty list so the bookmark list can be attached before loadBookmarks
        // returns.
        bookmarkAdapter.setBookmarks(new ArrayList<>());
        bookmarkListView.setAdapter(bookmarkAdapter);
        bookmarkListView.setOnItemClickListener(onBookmarkItemClickListener);
        bookmarkListView.setOnItemLongClickListener(onBookmarkItemLongClickListener);

        final CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabs.size();
            }
            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setText(tabs.get(index).title);
                colorTransitionPagerTitleView.setNormalColor(NovelCatalogFragment.this.getResources().getColor(R.color.c_333333));
                // Normal and selected colors are the same, so only the line indicator marks the
                // current tab.
                colorTransitionPagerTitleView.setSelectedColor(NovelCatalogFragment.this.getResources().getColor(R.color.c_333333));
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NovelCatalogFragment.this.viewPager.setCurrentItem(index);
                        if (tabs.get(index).title.equals("书签")) {
                            MobclickAgent.onEvent(NovelCatalogFragment.this.getContext(), "BOOKMARK_OPEN_LIST");
                        }
                    }
                });
                return colorTransitionPagerTitleView;
            }
            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator pagerIndicator = new LinePagerIndicator(context);
                pagerIndicator.setColors(NovelCatalogFragment.this.getResources().getColor(R.color.c_1882ff));
                pagerIndicator.setMode(1);
                return pagerIndicator;
            }
        });

        titleIndicator.setNavigator(commonNavigator);
        // Binding keeps the indicator in step with swipes on the ViewPager.
        ViewPagerHelper.bind(titleIndicator, viewPager);

        showFilterButton = (ImageButton)catalogView.findViewById(R.id.show_or_hide_filter_button);
        showFilterButton.setImageResource(R.drawable.common_title_bar_expand);
        showFilterButton.setOnClickListener(this);


        catalogAdapter = new CatalogAdapter(this);
        catalogListView.setAdapter(catalogAdapter);

        filterAdapter = new FilterAdapter(this);

        filterView = catalogView.findViewById(R.id.catalog_filter_view);
        filterView.setOnClickListener(this);

        GridView filterListView = catalogView.findViewById(R.id.catalog_filter_list_view);
        filterListView.setAdapter(filterAdapter);

        // Pushes the pager below the header. At density 3, 44.5dp rounds to 134 px in mode 0,
        // while mode 1 truncates 70dp to 210 px and moves the filter overlay down 69 px.
        if (mode == 0) {
            showFilterButton.setVisibility(View.GONE);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
            float density = Resources.getSystem().getDisplayMetrics().density;
            params.topMargin = (int)Math.round(44.5 * density);
            viewPager.setLayoutParams(params);
        } else {
            RelativeLayout.MarginLayoutParams layoutParams = (RelativeLayout.MarginLayoutParams) viewPager.getLayoutParams();
            layoutParams.topMargin = (int)(70.0f * Resources.getSystem().getDisplayMetrics().density);
            viewPager.setLayoutParams(layoutParams);

            layoutParams = (RelativeLayout.LayoutParams) filterView.getLayoutParams();
            layoutParams.topMargin = (int)(23.0f * Resources.getSystem().getDisplayMetrics().density);
            filterView.setLayoutParams(layoutParams);
        }

        // Starts invisible because the toggle in onClick checks for INVISIBLE specifically; GONE
        // would make the first tap hide instead of show.
        filterView.setVisibility(View.INVISIBLE);
        EventBus.getDefault().register(this);

        return contentView;
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView; a recreated view registers again.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Applies a pay status change to the first chapter with the event's order, then redraws rows;
     * with no novel set, only the refresh happens.
     */
    public void onEventMainThread(ChapterPayStatusEvent event) {
        if (novel != null) {
            for (Chapter chapter:novel.catelogList) {
                if (chapter.order == event.chapterOrder) {
                    chapter.payStatusText = event.payStatusText;
                    break;
                }
            }
        }
        catalogAdapter.refresh();
    }

    /**
     * Marks every chapter as purchased; CatalogAdapter shows this as the price text unless the
     * chapter is cached.
     */
    public void onEventMainThread(WholeBookPaidEvent event){
        if(novel != null){
            for(Chapter chapter: novel.catelogList){
                chapter.payStatusText = "已购";
            }

        }
        catalogAdapter.refresh();
    }

    /**
     * Must follow onCreateView, because both adapters are created there.
     */
    public void setNovel(Novel novel) {
        this.novel = novel;
        catalogAdapter.setNovel(this.novel);
        filterAdapter.setNovel(this.novel);

        if (showBookmarkTab) {
            loadBookmarks();
        }
    }

    public void loadBookmarks() {
        if (this.novel != null) {
            // Asks for the novel's bookmarks with a fixed "0" argument; the reply replaces
            // novel.bookmarkList's contents in place and that list is given to the bookmark
            // adapter.
            NovelCacheUtils.requestBookmarks(this.novel.id, "0", new ResponseCallback<BookmarkListObject>() {
                @Override
                public void onSuccess(BookmarkListObject result) {
                    if (result.bookmarks != null && result.bookmarks.size() >= 0) {
                        novel.bookmarkList.clear();
                        novel.bookmarkList.addAll(result.bookmarks);
                        bookmarkAdapter.setBookmarks(novel.bookmarkList);
                        // Announces the reload on EventBus as a RefreshEvent.
                        EventBus.getDefault().post(new RefreshEvent());
                    }
                    // Runs even when the reply has no bookmark list, so the empty view still
                    // reflects novel.bookmarkList.
                    updateEmptyView();
                }
            });
        }
    }

    private void updateEmptyView() {
        // The empty placeholder shows when there is no novel, no list, or zero bookmarks.
        if (this.novel != null && this.novel.bookmarkList != null && this.novel.bookmarkList.size() != 0) {
            this.noBookmarkView.setVisibility(View.INVISIBLE);
        } else {
            this.noBookmarkView.setVisibility(View.VISIBLE);
        }
    }

    public void setBookmarkSelectListener(BookmarkSelectListener listener) {
        bookmarkSelectListener = listener;
    }

    /**
     * Sets currentChapter for the mode 1 highlight, refreshes so the color moves, and scrolls the
     * list to the chapter's row.
     */
    public void scrollToChapter(int order) {
        if (this.novel != null) {
            // Tries cachedChapterContents first and falls back to a linear search of the catalog
            // by order; currentChapter stays null when neither has it.
            this.currentChapter = this.novel.cachedChapterContents.get(order);
            if (this.currentChapter == null) {
                for (Chapter chapter:this.novel.catelogList) {
                    if (chapter.order == order) {
                        this.currentChapter = chapter;
                        break;
                    }
                }
            }

            catalogAdapter.refresh();
            catalogListView.setSelection(findChapterPosition(order));
        }
    }

    /**
     * Returns the list index of the first entry with the given order. An unknown order gives the
     * last index, e.g. 4 for 5 entries, and an empty list gives -1.
     */
    int findChapterPosition(int order) {
        int index = 0;
        boolean found = false;
        for (index = 0; index < novel.catelogList.size(); ++index) {
            if (novel.catelogList.get(index).order == order) {
                found = true;
                break;
            }
        }

        if (!found) {
            index = novel.catelogList.size() - 1;
        }

        return index;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_title_bar_right_button:
            // The title bar's right button in mode 0 and the list's filter button in mode 1 both
            // toggle the same overlay.
            case R.id.show_or_hide_filter_button: {
                if (filterView.getVisibility() == View.INVISIBLE) {
                    showFilter();
                } else {
                    hideFilter();
                }
            }
            break;
            case R.id.catalog_list_item_view: {
                // Rows carry a ChapterItemHolder tag set by CatalogAdapter; the type check skips
                // views tagged with anything else.
                if (ChapterItemHolder.class.isInstance(view.getTag())) {
                    ChapterItemHolder holder = (ChapterItemHolder)view.getTag();

                    if (chapterSelectListener != null) {
                        chapterSelectListener.onChapterSelected(holder.chapter);
                    }
                }
            }
            break;
            case R.id.catalog_filter_view: {
                hideFilter();
            }
            break;
            case R.id.catalog_filter_list_item_title_text_view: {
                // The tag is the range's first chapter number from FilterAdapter, e.g. 1, 101,
                // 201.
                if (Integer.class.isInstance(view.getTag())) {
                    int position = (Integer)view.getTag();
                    // Ranges starting below GROUP_SIZE jump to the top. Others use the start
                    // number as a row index, one further on when the header entry is present: 101
                    // selects row 102 with it and row 101 without.
                    catalogListView.setSelection(position < GROUP_SIZE ? 0 : (hasFreeChapterHeader() ? position + 1 : position));
                }

                // Closes the overlay even when the tag is not an Integer.
                hideFilter();
            }
            break;
            case R.id.common_title_bar_left_button: {
                // Closes the whole hosting activity.
                getActivity().finish();
            }
            break;
            default:
                break;
        }
    }

    private void showFilter() {
        // Mode picks which button shows the toggle icon, matching where the toggle was placed in
        // onCreateView.
        if (mode == 0) {
            titleRightButton.setImageResource(R.drawable.common_title_bar_collapse);
        } else {
            showFilterButton.setImageResource(R.drawable.common_title_bar_collapse);
        }
        // Refreshed on show so the highlighted range follows the list's current scroll position.
        filterAdapter.refresh();
        filterView.setVisibility(View.VISIBLE);
    }

    private void hideFilter() {
        if (mode == 0) {
            titleRightButton.setImageResource(R.drawable.common_title_bar_expand);
        } else {
            showFilterButton.setImageResource(R.drawable.common_title_bar_expand);
        }
        filterView.setVisibility(View.INVISIBLE);
    }

    /**
     * Same test as FilterAdapter's: more than two entries and order 0 at index 1.
     */
    private boolean hasFreeChapterHeader() {
        boolean hasHeader = false;
        if (novel != null && novel.catelogList != null && novel.catelogList.size() > 2) {
            hasHeader = novel.catelogList.get(1).order == 0;
        }

        return hasHeader;
    }

    AdapterView.OnItemClickListener onBookmarkItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            final BookmarkListObject.BookmardListItem bookmardListItem = bookmarkAdapter.getBookmark(position);
            if (bookmardListItem != null && bookmarkSelectListener != null) {
                bookmarkSelectListener.onBookmarkSelected(bookmardListItem);
            }

            // Logged on every tap, including when no bookmark or listener is present.
            MobclickAgent.onEvent(getContext(), "BOOKMARK_JUMP");
        }
    };

    AdapterView.OnItemLongClickListener onBookmarkItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Asks for confirmation, then deletes the bookmark by id. Only on success is it
            // removed from the adapter's list, the list redrawn, a RefreshEvent posted and the
            // empty view updated.
            final BookmarkListObject.BookmardListItem bookmark = bookmarkAdapter.getBookmark(position);
            if (bookmark != null) {
                new AlertDialog.Builder(getContext()).setMessage("是否确认删除书签：" + bookmark.title)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                NovelCacheUtils.requestByKey(bookmark.id, new HttpCallback() {
                                    @Override
                                    public void onSuccess() {
                                        ToastUtils.showToast("删除成功");

                                        bookmarkAdapter.getBookmarks().remove(bookmark);
                                        bookmarkAdapter.refresh();
                                        EventBus.getDefault().post(new RefreshEvent());
                                        updateEmptyView();
                                    }
                                });
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {}
                        })
                        .show();
            }

            // Returns true to consume the long press so the item click listener does not also
            // fire.
            return true;
        }
    };
}
