package com.pb.book.noveldetail;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.weldelia.app_mangguo.Application;
import com.pb.book.R;
import com.pb.book.bean.Novel;
import com.pb.book.bean.NovelRecItem;
import com.pb.book.common.OnNoRepeatClickListener;
import com.pb.book.common.UrlRouter;
import com.pb.book.common.utils.ImageLoader;
import com.pb.book.common.widget.DynamicHeightImageView;

public class AdItemHolder {
    Context context;
    View rootView;
    TextView titleText;
    TextView moreText;

    TextView itemTitle;
    TextView auxText;
    TextView contentText;
    DynamicHeightImageView adImageView;

    public AdItemHolder(View rootView) {
        context = rootView.getContext();
        moreText = rootView.findViewById(R.id.tv_more);
        this.rootView = rootView;
        titleText = rootView.findViewById(R.id.tv_novel_detail_rec_title);

        itemTitle = rootView.findViewById(R.id.tv_title);
        auxText = rootView.findViewById(R.id.tv_aux);
        contentText = rootView.findViewById(R.id.tv_content);
        adImageView = rootView.findViewById(R.id.iv_ad);
        adImageView.setHeightRatio(0.4f);
    }


    public void bind(final Novel novel, int position) {
        final NovelRecItem item = novel.recList.get(position);
        titleText.setText(item.title);
        if (item.items.size() > 0) {
            final NovelRecItem.NovelRecChildItem child = item.items.get(0);
            itemTitle.setText(child.name);
            auxText.setText(String.format("", child.book_num, child.visit_num));
            if (TextUtils.isEmpty(child.description)) {
                contentText.setVisibility(View.GONE);
            } else {
                contentText.setText(child.description);
                contentText.setVisibility(View.VISIBLE);
            }
            ImageLoader.displayWithPlaceholder(adImageView, child.pic, R.drawable.icon_ad_default);
            rootView.setOnClickListener(new OnNoRepeatClickListener() {
                @Override
                public void onNoRepeatClick(View v) {
                    UrlRouter.openUrl(Application.getInstance(), child.link);
                }
            });
        }
        if (TextUtils.isEmpty(item.moreSchema)) {
            moreText.setVisibility(View.GONE);
        } else {
            moreText.setVisibility(View.VISIBLE);
            moreText.setOnClickListener(new OnNoRepeatClickListener() {
                @Override
                public void onNoRepeatClick(View v) {
                    UrlRouter.openUrl(context, item.moreSchema);
                }
            });
        }
    }
}
