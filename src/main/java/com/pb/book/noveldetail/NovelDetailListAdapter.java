/*
 * Turns one Novel into the ordered rows of a detail-page list and renders each row with a view
 * holder chosen by the row's kind. setNovel rebuilds the private items list, where each ListItem
 * pairs a Type with an index into the novel's recList or hotComments. getCount, getItemViewType
 * and getView then read that list by position. setNovelType and setHasVideoHead only store flags
 * that buildItems reads, so they must be called before setNovel to take effect. Closing the feed
 * ad removes only its row and refreshes the list without rebuilding the rest.
 */
package com.pb.book.noveldetail;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pb.book.R;
import com.pb.book.bean.Novel;
import com.pb.book.bean.NovelRecItem;
import com.pb.book.common.uibase.BaseListAdapter;
import com.pb.book.common.utils.ScreenUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class NovelDetailListAdapter extends BaseListAdapter {
    /**
     * Row plan rebuilt by buildItems. Its order is the on-screen order, and getCount,
     * getItemViewType and getView all read it by position.
     */
    private ArrayList<ListItem> items = new ArrayList<>();
    /**
     * The novel every holder binds to. setNovel must run before the list is shown, because
     * buildItems and getView dereference it.
     */
    private Novel novel;
    private int novelType;
    public MGNovelDetailActivity activity;
    public Context context;
    private boolean hasVideoHead;

    NovelDetailListAdapter(MGNovelDetailActivity activity) {
        this.activity = activity;
        this.context = activity;
    }

    /**
     * Rebuilds every row from the new novel, so rows dropped by removeFeedAd come back if the
     * novel's feed ad code is still set.
     */
    void setNovel(Novel novel) {
        this.novel = novel;
        buildItems();
        notifyDataChanged();
    }

    //这里不通知刷新
    void setNovelType(int novelType) {
        // Only stored here. buildItems reads it on the next setNovel, and getView passes it to the
        // update holder on each bind.
        this.novelType = novelType;
    }

    void setHasVideo(boolean hasVideoHead) {
        // Like novelType, this is read only by buildItems and when a header view is inflated, so
        // it must be set before setNovel.
        this.hasVideoHead = hasVideoHead;
    }

    /**
     * The bookshelf state lives in the novel; redraw the rows that show it.
     */
    void updateBookshelfState() {
        notifyDataChanged();
    }

    /**
     * Filters out every TYPE_FEED_AD row from a copy of the list, and all other rows keep their
     * order and index. For example, [HEAD, FEED_AD, REWARD] becomes [HEAD, REWARD].
     */
    public void removeFeedAd() {
        List<ListItem> listItems = new ArrayList<>(items);
        items.clear();
        for (ListItem item : listItems) {
            if (item.type.typeNum != Type.TYPE_FEED_AD.typeNum) {
                items.add(item);
            }
        }
        // Needed so the ListView asks getCount again, and every position after the removed row
        // moves up by one.
        notifyDataChanged();
    }

    /**
     * The order of the adds below fixes the row order: headers, ad, feed ad, reward,
     * recommendations, then comments. Example: a non-comic novel with a video head, no ads, a feed
     * code, recList [template 2 with items, template 3] and three hot comments. This gives
     * VIDEO_HEAD, HEAD, FEED_AD, REWARD, SUGGEST(0) and COMMENT 0, 1, 2, which is eight rows.
     * Template 3 matches no branch and adds nothing.
     */
    private void buildItems() {
        items.clear();
        // Comics get only the comic header. The video header is considered only for other novel
        // types.
        if (novelType == Novel.NovelType.Comic.type) {
            items.add(new ListItem(Type.TYPE_HEAD_COMIC, 0));
        } else {
            if (hasVideoHead) {
                items.add(new ListItem(Type.TYPE_VIDEO_HEAD, 0));
            }
            items.add(new ListItem(Type.TYPE_HEAD, 0));
        }

        //广告
        if (novel.advertisement != null && novel.advertisement.items != null && novel.advertisement.items.size() != 0) {
            items.add(new ListItem(Type.TYPE_AD, 6));
        }

        //信息流广告
        if (!(TextUtils.isEmpty(novel.freeadv_code_suyi))) {
            items.add(new ListItem(Type.TYPE_FEED_AD, 1));
        }

        //打赏
        items.add(new ListItem(Type.TYPE_REWARD, 0));

        //相关阅读
        for (int i = 0; i < novel.recList.size(); i ++) {
            // The row index is the position in recList, so holders look the group up by i. recList
            // and each group's items must be non-null here.
            NovelRecItem novelRecItem = novel.recList.get(i);
            // Sets pn back to 1 on every rebuild. The group object is the one held in
            // novel.recList, so holders reading it see the reset.
            novelRecItem.pn = 1;
            // A group with empty items is skipped whatever its template.
            if (novelRecItem.template == 1 && novelRecItem.items.size() > 0) {
                items.add(new ListItem(Type.TYPE_AUTHORNOVEL, i));
            } else if (novelRecItem.template == 2 && novelRecItem.items.size() > 0) {
                items.add(new ListItem(Type.TYPE_SUGGEST, i));
            } else if (novelRecItem.template == 6 && novelRecItem.items.size() > 0) {
                items.add(new ListItem(Type.TYPE_SUGGEST_THREE, i));
            } else if (novelRecItem.template == 5 && novelRecItem.items.size() > 0) {
                items.add(new ListItem(Type.TYPE_SUGGEST_AD, i));
            }
        }

        //评论
        if (novel.hotComments.size() > 0) {
            // One row per hot comment, each carrying its index into hotComments.
            for (int i = 0; i < novel.hotComments.size(); i ++) {
                items.add(new ListItem(Type.TYPE_COMMENT, i));
            }
        } else {
           // With no hot comments, a single comment row is still added, passing -1 instead of a
           // list index.
           items.add(new ListItem(Type.TYPE_COMMENT, -1));
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Every position returns the same novel. Holders pick their part of it using the row index
        // from items.
        return novel;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row kind picks both the layout and the holder. A recycled convertView handed in here
        // always came from a row of the same kind, because getItemViewType reports typeNum.
        final int type = getItemViewType(position);
        if (type == Type.TYPE_VIDEO_HEAD.typeNum) {
            // The video header holder is bound only when its view is first inflated, not when the
            // view is reused.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.novel_detail_activity_video_header, parent, false);
                VideoHeaderHolder holder = new VideoHeaderHolder(activity, convertView);
                convertView.setTag(holder);
                holder.bind(novel);
            }
        } else if (type == Type.TYPE_HEAD.typeNum) {
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.novel_detail_activity_header, parent, false);
                // Padding is chosen only when the view is inflated, so a later change to
                // hasVideoHead affects only newly inflated header views.
                if (hasVideoHead) {
                    convertView.setPadding(0, 0, 0, 0);
                } else {
                    // Without a video header, the header is pushed down by the status bar height
                    // plus 44dp. With one, no top offset is added.
                    convertView.setPadding(0, activity.getStatusBarHeight() + ScreenUtils.dipToPx(activity, 44.0F), 0, 0);
                }
                convertView.setTag(new NovelInfoHolder(convertView));
            }
            NovelInfoHolder holder = (NovelInfoHolder) convertView.getTag();
            holder.bind(this, novel);
        } else if (type == Type.TYPE_HEAD_COMIC.typeNum) {
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.novel_detail_activity_comic_header, parent, false);
                convertView.setTag(new NovelDetailComicHeaderHolder(convertView));
            }
            NovelDetailComicHeaderHolder holder = (NovelDetailComicHeaderHolder) convertView.getTag();
            holder.setData(this, novel);

        } else if (type == Type.TYPE_REWARD.typeNum) {
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.novel_detail_activity_catalog_all_chapters, parent, false);
                convertView.setTag(new NovelRewardHolder(convertView));
            }
            NovelRewardHolder holder = (NovelRewardHolder) convertView.getTag();
            holder.bindRewards(this, novel);
        } else if (type == Type.TYPE_COMMENT.typeNum) {
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.novel_detail_activity_comments_item, parent, false);
                convertView.setTag(new NovelDetailCommentHolder(activity, convertView));
            }
            NovelDetailCommentHolder holder = (NovelDetailCommentHolder) convertView.getTag();
            // Passes the row's index, which is -1 for the placeholder row added when there are no
            // hot comments.
            holder.bind(this, novel, items.get(position).index);
        } else if (type == Type.TYPE_AUTHORNOVEL.typeNum) {
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.view_novel_detail_rec_template_1, parent, false);
                convertView.setTag(new BookPromotionHolder(convertView));
            }
            BookPromotionHolder holder = (BookPromotionHolder) convertView.getTag();
            // The index here is the recList position recorded by buildItems. The suggest rows
            // below use it the same way.
            holder.bind(novel, items.get(position).index);
        } else  if (type == Type.TYPE_SUGGEST.typeNum) {
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.view_novel_detail_rec_template_2, parent, false);
                convertView.setTag(new NovelRecBookListHolder(convertView));
            }
            NovelRecBookListHolder holder = (NovelRecBookListHolder) convertView.getTag();
            holder.bind(novel, items.get(position).index);
        } else if (type == Type.TYPE_SUGGEST_THREE.typeNum) {
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.view_novel_detail_rec_template_3, parent, false);
                convertView.setTag(new NovelDetailSuggestThreeHolder(convertView));
            }
            NovelDetailSuggestThreeHolder holder = (NovelDetailSuggestThreeHolder) convertView.getTag();
            holder.setData(novel, items.get(position).index);
        } else if (type == Type.TYPE_AD.typeNum) {
            //广告位
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.view_novel_detail_ad, parent, false);
                convertView.setTag(new NovelAdHolder(convertView));
            }
            NovelAdHolder holder = (NovelAdHolder) convertView.getTag();
            holder.showAd(novel);
        } else if (type == Type.TYPE_SUGGEST_AD.typeNum) {
            //广告
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.view_novel_detail_rec_template_5, parent, false);
                convertView.setTag(new AdItemHolder(convertView));
            }
            AdItemHolder holder = (AdItemHolder) convertView.getTag();
            holder.bind(novel, items.get(position).index);
        } else if (type == Type.TYPE_FEED_AD.typeNum) {
            //小说详情页信息流广告
            boolean isNewView = false;
            // A recycled feed-ad view skips the post and loads at once.
            if (convertView == null) {
                isNewView = true;
                convertView = LayoutInflater.from(activity).inflate(R.layout.detail_feed_ad_view, parent, false);
                convertView.setTag(new NovelDetailAdHolder(activity, convertView));
            }
            final NovelDetailAdHolder holder = (NovelDetailAdHolder) convertView.getTag();
            if (isNewView) {
                // 新建的视图等布局完成后再加载广告
                holder.adContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        holder.showAd(novel.freeadv_code_suyi);
                    }
                });
            } else {
                holder.showAd(novel.freeadv_code_suyi);
            }
            // The listener is replaced on every bind. Closing logs an analytics event, then drops
            // the row through removeFeedAd.
            holder.closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(activity, "BOOK_DETAIL_FEED_AD_CLOSE"); // 统计小说详情页信息流广告关闭
                    removeFeedAd();
                }
            });
        }
        return convertView;
    }

    /**
     * One planned row: its kind and, for recommendation and comment rows, the index into recList
     * or hotComments.
     */
    private class ListItem {
        Type type;
        int index;
        public ListItem(Type type, int index) {
            this.type = type;
            this.index = index;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type.typeNum;
    }

    @Override
    public int getViewTypeCount() {
        // ListView requires every value from getItemViewType to be below this count, so typeNum
        // values must stay within 0 to values().length - 1.
        return Type.values().length;
    }

    /**
     * Row kinds. typeNum is what getItemViewType reports, so each value must be unique for
     * recycling to hand back a view with the matching layout and holder.
     */
    private enum Type {
        TYPE_HEAD(0),
        TYPE_NEWCHAPTER(1),
        TYPE_REWARD(2),
        TYPE_COMMENT(3),
        TYPE_AUTHORNOVEL(4),
        TYPE_SUGGEST(5),  //相关阅读推荐位，模板2
        TYPE_AD(6),  //广告
        TYPE_SUGGEST_THREE(7),
        TYPE_HEAD_COMIC(8),
        TYPE_SUGGEST_AD(9),
        TYPE_FEED_AD(10),
        TYPE_VIDEO_HEAD(11);

        public int typeNum;
        Type(int num) {
            typeNum = num;
        }
    }
}
