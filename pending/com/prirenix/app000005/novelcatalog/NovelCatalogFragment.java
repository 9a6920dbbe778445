/*
 * Shows a novel's chapter catalog, and optionally its bookmark list, as pages of a ViewPager with
 * a MagicIndicator tab strip bound to it. newInstance fixes the mode and whether the bookmark tab
 * exists. onCreateView then builds the pages, adapters and filter panel, and setNovel must come
 * after that to hand the novel to both adapters and start the bookmark fetch. While the view
 * exists, EventBus pay-status events rewrite chapter data and refresh the list. A single onClick
 * dispatches by view id for the title bar, the filter panel, filter items and catalog rows,
 * reading Integer or CatalogItemTag data from the clicked view's tag.
 */
package com.prirenix.app000005.novelcatalog;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.prirenix.app000005.R;
import com.prirenix.app000005.bean.BookmarkListObject;
import com.prirenix.app000005.bean.Chapter;
import com.prirenix.app000005.bean.Novel;
import com.prirenix.app000005.common.callback.DataCallback;
import com.prirenix.app000005.common.uibase.BaseFragment;
import com.prirenix.app000005.common.utils.BookmarkUtils;
import com.prirenix.app000005.common.utils.ToastUtils;
import com.prirenix.app000005.reader.event.AllChaptersPaidEvent;
import com.prirenix.app000005.reader.event.BookmarkChangedEvent;
import com.prirenix.app000005.reader.event.ChapterPayStatusEvent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import platform.http.callback.SuccessCallback;

public class NovelCatalogFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set by newInstance as mode % 2. A value of 0 gives the full-screen layout, with back and
     * expand buttons in the title bar and the tab strip hidden. Any other value takes the else
     * branches: title bar icons are cleared and the in-page filter toggle is used instead.
     */
    int mode;
    /**
     * Decides both whether the bookmark page is added to tabs and whether setNovel triggers
     * loadBookmarks.
     */
    boolean showBookmarkTab;
    View catalogView;
    View bookmarkView;
    ListView catalogList;
    ListView bookmarkList;
    View bookmarkEmptyView;
    NovelBookmarkListAdapter bookmarkAdapter;
    /**
     * Set by scrollToChapter, either from the novel's cached chapter contents or from the matching
     * catalog entry, and left null when neither has the order.
     */
    Chapter currentChapter;
    private ImageButton filterToggleButton;
    private ImageButton titleRightButton;
    private CatalogListAdapter catalogAdapter;
    private NovelCatalogFragment.ChapterClickListener chapterClickListener;
    private NovelCatalogFragment.BookmarkClickListener bookmarkClickListener;
    private View filterView;
    private CatalogFilterAdapter filterAdapter;
    private ViewPager catalogPager;
    private PagerAdapter pagerAdapter;
    private MagicIndicator tabIndicator;
    /**
     * Shared by the pager adapter, the navigator adapter and the page listener, so its order is
     * the page order: the catalog page is at position 0 and the bookmark page at 1 when shown.
     */
    private ArrayList<TabItem> tabs = new ArrayList<>();
    private Novel novel;

    /**
     * @param mode   0:全屏目录，显示返回键; 1:不显示标题栏按键
     */
    public static NovelCatalogFragment newInstance(int mode, boolean showBookmarkTab, final NovelCatalogFragment.ChapterClickListener chapterClickListener){
        NovelCatalogFragment fragment = new NovelCatalogFragment();
        // Folds the mode onto two values, e.g. 2 gives 0 and 3 gives 1.
        fragment.mode = mode % 2;
        fragment.chapterClickListener = chapterClickListener;
        fragment.showBookmarkTab = showBookmarkTab;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View contentView = inflater.inflate(R.layout.novel_catalog_fragment, container, false);

        TextView titleTextView = (TextView) contentView.findViewById(R.id.common_title_bar_title_text_view);
        titleTextView.setText("目录");

        ImageButton leftButton = (ImageButton) contentView.findViewById(R.id.common_title_bar_left_button);

        // titlebar右侧按键，用于展开filter
        titleRightButton = (ImageButton) contentView.findViewById(R.id.common_title_bar_right_button);

        tabIndicator = (MagicIndicator) contentView.findViewById(R.id.catalog_title_view);

        // In mode 0 the tab strip is INVISIBLE rather than GONE, so it still takes up its layout
        // space.
        if (mode == 0){
            leftButton.setImageResource(R.drawable.common_title_bar_back_black);
            leftButton.setOnClickListener(this);

            titleRightButton.setImageResource(R.drawable.common_title_bar_expand);
            titleRightButton.setOnClickListener(this);

            tabIndicator.setVisibility(View.INVISIBLE);
        }
        else{
            leftButton.setImageDrawable(null);
            titleRightButton.setImageDrawable(null);
        }

        // Page views are inflated without being attached; CatalogPagerAdapter adds them to the
        // pager when a page is instantiated.
        catalogView = inflater.inflate(R.layout.novel_catalog_catalog_view, container, false);
        catalogList = (ListView) catalogView.findViewById(R.id.catalog_view_inner_list);

        bookmarkView = inflater.inflate(R.layout.novel_catalog_bookmark_view, container, false);
        bookmarkList = (ListView) bookmarkView.findViewById(R.id.catalog_view_bookmark_list);
        bookmarkEmptyView = bookmarkView.findViewById(R.id.catalog_bookmark_none_view);

        // tabs is a field, so it is cleared first; if the view is created again for the same
        // fragment, the pages would otherwise be duplicated.
        tabs.clear();
        tabs.add(new TabItem("目录", catalogView));

        if (showBookmarkTab)
            tabs.add(new TabItem("书签", bookmarkView));

        catalogPager = contentView.findViewById(R.id.catalog_view_pager);
        pagerAdapter = new CatalogPagerAdapter();
        catalogPager.setAdapter(pagerAdapter);
        catalogPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Looks up the newly selected page by position and logs an analytics event only
                // when it is the bookmark page.
                TabItem item = tabs.get(position);

                if (item.title.equals("书签"))
                  MobclickAgent.onEvent(getContext(), "BOOKMARK_OPEN_LIST");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Starts with an empty list so the adapter has data before loadBookmarks returns.
        bookmarkAdapter = new NovelBookmarkListAdapter(getContext());
        bookmarkAdapter.setBookmarks(new ArrayList<BookmarkListObject.BookmardListItem>());

        bookmarkList.setAdapter(bookmarkAdapter);
        bookmarkList.setOnItemClickListener(bookmarkItemClickListener);
        bookmarkList.setOnItemLongClickListener(bookmarkItemLongClickListener);

        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        // Adjust mode spreads the tab titles evenly across the strip's width.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabs.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setText(tabs.get(position).title);
                // Normal and selected colours are the same, so only the line indicator shows which
                // tab is active.
                colorTransitionPagerTitleView.setNormalColor(getResources().getColor(R.color.c_333333));
                colorTransitionPagerTitleView.setSelectedColor(getResources().getColor(R.color.c_333333));
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        catalogPager.setCurrentItem(position);

                        if (tabs.get(position).title.equals("书签"))
                            MobclickAgent.onEvent(getContext(), "BOOKMARK_OPEN_LIST");
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setColors(getResources().getColor(R.color.c_1882ff));
                linePagerIndicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                return linePagerIndicator;
            }
        });

        tabIndicator.setNavigator(commonNavigator);

        // Binding keeps the indicator in step with pager scrolling and page selection.
        ViewPagerHelper.bind(tabIndicator, catalogPager);

        //分类筛选按键，mode为0时隐藏
        filterToggleButton = (ImageButton) catalogView.findViewById(R.id.show_or_hide_filter_button);
        filterToggleButton.setImageResource(R.drawable.common_title_bar_expand);
        filterToggleButton.setOnClickListener(this);

        // Both adapters receive this fragment, whose onClick handles the ids of filter items and
        // catalog rows.
        catalogAdapter = new CatalogListAdapter(this);
        catalogList.setAdapter(catalogAdapter);

        filterAdapter = new CatalogFilterAdapter(this);

        filterView = catalogView.findViewById(R.id.catalog_filter_view);
        filterView.setOnClickListener(this);

        GridView filterListView = (GridView) catalogView.findViewById(R.id.catalog_filter_list_view);
        filterListView.setAdapter(filterAdapter);

        // Mode 0 places the pager 44.5dp from the top, converted with the system density and
        // rounded. For example, density 3 gives 133.5, which rounds to 134px.
        if (mode == 0){
            filterToggleButton.setVisibility(View.GONE);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) catalogPager.getLayoutParams();

            // 设置ViewPager的位置
            double density  = Resources.getSystem().getDisplayMetrics().density;
            layoutParams.topMargin = (int) Math.round(44.5 * density);
            catalogPager.setLayoutParams(layoutParams);
        }
        else {
            // Here the dp values are truncated rather than rounded. For example, 70dp at density
            // 2.75 is 192.5, stored as 192px; the filter panel is likewise placed 23dp down.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) catalogPager.getLayoutParams();
            layoutParams.topMargin = (int) (70 * Resources.getSystem().getDisplayMetrics().density);
            catalogPager.setLayoutParams(layoutParams);

            ViewGroup.MarginLayoutParams layoutParams1 = (RelativeLayout.LayoutParams) filterView.getLayoutParams();
            layoutParams1.topMargin = (int) (23 * Resources.getSystem().getDisplayMetrics().density);
            filterView.setLayoutParams(layoutParams1);
        }

        // The filter panel starts hidden, and onClick treats INVISIBLE as the closed state when
        // deciding whether to open or close it.
        filterView.setVisibility(View.INVISIBLE);

        // Registration is paired with the unregister in onDestroyView, so the event handlers
        // below, which touch catalogAdapter, run only while the view exists.
        EventBus.getDefault().register(this);

        return contentView;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Delivered on the main thread by EventBus's onEventMainThread convention. It updates only the
     * first chapter whose order matches, then refreshes the list even when no novel is set.
     */
    public void onEventMainThread(ChapterPayStatusEvent event) {
        // 更新章节购买状态数据
        if (novel != null) {
            for (Chapter chapter : novel.catelogList) {
                if (chapter.order == event.chapterOrder) {
                    chapter.payStatusText = event.payStatusText;
                    break;
                }
            }
        }

        catalogAdapter.refresh();
    }

    /**
     * Marks every chapter in the catalog as bought, then refreshes the list.
     */
    public void onEventMainThread(AllChaptersPaidEvent paidBookEvent) {
        // 更新章节购买状态
        if (novel != null) {
            for (Chapter chapter : novel.catelogList) {
                chapter.payStatusText = "已购";
            }
        }

        catalogAdapter.refresh();
    }

    /**
     * Needs onCreateView to have run first, because catalogAdapter and filterAdapter are created
     * there.
     */
    public void setNovel(Novel novel){
        this.novel = novel;
        catalogAdapter.setNovel(this.novel);
        filterAdapter.setNovel(this.novel);

        if (showBookmarkTab) {
            loadBookmarks();
        }
    }

    /**
     * Does nothing until a novel is set. On success, the bookmark list's contents are replaced,
     * the adapter is pointed at it and a BookmarkChangedEvent is posted. The empty view is updated
     * in every success case.
     */
    public void loadBookmarks(){

        if (novel == null)
            return;

        BookmarkUtils.loadBookmarkList(novel.id, "0", new DataCallback<BookmarkListObject>() {

            @Override
            public void onSuccess(@NonNull BookmarkListObject obj) {

                if (obj.list != null && obj.list.size() >= 0) {
                  // Clearing and refilling keeps the same list object inside novel rather than
                  // swapping in obj.list.
                  novel.bookmarkList.clear();
                  novel.bookmarkList.addAll(obj.list);
                    
                  bookmarkAdapter.setBookmarks(novel.bookmarkList);
                  EventBus.getDefault().post(new BookmarkChangedEvent());
                }

                updateEmptyView();
            }
        });
    }

    /**
     * Shows the empty view when there is no novel, no list or zero bookmarks, and hides it
     * otherwise.
     */
    private void updateEmptyView(){
        if (novel == null || novel.bookmarkList == null || novel.bookmarkList.size() == 0)
            bookmarkEmptyView.setVisibility(View.VISIBLE);
        else
            bookmarkEmptyView.setVisibility(View.INVISIBLE);
    }

    public void setBookmarkClickListener(final BookmarkClickListener bookmarkClickListener){
        this.bookmarkClickListener = bookmarkClickListener;
    }

    /**
     * Resolves the tapped row to a bookmark by position and forwards it only if a listener is set.
     * The analytics event is logged either way.
     */
    AdapterView.OnItemClickListener bookmarkItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            BookmarkListObject.BookmardListItem bookmark = bookmarkAdapter.getBookmark(i);

            if (bookmark != null && bookmarkClickListener != null){
                bookmarkClickListener.onBookmarkClick(bookmark);
            }

            MobclickAgent.onEvent(getContext(), "BOOKMARK_JUMP");
        }
    };

    /**
     * Asks for confirmation before deleting; the cancel button does nothing, so the dialog simply
     * closes.
     */
    AdapterView.OnItemLongClickListener bookmarkItemLongClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
            BookmarkListObject.BookmardListItem bookmark = bookmarkAdapter.getBookmark(i);

            if (bookmark != null){
                new AlertDialog.Builder(getContext()).
                        setMessage( "是否确认删除书签：" + bookmark.title)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, int which) {

                                // After the delete call succeeds, the bookmark is removed from the
                                // adapter's own list, the list is redrawn and other screens are
                                // told through BookmarkChangedEvent, and the empty view is
                                // rechecked in case this was the last bookmark.
                                BookmarkUtils.deleteBookmark(bookmark.id, new SuccessCallback(){

                                    @Override
                                    public void onSuccess() {
                                        ToastUtils.showToast("删除成功");

                                        bookmarkAdapter.getBookmarks().remove(bookmark);
                                        bookmarkAdapter.refresh();
                                        EventBus.getDefault().post(new BookmarkChangedEvent());

                                        updateEmptyView();
                                    }
                                });
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show();
            }

            // Returns true even when no bookmark was found, so the long press is always consumed
            // and no item click follows it.
            return true;
        }
    };

    public void setChapterClickListener(final NovelCatalogFragment.ChapterClickListener chapterClickListener){
        this.chapterClickListener = chapterClickListener;
    }

    /**
     * Resolves currentChapter by order, first from the cached chapter contents and then by a
     * linear search of the catalog. It then redraws and scrolls the list to the chapter's row.
     */
    public void scrollToChapter(int order){

        if (novel == null)
            return;

        currentChapter = novel.cachedChapterContents.get(order);

        if (currentChapter == null){
            for (Chapter chapter : novel.catelogList){
                if (chapter.order == order){
                    currentChapter = chapter;
                    break;
                }
            }
        }

        catalogAdapter.refresh();
        catalogList.setSelection(findCatalogIndex(order));
    }

    /**
     * Returns the position of the first catalog entry with the given order, or the last position
     * if none matches. Example: with orders [0, 1, 2, 5], order 5 gives 3 and order 9 also gives
     * 3. The caller must ensure novel is non-null; scrollToChapter checks this first.
     */
    int findCatalogIndex(int order){

        int matchOrder = 0;
        boolean matched = false;

        for (int i=0; i<novel.catelogList.size(); ++i){
            if (novel.catelogList.get(i).order == order){
                matchOrder = i;
                matched = true;
                break;
            }
        }

        if (!matched)
            matchOrder = novel.catelogList.size() - 1;

        return matchOrder;
    }

    @Override
    public void onClick(View view) {
        // Title bar and filter panel ids come from views wired in onCreateView, while the filter
        // item and catalog row ids come from views built by the adapters.
        switch (view.getId()) {
            case R.id.common_title_bar_right_button:
            case R.id.show_or_hide_filter_button:

                // The same toggle serves both modes, since only the button for the current mode
                // has a visible icon.
                if (filterView.getVisibility() == View.INVISIBLE)
                    showFilterPanel();
                else
                    hideFilterPanel();

                break;
            case R.id.catalog_filter_view:
                hideFilterPanel();
                break;

            case R.id.catalog_filter_list_item_title_text_view:

                // The tag holds a target list position. Any value below SCROLL_TOP_LIMIT jumps to
                // the top; otherwise the preview offset is added. For example, 50 gives 0, and 200
                // gives 201 when a free preview exists.
                if (Integer.class.isInstance(view.getTag())){
                    int selection = (Integer) view.getTag();

                    // 第二项order为0时，列表位置多偏移一项
                    int preview_count = hasFreePreview() ? 1 : 0;
                    catalogList.setSelection(selection < SCROLL_TOP_LIMIT ? 0 : selection + preview_count);
                }

                hideFilterPanel();

                break;

            case R.id.catalog_list_item_view:

                // The row's tag carries its chapter, which is passed to the listener given in
                // newInstance or setChapterClickListener.
                if (CatalogItemTag.class.isInstance(view.getTag())){
                    CatalogItemTag item = (CatalogItemTag) view.getTag();

                    if (chapterClickListener != null)
                        chapterClickListener.onChapterClick(item.chapter);
                }

                break;

            case R.id.common_title_bar_left_button:
               //点击返回，即退出当前页
               getActivity().finish();
               break;
        }
    }

    /**
     * Switches to the collapse icon on whichever button the mode uses, and refreshes the filter
     * items before showing the panel so they reflect the current novel.
     */
    private void showFilterPanel() {
        if (mode == 0)
            titleRightButton.setImageResource(R.drawable.common_title_bar_collapse);
        else
            filterToggleButton.setImageResource(R.drawable.common_title_bar_collapse);

        filterAdapter.refresh();
        filterView.setVisibility(View.VISIBLE);
    }

    /**
     * Mirrors showFilterPanel: it restores the expand icon on the mode's button and returns the
     * panel to the INVISIBLE state that onClick checks.
     */
    private void hideFilterPanel() {

        if (mode == 0)
            titleRightButton.setImageResource(R.drawable.common_title_bar_expand);
        else
            filterToggleButton.setImageResource(R.drawable.common_title_bar_expand);

        filterView.setVisibility(View.INVISIBLE);
    }

    /**
     * True only when there are more than two chapters and the second entry has order 0. For
     * example, orders [x, 0, 1] give true, while a list of two entries always gives false.
     */
    private boolean hasFreePreview() {
        return novel != null && novel.catelogList != null && novel.catelogList.size() > 2 && novel.catelogList.get(1).order == 0;
    }

    public interface ChapterClickListener {
        void onChapterClick(Chapter chapter);
    }

    public interface BookmarkClickListener {
        void onBookmarkClick(BookmarkListObject.BookmardListItem bookmark);
    }

    /**
     * Filter positions below this value scroll the catalog to its very top instead of to the exact
     * row.
     */
    static final int SCROLL_TOP_LIMIT = 100;

    /**
     * Pairs a tab title with its page view; the title text is also how the bookmark page is
     * recognised for analytics.
     */
    class TabItem {

        public String title;
        public  View view;

        public TabItem(String title, View view) {
            this.title = title;
            this.view = view;
        }
    }

    /**
     * Uses each page view itself as the page key, which is why isViewFromObject compares by
     * identity. destroyItem only detaches the view; it stays in tabs and is added again when the
     * page comes back.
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
            return tabs.get(position).view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(tabs.get(position).view);
        }
    }
}
