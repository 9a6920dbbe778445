/*
 * Inflates the prompt shown for a paid chapter and fills its price and publisher lines from a
 * Chapter. The constructor sets a default publisher line, and bindChapter overwrites it on every
 * call.
 */
package com.pb.book.reader;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pb.book.R;
import com.pb.book.bean.Chapter;

import java.util.Locale;

class ChargeViewHolder {
    View rootView;
    View separator1View;
    TextView separatorText;
    View separator2View;
    TextView priceText;
    TextView publisherText;

    public ChargeViewHolder(Context context, ViewGroup parent) {
        rootView = LayoutInflater.from(context).inflate(R.layout.reader_view_need_charge_not_logged_in, parent, false);
        separator1View = rootView.findViewById(R.id.need_charge_not_logged_in_separator1_view);
        separatorText = (TextView) rootView.findViewById(R.id.need_charge_not_logged_in_separator_text_view);
        separator2View = rootView.findViewById(R.id.need_charge_not_logged_in_separator2_view);
        priceText = (TextView) rootView.findViewById(R.id.need_charge_not_logged_in_price_text_view);
        publisherText = (TextView) rootView.findViewById(R.id.need_charge_not_logged_in_publisher_text_view);
        publisherText.setText("请支持青木书城作者原创作品");
    }

    public void bindChapter(Chapter chapter) {
        // When isEntirePurchase is 1, the whole-book price is shown in 书豆. Otherwise, and also for
        // a null chapter, the chapter price is shown. With a null chapter the text is just
        // "本章价格：".
        if ((chapter != null) && (chapter.isEntirePurchase == 1)) {
            priceText.setText(String.format(Locale.getDefault(), "全本价格：%s书豆", chapter != null ? chapter.whole_book_price : ""));
        } else {
            priceText.setText(String.format(Locale.getDefault(), "本章价格：%s", chapter != null ? chapter.price : ""));
        }
        // Uses the chapter's payDescr when the chapter is non-null and payDescr is non-empty,
        // otherwise a fixed fallback line.
        publisherText.setText(chapter != null && !TextUtils.isEmpty(chapter.payDescr) ? chapter.payDescr : "请支持作者原创作品");
    }
}
