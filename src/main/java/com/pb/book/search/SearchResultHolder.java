/*
 * Caches the views of one text result row and the novel currently bound to it, used for rebinding
 * and clicks.
 */
package com.pb.book.search;

import android.widget.ImageView;
import android.widget.TextView;

import com.pb.book.bean.Novel;

class SearchResultHolder {
    ImageView coverImage;
    TextView nameTextView;
    TextView tagTextView;
    TextView authorTextView;
    TextView introductionView;
    Novel novel;
}
