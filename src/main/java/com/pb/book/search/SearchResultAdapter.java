/*
 * List adapter for search results. Position 0 is always a header showing the total count, and each
 * later position maps to novel i-1 of the current SearchData. Novels of type 4 use the audio book
 * layout bound by AudioBookViewHolder, while the others use a text row. Each text row's
 * SearchResultHolder keeps its bound novel, so the shared click handler can open that novel's
 * schema. The activity replaces the whole SearchData through setSearchResult and reads it back to
 * compute paging.
 */
package com.pb.book.search;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pb.book.R;
import com.pb.book.audiobook.AudioBookViewHolder;
import com.pb.book.bean.Novel;
import com.pb.book.common.UrlRouter;
import com.pb.book.common.uibase.BaseListAdapter;
import com.pb.book.common.utils.ImageLoader;

class SearchResultAdapter extends BaseListAdapter implements View.OnClickListener {
    /**
     * Null means no search yet, or a reset before a new search. In that case the list shows only
     * the header.
     */
    private SearchData searchResult;
    private Context context;

    SearchResultAdapter(Context context) {
        this.context = context;
    }

    SearchData getSearchResult() {
        return searchResult;
    }

    /**
     * Replaces the data and refreshes the list. Passing null leaves just the header row.
     */
    void setSearchResult(SearchData result) {
        searchResult = result;
        notifyDataChanged();
    }

    @Override
    public int getCount() {
        // One extra row for the header: 3 novels give 4 rows, and no list gives 1.
        return null == searchResult || null == searchResult.list ? 1 : searchResult.list.size() + 1;
    }

    public Object getItem(int i) {
        return getNovel(i);
    }

    public Novel getNovel(int i) {
        // Position 0 is the header and has no novel, and position 2 returns list index 1. A
        // nonzero position requires a non-null list.
        return 0 == i ? null : searchResult.list.get(i - 1);
    }

    public View getView(int i, View reuseableView, ViewGroup viewGroup) {
        View view = reuseableView;
        SearchResultHolder holder = null;
        int itemType = getItemViewType(i);
        switch (itemType) {
            case 0: {
                if (null == view) {
                    view = LayoutInflater.from(context).inflate(R.layout.search_activity_search_result_count_item, viewGroup, false);
                }
                // The count is shown in red through Html markup. With no result, the header text
                // is left as inflated or recycled.
                if (null != searchResult) {
                    String countText = String.format("共找到<font color='#ff0000'>%s</font>部作品", searchResult.count);
                    ((TextView) view).setText(Html.fromHtml(countText));
                }
                break;
            }
            case 1: {
                if (null == view) {
                    view = LayoutInflater.from(context).inflate(R.layout.search_activity_search_result_item, viewGroup, false);
                    // The holder and its view lookups are made only on inflation. Recycled rows
                    // reuse the holder stored in the tag.
                    holder = new SearchResultHolder();
                    holder.coverImage = (ImageView) view.findViewById(R.id.novel_cover_image_view);
                    holder.nameTextView = (TextView) view.findViewById(R.id.novel_name_text_view);
                    holder.tagTextView = (TextView) view.findViewById(R.id.novel_tag_text_view);
                    holder.authorTextView = (TextView) view.findViewById(R.id.novel_author_text_view);
                    // The audio separator and icon are hidden once here, since this row type never
                    // shows them.
                    view.findViewById(R.id.novel_author_audio_separator_view).setVisibility(View.GONE);
                    view.findViewById(R.id.novel_audio_image_view).setVisibility(View.GONE);
                    holder.introductionView = (TextView) view.findViewById(R.id.novel_introduction_text_view);
                    view.setTag(holder);
                    view.setOnClickListener(this);
                }
                Novel novel = getNovel(i);
                holder = (SearchResultHolder) view.getTag();
                // Records which novel this possibly recycled row now shows, so onClick opens the
                // right one.
                holder.novel = novel;
                ImageLoader.displayWithPlaceholder(holder.coverImage, novel.coverUrl, R.drawable.common_image_not_loaded_70_90);
                // Text fields go through Html.fromHtml so markup in server strings is rendered.
                // Null fields show as empty.
                holder.nameTextView.setText(Html.fromHtml(null == novel.name ? "" : novel.name));
                holder.tagTextView.setText(Html.fromHtml(null == novel.tag ? "" : novel.tag));
                holder.authorTextView.setText(Html.fromHtml(null == novel.author ? "" : novel.author));
                holder.introductionView.setText(Html.fromHtml(null == novel.introduction ? "" : novel.introduction));
                break;

            }
            case 2: {
                if (null == view) {
                    view = LayoutInflater.from(context).inflate(R.layout.common_audio_book_item_3, viewGroup, false);
                    // One AudioBookViewHolder is created per inflated view and rebound to each
                    // novel the view shows.
                    view.setTag(new AudioBookViewHolder(view));
                }
                final Novel audioBook = getNovel(i);
                ((AudioBookViewHolder) view.getTag()).bind(audioBook);
                break;
            }
            default: {
                view = null;
                break;
            }
        }
        return view;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the three types returned by getItemViewType, so recycled views come back with
        // the layout their type expects.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header. Novels with type 4 use the audio layout, and all others use
        // the text row.
        if (position < 1)
            return 0;
        Novel item = getNovel(position);
        if (item.type == 4)
            return 2;
        return 1;
    }

    public void onClick(View view) {
        // Only text rows register this listener, and the check skips any view whose tag is not a
        // SearchResultHolder.
        if (!SearchResultHolder.class.isInstance(view.getTag())) {
            return;
        }
        SearchResultHolder holder = (SearchResultHolder) view.getTag();
        if (null == holder.novel) {
            return;
        }
        UrlRouter.openUrl(context, holder.novel.schema);
    }

}
