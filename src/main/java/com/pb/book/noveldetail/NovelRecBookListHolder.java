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
import com.pb.book.common.net.ApiRequest;
import platform.http.callback.ResponseCallback;
import com.pb.book.common.widget.FourBookItemView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NovelRecBookListHolder {
    TextView titleText;
    TextView moreText;
    FourBookItemView bookItemView;
    View changeView;
    Context context;

    public NovelRecBookListHolder(View rootView) {
        context = rootView.getContext();
        moreText = rootView.findViewById(R.id.tv_more);
        titleText = rootView.findViewById(R.id.tv_novel_detail_rec_title);
        bookItemView = rootView.findViewById(R.id.four_item_view);
        changeView = rootView.findViewById(R.id.tv_novel_detail_rec_change);
    }

    public void bind(final Novel novel, int position) {
        final NovelRecItem recItem = novel.recList.get(position);
        titleText.setText(recItem.title);
        bindItems(recItem.items);
        changeView.setVisibility(recItem.switch_on ? View.VISIBLE : View.GONE);
        changeView.setOnClickListener(new OnNoRepeatClickListener() {
            @Override
            public void onNoRepeatClick(View v) {
                Map params = new HashMap<>();
                params.put("novel_id", novel.id);
                params.put("", "" + recItem.loc);
                params.put("", "" + recItem.pn);
                ApiRequest request = new ApiRequest("");
                request.post(params, new ResponseCallback<NovelRecItem>() {
                    @Override
                    public void onSuccess(NovelRecItem result) {
                        recItem.pn++;
                        recItem.items = result.items;
                        bindItems(result.items);
                    }

                });

            }
        });
        if (TextUtils.isEmpty(recItem.moreSchema)) {
            moreText.setVisibility(View.GONE);
        } else {
            moreText.setVisibility(View.VISIBLE);
            moreText.setOnClickListener(new OnNoRepeatClickListener() {
                @Override
                public void onNoRepeatClick(View view) {
                    UrlRouter.openUrl(context, recItem.moreSchema);
                }
            });
        }
    }

    private void bindItems(ArrayList<NovelRecItem.NovelRecChildItem> items) {
        bookItemView.clear();
        if (items.size() > 0) {
            NovelRecItem.NovelRecChildItem item = items.get(0);
            bookItemView.setItem1(item.cover, item.link, item.name, item.reason);
        }
        if (items.size() > 1) {
            NovelRecItem.NovelRecChildItem item = items.get(1);
            bookItemView.setItem2(item.cover, item.link, item.name, item.reason);
        }
        if (items.size() > 2) {
            NovelRecItem.NovelRecChildItem item = items.get(2);
            bookItemView.setItem3(item.cover, item.link, item.name, item.reason);
        }
        if (items.size() > 3) {
            NovelRecItem.NovelRecChildItem item = items.get(3);
            bookItemView.setItem4(item.cover, item.link, item.name, item.reason);
        }

    }
}
