/*
 * Caches the range label view of one filter grid cell.
 */
package com.pb.book.novelcatalog;

import android.widget.TextView;

class FilterItemHolder {
    TextView titleView;
}
