/*
 * Feeds the grid of chapter-range buttons that lets the user jump through the catalog in blocks of
 * GROUP_SIZE chapters. Each cell shows a range label and stores its starting chapter number as the
 * text view's tag, which NovelCatalogFragment's onClick turns into a list selection. The cell
 * whose block contains the catalog list's first visible row is drawn highlighted.
 */
package com.pb.book.novelcatalog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pb.book.R;
import com.pb.book.bean.Novel;
import com.pb.book.common.uibase.BaseListAdapter;

class FilterAdapter extends BaseListAdapter {
    private NovelCatalogFragment fragment;
    private Novel novel;

    FilterAdapter(NovelCatalogFragment fragment) {
        this.fragment = fragment;
    }

    void setNovel(Novel novel) {
        this.novel = novel;
        refresh();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public int getCount() {
        int groups = 0;
        if (this.novel != null && this.novel.catelogList != null) {
            // Rounds up so a partial block still gets a cell, e.g. 250 entries / 100 gives 3
            // groups.
            groups = (int)Math.ceil((double)this.novel.catelogList.size() / (double)NovelCatalogFragment.GROUP_SIZE);
        }

        return groups;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.novel_catalog_filter_list_item, parent, false);

            FilterItemHolder holder = new FilterItemHolder();
            holder.titleView = (TextView)convertView.findViewById(R.id.catalog_filter_list_item_title_text_view);
            convertView.setTag(holder);

            // The listener sits on the title view rather than the cell, because the fragment's
            // onClick switches on that view's id.
            holder.titleView.setOnClickListener(fragment);
        }

        FilterItemHolder holder = (FilterItemHolder)convertView.getTag();

        if (position != getCurrentPage()) {
            holder.titleView.setTextColor(fragment.getResources().getColor(R.color.c_666666));
            holder.titleView.setBackgroundResource(R.drawable.common_shape_round_corner_radius_16_white_border_1_black);
        } else {
            holder.titleView.setTextColor(fragment.getResources().getColor(R.color.c_1882ff));
            holder.titleView.setBackgroundResource(R.drawable.common_shape_round_corner_radius_16_white_border_1_red);
        }

        // Position 2 gives start 201 and end 300; end is then capped at the adjusted chapter
        // count, so with 250 chapters the label reads 201～250章.
        int startValue = position * NovelCatalogFragment.GROUP_SIZE + 1;
        int endValue = (int)((position + 1) * NovelCatalogFragment.GROUP_SIZE);
        int chapterCount = getAdjustedChaptersCount();

        if (endValue > chapterCount) {
            endValue = chapterCount;
        }

        holder.titleView.setText(String.format("%d～%d章", startValue, endValue));
        holder.titleView.setTag(Integer.valueOf(startValue));

        return convertView;
    }

    /**
     * Finds the first block whose upper bound (page + 1) * GROUP_SIZE is at least the first
     * visible row, e.g. row 150 fails page 0 (100) and stops at page 1 (200); past the last group
     * it falls back to count - 1.
     */
    private int getCurrentPage() {
        int position = fragment.catalogListView.getFirstVisiblePosition();

        int page = 0;
        int count = getCount();
        for (page = 0; page < count; ++page) {
            if (position <= (page + 1) * NovelCatalogFragment.GROUP_SIZE) {
                break;
            }
        }
        if (page >= count) {
            page = count - 1;
        }

        return page;
    }

    private int getAdjustedChaptersCount() {
        // Subtracts one when hasFreeChapterHeader reports the extra entry, so the last label is
        // based on chaptersCount less that entry.
        return (hasFreeChapterHeader()) ? (novel.chaptersCount - 1) : novel.chaptersCount;
    }

    private boolean hasFreeChapterHeader() {
        boolean hasHeader = false;
        // Needs more than two entries, and treats an order of 0 at index 1 as the marker.
        if (novel != null && novel.catelogList != null && novel.catelogList.size() > 2) {
            hasHeader = novel.catelogList.get(1).order == 0;
        }

        return hasHeader;
    }
}
