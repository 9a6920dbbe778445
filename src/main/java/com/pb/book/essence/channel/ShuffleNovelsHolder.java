/*
 * Shows a grid of six novels in two rows of three, under a title and a button. The button either
 * opens a "more" page or rotates the list to the next six novels. bind and the shuffle click both
 * go through render. render remembers the Channel, sets up the button, fills the six cells in
 * order and logs each shown schema. Button shows and clicks are reported to MobclickAgent under
 * the event "6S_BUTTON" with a type label. A non-empty moreSchema takes precedence over shuffling,
 * both in that label and in what a click does.
 */
package com.pb.book.essence.channel;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.weldelia.app_mangguo.Application;
import com.pb.book.R;
import com.pb.book.bean.Novel;
import com.pb.book.common.UrlRouter;
import com.pb.book.common.utils.AnalyticsUtils;
import com.pb.book.common.widget.ThreeBookItemView;
import com.pb.book.essence.Channel;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

class ShuffleNovelsHolder implements View.OnClickListener {

    TextView titleView;
    TextView shuffleButton;
    ThreeBookItemView firstRowView;
    ThreeBookItemView secondRowView;
    /**
     * Set by every render, and read by onClick to decide the button's action and to reach the
     * current list.
     */
    private Channel section;

    /**
     * The holder is the button's listener, and onClick dispatches on the view id.
     */
    public ShuffleNovelsHolder(View view) {
        titleView = (TextView) view.findViewById(R.id.hot_novels_title_text_view);
        shuffleButton = (TextView) view.findViewById(R.id.essence_fragment_list_6s_shuffle_button);
        shuffleButton.setOnClickListener(this);
        firstRowView = (ThreeBookItemView) view.findViewById(R.id.three_item_view_1);
        secondRowView = (ThreeBookItemView) view.findViewById(R.id.three_item_view_2);
    }

    public void bind(Channel section) {
        render(section, false);
    }

    /**
     * changeShow is false when called from bind and true after a shuffle. It only controls whether
     * the button-show event is sent, so rotating the list does not count as a new show.
     */
    private void render(Channel section, boolean changeShow) {
        this.section = section;
        titleView.setText(section.title);
        // The button is shown if there is a "more" link, or if there are at least 12 novels, which
        // is enough for two full pages of six. Otherwise it is INVISIBLE, which keeps its space in
        // the layout.
        if (!TextUtils.isEmpty(section.moreSchema)
                || (section.novels != null && section.novels.size() >= 12)) {
            shuffleButton.setText(section.btnTitle);
            shuffleButton.setVisibility(View.VISIBLE);
            if (!changeShow) {
                HashMap<String, String> map = new HashMap<>();
                // With both a moreSchema and 12 or more novels, the label is "more_show", matching
                // what onClick will do.
                if (!TextUtils.isEmpty(section.moreSchema)) {//跳转新页面的
                    map.put("type", "more_show");
                } else if (section.novels != null && section.novels.size() >= 12) {//刷新页面的
                    map.put("type", "change_show");
                }
                MobclickAgent.onEvent(Application.getInstance(),"6S_BUTTON", map);
            }

        } else {
            shuffleButton.setVisibility(View.INVISIBLE);
        }
        // Indices 0 to 2 fill the first row's cells 1 to 3, and indices 3 to 5 fill the second
        // row's cells. Each cell also gets the novel's comic hint, and its schema is logged.
        if (section.novels != null && section.novels.size() > 0) {
            Novel novel = section.novels.get(0);
            firstRowView.setItem1(novel.coverUrl, novel.schema, novel.name,novel.essenceType, novel.templateType);
            firstRowView.setComicHint1(novel.comic_hint);
            AnalyticsUtils.recordOfflineLog(novel.schema);
        }
        if (section.novels != null && section.novels.size() > 1) {
            Novel novel = section.novels.get(1);
            firstRowView.setItem2(novel.coverUrl, novel.schema, novel.name, novel.essenceType, novel.templateType);
            firstRowView.setComicHint2(novel.comic_hint);
            AnalyticsUtils.recordOfflineLog(novel.schema);
       }
        if (section.novels != null && section.novels.size() > 2) {
            Novel novel = section.novels.get(2);
            firstRowView.setItem3(novel.coverUrl, novel.schema, novel.name, novel.essenceType, novel.templateType);
            firstRowView.setComicHint3(novel.comic_hint);
            AnalyticsUtils.recordOfflineLog(novel.schema);
        }
        if (section.novels != null && section.novels.size() > 3) {
            Novel novel = section.novels.get(3);
            secondRowView.setItem1(novel.coverUrl, novel.schema, novel.name, novel.essenceType, novel.templateType);
            secondRowView.setComicHint1(novel.comic_hint);
            AnalyticsUtils.recordOfflineLog(novel.schema);
        }
        if (section.novels != null && section.novels.size() > 4) {
            Novel novel = section.novels.get(4);
            secondRowView.setItem2(novel.coverUrl, novel.schema, novel.name, novel.essenceType, novel.templateType);
            secondRowView.setComicHint2(novel.comic_hint);
            AnalyticsUtils.recordOfflineLog(novel.schema);
        }
        if (section.novels != null && section.novels.size() > 5) {
            Novel novel = section.novels.get(5);
            secondRowView.setItem3(novel.coverUrl, novel.schema, novel.name, novel.essenceType, novel.templateType);
            secondRowView.setComicHint3(novel.comic_hint);
            AnalyticsUtils.recordOfflineLog(novel.schema);
        }
    }

    @Override
    public void onClick(View view) {
        // The id check leaves the click handling tied to the shuffle button. A click that arrives
        // before any render finds section null and does nothing.
        if (view == null) return;
        if (view.getId() == R.id.essence_fragment_list_6s_shuffle_button) {

            if (section != null) {
                // The "more" link is opened with the application context, not an Activity, and
                // "more_click" is logged.
                if (!TextUtils.isEmpty(section.moreSchema)) {//跳转新页面的
                    UrlRouter.openUrl(Application.getInstance(), section.moreSchema);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("type", "more_click");
                    MobclickAgent.onEvent(Application.getInstance(),"6S_BUTTON", map);
                } else
                if (section.novels != null && section.novels.size() >= 12) {//刷新页面的
                    // rotate the list so the next six novels come first
                    ArrayList<Novel> changed = new ArrayList<>();
                    // Example with 15 novels: changed becomes items 6 to 14, then 0 to 5. The next
                    // screen shows 6 to 11, and the two shuffles after that show 12, 13, 14, 0, 1,
                    // 2, then 3, 4, 5, 6, 7, 8.
                    for (int i = 6; i < section.novels.size(); i++) {
                        changed.add(section.novels.get(i));
                    }
                    // The list has at least 12 entries on this branch, so Math.min always gives 6
                    // here.
                    for (int i = 0; i < Math.min(6, section.novels.size()); i++) {
                        changed.add(section.novels.get(i));
                    }
                    // The Channel itself is changed, so the rotated order persists if the same
                    // Channel object is bound again.
                    section.novels = changed;
                    // The cells are filled again from the rotated list, and "change_click" is
                    // logged without a second show event.
                    render(section, true);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("type", "change_click");
                    MobclickAgent.onEvent(Application.getInstance(),"6S_BUTTON", map);
                }
            }
        }
    }

}
