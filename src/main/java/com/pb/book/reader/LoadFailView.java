/*
 * Inflates the reader's load-failure layout without attaching it to the parent. It keeps the
 * message text and the reload button so that classes in this package can set their text and
 * handlers.
 */
package com.pb.book.reader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pb.book.R;

class LoadFailView {
    View view;
    TextView loadText;
    TextView reloadButton;

    public LoadFailView(Context context, ViewGroup rootView) {
        view = LayoutInflater.from(context).inflate(R.layout.reader_load_fail, rootView, false);
        loadText = view.findViewById(R.id.tv_load);
        reloadButton = view.findViewById(R.id.bt_reload);
    }
}
