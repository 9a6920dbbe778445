package com.pb.book.essence.channel;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.weldelia.app_mangguo.Application;
import com.pb.book.R;
import com.pb.book.bean.Novel;
import com.pb.book.common.UrlRouter;
import com.pb.book.common.utils.AnalyticsUtils;
import com.pb.book.common.widget.FourBookItemView2;
import com.pb.book.essence.Channel;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

class SectionHolder implements View.OnClickListener {
    TextView titleTextView;
    TextView shuffleButton;
    FourBookItemView2 firstFourBookView;
    FourBookItemView2 secondFourBookView;
    private Channel section;

    public SectionHolder(View itemView) {
        titleTextView = (TextView) itemView.findViewById(R.id.hot_novels_title_text_view);
        shuffleButton = itemView.findViewById(R.id.essence_fragment_list_8s_shuffle_button);
        shuffleButton.setOnClickListener(this);

        firstFourBookView = (FourBookItemView2) itemView.findViewById(R.id.four_item_view_1);
        secondFourBookView = (FourBookItemView2) itemView.findViewById(R.id.four_item_view_2);
    }

    public void bind(Channel model) {
        bindSection(model,false);
    }

    private void bindSection(Channel model, boolean fromShuffle) {
        section = model;
        titleTextView.setText(model.title);
        if (TextUtils.isEmpty(model.moreSchema) && (model.novels == null || model.novels.size() < 16)) {
            shuffleButton.setVisibility(View.INVISIBLE);
        } else {
            shuffleButton.setText(model.btnTitle);
            shuffleButton.setVisibility(View.VISIBLE);
            if (!fromShuffle) {
                HashMap<String, String> map = new HashMap<>();
                if (!TextUtils.isEmpty(model.moreSchema)) {
                    map.put("type", "more_show");
                } else if (model.novels != null && model.novels.size() >= 12) {
                    map.put("type", "change_show");
                }
                MobclickAgent.onEvent(Application.getInstance(), "8S_BUTTON", map);
            }
        }

        if (model.novels != null && model.novels.size() > 0) {
            Novel novel = model.novels.get(0);
            firstFourBookView.setItem1(novel.coverUrl, novel.schema, novel.name, novel.essenceType, novel.templateType);
            firstFourBookView.setComicHint1(novel.comic_hint);
            AnalyticsUtils.recordOfflineLog(novel.schema);
        }

        if (model.novels != null && model.novels.size() > 1) {
            Novel novel = model.novels.get(1);
            firstFourBookView.setItem2(novel.coverUrl, novel.schema, novel.name, novel.essenceType, novel.templateType);
            firstFourBookView.setComicHint2(novel.comic_hint);

            AnalyticsUtils.recordOfflineLog(novel.schema);
        }

        if (model.novels != null && model.novels.size() > 2) {
            Novel novel = model.novels.get(2);
            firstFourBookView.setItem3(novel.coverUrl, novel.schema, novel.name, novel.essenceType, novel.templateType);
            firstFourBookView.setComicHint3(novel.comic_hint);

            AnalyticsUtils.recordOfflineLog(novel.schema);
        }

        if (model.novels != null && model.novels.size() > 3) {
            Novel novel = model.novels.get(3);
            firstFourBookView.setItem4(novel.coverUrl, novel.schema, novel.name, novel.essenceType, novel.templateType);
            firstFourBookView.setComicHint4(novel.comic_hint);

            AnalyticsUtils.recordOfflineLog(novel.schema);
        }

        if (model.novels != null && model.novels.size() > 4) {
            Novel novel = model.novels.get(4);
            secondFourBookView.setItem1(novel.coverUrl, novel.schema, novel.name, novel.essenceType, novel.templateType);
            secondFourBookView.setComicHint1(novel.comic_hint);
            AnalyticsUtils.recordOfflineLog(novel.schema);
        }

        if (model.novels != null && model.novels.size() > 5) {
            Novel novel = model.novels.get(5);
            secondFourBookView.setItem2(novel.coverUrl, novel.schema, novel.name, novel.essenceType, novel.templateType);
            secondFourBookView.setComicHint2(novel.comic_hint);
            AnalyticsUtils.recordOfflineLog(novel.schema);
        }

        if (model.novels != null && model.novels.size() > 6) {
            Novel novel = model.novels.get(6);
            secondFourBookView.setItem3(novel.coverUrl, novel.schema, novel.name, novel.essenceType, novel.templateType);
            secondFourBookView.setComicHint3(novel.comic_hint);
            AnalyticsUtils.recordOfflineLog(novel.schema);
        }

        if (model.novels != null && model.novels.size() > 7) {
            Novel novel = model.novels.get(7);
            secondFourBookView.setItem4(novel.coverUrl, novel.schema, novel.name, novel.essenceType, novel.templateType);
            secondFourBookView.setComicHint4(novel.comic_hint);

            AnalyticsUtils.recordOfflineLog(novel.schema);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }

        int id = view.getId();
        if (id == R.id.essence_fragment_list_8s_shuffle_button) {
            if (section != null) {
                if (!TextUtils.isEmpty(section.moreSchema)) {
                    UrlRouter.openUrl(Application.getInstance(), section.moreSchema);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("type", "more_click");
                    MobclickAgent.onEvent(Application.getInstance(), "8S_BUTTON", map);
                } else {
                    // 换一换效果
                    if (section.novels != null && section.novels.size() >= 16) {
                        ArrayList<Novel> newsList = new ArrayList<>();
                        // 0-7是第一个4本书，8-15是第二个
                        // 8-15放在第一个4本书的位置
                        // 0-7放在第二个4本书的位置
                        for (int i = 8; i < section.novels.size(); i++) {
                            newsList.add(section.novels.get(i));
                        }

                        for (int i=0;i<Math.min(8,section.novels.size());i++) {
                            newsList.add(section.novels.get(i));
                        }

                        section.novels = newsList;
                        bindSection(section, true);

                        HashMap<String, String> map = new HashMap<>();
                        map.put("type", "change_click");
                        MobclickAgent.onEvent(Application.getInstance(), "8S_BUTTON", map);
                    }

                }
            }
        }
    }
}
