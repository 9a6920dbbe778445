/*
 * Shows a whole-book purchase popup built from a serializable BookBuyPop passed under the extra
 * "BookBuyPop", and closes at once when that extra is missing. The button opens the popup's schema
 * through UrlRouter and then closes the popup; the close icon only closes it. Swipe-back and the
 * audio controller are turned off for this screen.
 */
package com.pb.book.reader.popup;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pb.book.R;
import com.pb.book.bean.ReadOtherBean;
import com.pb.book.common.OnNoRepeatClickListener;
import com.pb.book.common.UrlRouter;
import com.pb.book.common.uibase.MGBaseActivity;
import com.pb.book.common.utils.ImageLoader;

/**
 * 阅读页整本购买弹窗
 */
public class BookBuyPopActivity extends MGBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reader_book_buy_pop);
        final ReadOtherBean.BookBuyPop pop = (ReadOtherBean.BookBuyPop) getIntent().getSerializableExtra("BookBuyPop");
        // A missing extra ends the activity before any view is bound.
        if (pop == null) {
            finish();
            return;
        }
        ImageLoader.display((ImageView) findViewById(R.id.iv_book_buy_pop_pic), pop.pic);
        ((TextView) findViewById(R.id.tv_book_buy_pop_title)).setText(pop.title);
        ((TextView) findViewById(R.id.tv_book_buy_pop_content)).setText(pop.content);
        ((TextView) findViewById(R.id.tv_book_buy_pop_egold)).setText(pop.egold);
        TextView originPriceText = (TextView) findViewById(R.id.tv_book_buy_pop_origin_price);
        originPriceText.setText(pop.originPrice);
        // setFlags replaces the paint's flags instead of adding to them, so the original price is
        // drawn struck through and antialiased, and any other flags are dropped.
        originPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        TextView button = (TextView) findViewById(R.id.tv_book_buy_pop_button);
        button.setText(pop.btn.name);
        button.setOnClickListener(new OnNoRepeatClickListener() {
            @Override
            public void onNoRepeatClick(View v) {
                UrlRouter.openUrl(BookBuyPopActivity.this, pop.btn.schema);
                // Finishing after routing takes the popup off the back stack once the target page
                // opens.
                finish();
            }
        });
        findViewById(R.id.iv_book_buy_pop_close).setOnClickListener(new OnNoRepeatClickListener() {
            @Override
            public void onNoRepeatClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    public boolean shouldShowAudioController() {
        return false;
    }
}
