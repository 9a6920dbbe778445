/*
 * Row view cache for the catalog list, plus the chapter it shows.
 */
package com.pb.book.novelcatalog;

import android.widget.TextView;

import com.pb.book.bean.Chapter;

class ChapterItemHolder {
    TextView titleView;
    TextView priceView;
    Chapter  chapter;
}
