/*
 * Lists a book's bookmarks on the catalog page, each with its title, snippet and creation time.
 * setBookmarks swaps the list and calls BaseListAdapter's refresh. getItem goes through
 * getBookmark, which gives null for a missing list or an out-of-range position. Every row uses the
 * same view type.
 */
package com.pb.book.novelcatalog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pb.book.R;
import com.pb.book.bean.BookmarkListObject;
import com.pb.book.common.uibase.BaseListAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 目录页书签列表
 */
class NovelBookmarkListAdapter extends BaseListAdapter {
    private final Context context;
    /**
     * May become null through setBookmarks; getCount and getBookmark both treat null as an empty
     * list.
     */
    private ArrayList<BookmarkListObject.BookmardListItem> bookmarks = new ArrayList<>();

    NovelBookmarkListAdapter(Context context) {
        this.context = context;
    }

    void setBookmarks(ArrayList<BookmarkListObject.BookmardListItem> bookmarks) {
        this.bookmarks = bookmarks;
        refresh();
    }

    ArrayList<BookmarkListObject.BookmardListItem> getBookmarks() {
        return bookmarks;
    }

    BookmarkListObject.BookmardListItem getBookmark(int position) {
        // With 3 bookmarks, positions -1 and 3 give null, and positions 0 to 2 give the item.
        if (bookmarks == null || position < 0 || position >= bookmarks.size()) {
            return null;
        }
        return bookmarks.get(position);
    }

    @Override
    public int getCount() {
        return bookmarks == null ? 0 : bookmarks.size();
    }

    @Override
    public Object getItem(int position) {
        return getBookmark(position);
    }

    @Override
    public int getItemViewType(int position) {
        // One type only, matching getViewTypeCount, so any recycled row fits any position.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.novel_catalog_bookmark_list_item, parent, false);
        }
        // Read without a check; the list calls getView only for positions below getCount.
        BookmarkListObject.BookmardListItem bookmark = bookmarks.get(position);
        ((TextView) convertView.findViewById(R.id.bookmark_list_item_title_text_view)).setText(bookmark.title);
        ((TextView) convertView.findViewById(R.id.bookmark_list_item_snap_text_view)).setText(bookmark.snap);
        TextView timeText = (TextView) convertView.findViewById(R.id.bookmark_list_item_time_text_view);
        // ctime is in seconds and is multiplied by 1000 for Date. A null time sets empty text, so
        // a recycled row does not keep an older time.
        if (bookmark.ctime != null) {
            timeText.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(bookmark.ctime * 1000)));
        } else {
            timeText.setText("");
        }
        return convertView;
    }
}
