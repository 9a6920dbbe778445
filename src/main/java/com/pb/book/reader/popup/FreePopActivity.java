/*
 * Shows a free-book recommendation popup from the serializable FreePop extra: a title, content and
 * one inflated row per recommended book. Each row's button opens that book's schema and closes the
 * popup. The close icon only closes it. A missing extra finishes the activity before anything is
 * bound.
 */
package com.pb.book.reader.popup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pb.book.R;
import com.pb.book.bean.ReadOtherBean;
import com.pb.book.common.OnNoRepeatClickListener;
import com.pb.book.common.UrlRouter;
import com.pb.book.common.uibase.MGBaseActivity;
import com.pb.book.common.utils.ImageLoader;

/**
 * 阅读页免费书推荐弹窗：标题、内容和推荐书列表
 */
public class FreePopActivity extends MGBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reader_free_pop);
        ReadOtherBean.FreePop pop = (ReadOtherBean.FreePop) getIntent().getSerializableExtra("FreePop");
        if (pop == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tv_free_pop_title)).setText(pop.title);
        ((TextView) findViewById(R.id.tv_free_pop_content)).setText(pop.content);
        ViewGroup listView = (ViewGroup) findViewById(R.id.ll_free_pop_list);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Rows are added in list order; an empty list leaves only the title and content.
        for (final ReadOtherBean.FreePopItem item : pop.list) {
            // Inflating with the container as parent but attachToRoot false keeps the row's layout
            // params; addView below attaches the row.
            View itemView = inflater.inflate(R.layout.reader_free_pop_item, listView, false);
            ImageLoader.display((ImageView) itemView.findViewById(R.id.iv_free_pop_item_pic), item.pic);
            ((TextView) itemView.findViewById(R.id.tv_free_pop_item_name)).setText(item.name);
            TextView button = (TextView) itemView.findViewById(R.id.tv_free_pop_item_button);
            button.setText(item.btn_name);
            // Each listener captures its own final item, so a tap opens the schema of the row that
            // was tapped.
            button.setOnClickListener(new OnNoRepeatClickListener() {
                @Override
                public void onNoRepeatClick(View v) {
                    UrlRouter.openUrl(FreePopActivity.this, item.schema);
                    finish();
                }
            });
            listView.addView(itemView);
        }
        findViewById(R.id.iv_free_pop_close).setOnClickListener(new OnNoRepeatClickListener() {
            @Override
            public void onNoRepeatClick(View v) {
                finish();
            }
        });
    }

    /**
     * Swipe-back and the audio controller are both turned off for this popup.
     */
    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    public boolean shouldShowAudioController() {
        return false;
    }
}
