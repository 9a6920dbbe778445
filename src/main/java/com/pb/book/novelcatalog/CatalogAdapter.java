/*
 * Feeds the chapter list of the catalog screen from the novel's catelogList, one row per entry.
 * NovelCatalogFragment calls setNovel to swap the data and redraw. On every bind the adapter reads
 * the fragment's mode and currentChapter to pick the title color. Each row's holder carries its
 * chapter, so the fragment, registered as the row click listener, can tell which chapter was
 * tapped.
 */
package com.pb.book.novelcatalog;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pb.book.R;
import com.pb.book.bean.Chapter;
import com.pb.book.bean.Novel;
import com.pb.book.common.uibase.BaseListAdapter;
import com.pb.book.common.utils.NovelCacheUtils;

class CatalogAdapter extends BaseListAdapter {
    private NovelCatalogFragment fragment;
    private Novel novel;

    CatalogAdapter(NovelCatalogFragment fragment) {
        this.fragment = fragment;
    }

    void setNovel(Novel novel) {
        this.novel = novel;
        refresh();
    }

    @Override
    public int getCount() {
        int count = 0;
        // Zero rows while no novel or catalog list is set, which keeps getChapter from being
        // reached with a null novel.
        if (this.novel != null && this.novel.catelogList != null) {
            count = this.novel.catelogList.size();
        }

        return count;
    }

    @Override
    public Object getItem(int position) {
        return getChapter(position);
    }

    public Chapter getChapter(int position) {
        return novel.catelogList.get(position);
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
            convertView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.novel_catalog_list_item, parent, false);

            ChapterItemHolder holder = new ChapterItemHolder();
            holder.titleView = (TextView)convertView.findViewById(R.id.catalog_list_item_title_text_view);
            holder.priceView = (TextView)convertView.findViewById(R.id.catalog_list_item_price_text_view);

            convertView.setTag(holder);

            // Clicks go to the fragment's onClick, which reads the ChapterItemHolder from the
            // row's tag.
            convertView.setOnClickListener(fragment);
        }

        ChapterItemHolder holder = (ChapterItemHolder)convertView.getTag();

        Chapter chapter = getChapter(position);
        // Rebound on every call because recycled rows keep their old holder; without this a tap on
        // a reused row would report the chapter it showed before.
        holder.chapter = chapter;
        // Only mode 1 highlights the entry whose order matches currentChapter; in mode 0 every
        // title gets the normal color.
        if (fragment.mode == 1 && fragment.currentChapter != null && chapter != null && chapter.order == fragment.currentChapter.order) {
            holder.titleView.setTextColor(fragment.getResources().getColor(R.color.c_1882ff));
        } else {
            holder.titleView.setTextColor(fragment.getResources().getColor(R.color.c_333333));
        }
        holder.titleView.setText(chapter.title);

        // Cached state takes precedence over the pay status text. The cache is keyed by novel id
        // and the chapter order as a decimal string, e.g. order 12 is looked up as "12".
        if (NovelCacheUtils.isChapterCached(novel.id, Integer.toString(chapter.order))) {
            holder.priceView.setText(Html.fromHtml("<font color=\"#999999\">已下载</font>"));
        } else if (!TextUtils.isEmpty(chapter.payStatusText)) {
            holder.priceView.setText(Html.fromHtml(chapter.payStatusText));
        } else {
            holder.priceView.setText("");
        }

        return convertView;
    }
}
