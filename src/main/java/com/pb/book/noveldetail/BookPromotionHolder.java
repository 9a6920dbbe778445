package com.pb.book.noveldetail;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pb.book.R;
import com.pb.book.bean.Novel;
import com.pb.book.bean.NovelRecItem;
import com.pb.book.common.OnNoRepeatClickListener;
import com.pb.book.common.UrlRouter;
import com.pb.book.common.widget.BookPromotionOtherNovelView;

public class BookPromotionHolder {
    Context context;
    TextView titleText;
    TextView moreText;
    BookPromotionOtherNovelView bookPromotionView;

    public BookPromotionHolder(View rootView) {
        context = rootView.getContext();
        titleText = rootView.findViewById(R.id.tv_novel_detail_rec_title);
        bookPromotionView = rootView.findViewById(R.id.novel_detail_rec_content);
        moreText = rootView.findViewById(R.id.tv_more);
    }

    public void bind(final Novel novel, int position) {
        final NovelRecItem recItem = novel.recList.get(position);
        titleText.setText(recItem.title);
        bookPromotionView.setData(recItem.items);
        if (TextUtils.isEmpty(recItem.moreSchema)) {
            moreText.setVisibility(View.GONE);
        } else {
            moreText.setVisibility(View.VISIBLE);
            moreText.setOnClickListener(new OnNoRepeatClickListener() {
                @Override
                public void onNoRepeatClick(View v) {
                    UrlRouter.openUrl(context, recItem.moreSchema);
                }
            });
        }
    }
}
