/*
 * Feeds a list of channel sections, each drawn with one of fifteen layouts picked by the section's
 * template string. setItems prunes the incoming list in place. getItemViewType turns a template
 * into its index in templateTypes, and getView switches on that index to inflate or reuse a row,
 * attach a holder and bind the Channel. Each getView call logs a show event. Taps on tagged novel
 * views come back to onClick, which logs a click and routes the novel's schema. A static list of
 * video banner adapters, shared by every instance, lets pauseAllBannerVideos pause the video
 * banners currently attached.
 */
package com.pb.book.essence.channel;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.pb.book.R;
import com.pb.book.bean.Novel;
import com.pb.book.common.UrlRouter;
import com.pb.book.common.uibase.BaseListAdapter;
import com.pb.book.common.uibase.MGBaseActivity;
import com.pb.book.essence.Channel;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class EssenceListAdapter extends BaseListAdapter implements View.OnClickListener {

    /**
     * Shared by all adapter instances. An adapter is added when a video banner row is created,
     * re-added when that row attaches, and removed when it detaches.
     */
    private static final List<BannerVideoAdapter> bannerVideoAdapters = new ArrayList<>();

    /**
     * Most recently created video banner adapter. It is written only in getView; each row's attach
     * listener keeps its own copy.
     */
    private BannerVideoAdapter bannerVideoAdapter;
    /**
     * A template's index here is its view type, so order matters: getView's switch cases follow
     * it, setItems reads index 14 as video_banner, and getViewTypeCount returns its size of 15.
     */
    List<String> templateTypes = Arrays.asList("banner", "hot", "normal", "update", "selected_ad", "pag",
        "hot_comment",
        "ad_middle",
        "normal_six",
        "normal_e",
        "free_charge",
        "latest_for_tab",
        "audio_6",
        "audio_4",
        "video_banner");

    private MGBaseActivity activity;
    private List<Channel> items;

    /**
     * type is copied onto each Channel as essenceType and sent with show events; template is
     * passed only to new BannerVideoAdapter instances.
     */
    private String type;
    private String template;

    public EssenceListAdapter(MGBaseActivity activity) {
        this.activity = activity;
    }

    public List<Channel> getItems() {
        return items;
    }

    /**
     * Keeps the caller's list reference and removes from it, so the list must support remove and
     * must not be null, since items.size() is read at once.
     */
    public void setItems(List<Channel> items) {
        this.items = items;

        Channel videoBannerCache = null;
        // Walks backwards so removing index i does not shift the elements still to be visited.
        for (int i = items.size() - 1; i>=0; i--) {
            if (!templateTypes.contains(items.get(i).template)) {
                items.remove(i);
                continue;
            }

            // Keeps only the last video_banner in the list: for templates [video_banner, hot,
            // video_banner], index 2 is cached first and index 0 is removed, giving [hot,
            // video_banner].
            if (templateTypes.get(14).equals(items.get(i).template)){
                if(videoBannerCache == null){
                    videoBannerCache = items.get(i);
                }else{
                    items.remove(i);
                }
            }
        }

        // Refreshes only after filtering, so the list never sees entries that will be dropped.
        notifyDataChanged();
    }

    ///////////////////////////////////////////////////////////////////////////
    // 实现基类方法
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public int getCount() {
        // Reports zero rows until setItems has supplied a list.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    /**
     * Stamps the current type onto the channel on every access, so holders and later click events
     * carry the latest value even if setTypeAndTemplate ran after setItems.
     */
    public Channel getItemAt(int position) {
        items.get(position).essenceType = type;
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Runs on every getView call, including rebinding recycled rows while scrolling, so it
        // counts binds rather than distinct impressions.
        HashMap<String, String> params = new HashMap<>();
        params.put("type", type);
        // The logged template is the section title when it has one, otherwise the template string.
        if (TextUtils.isEmpty(items.get(position).title)){
            params.put("template", items.get(position).template);
        }else {
            params.put("template", items.get(position).title);
        }
        MobclickAgent.onEvent(activity, "ESSENCE_SHOW", params);

        // Reusing convertView is sound because the list hands back only a view created for the
        // same type, as reported by getItemViewType and getViewTypeCount.
        switch (getItemViewType(position)) {
            case 0: {
                if (convertView == null) {
                    convertView = LayoutInflater.from(activity).inflate(
                            R.layout.essence_fragment_list_banner, parent, false);
                    // the adapter attaches itself to the pager
                    new BannerPagerAdapter(activity, (ViewPager) convertView);
                }
                Channel channelItem = getItemAt(position);
                // No holder tag is stored for this type, so the adapter is read back from the
                // pager itself.
                BannerPagerAdapter adapter = (BannerPagerAdapter)((ViewPager) convertView).getAdapter();
                adapter.setItems(channelItem.banners);
                break;
            }
            case 1: {
                if (convertView == null) {
                    convertView = LayoutInflater.from(activity).inflate(
                            R.layout.essence_fragment_list_hot_novels, parent, false);
                    HotNovelsHolder holder = new HotNovelsHolder(convertView);
                    // Clicks go to onClick, which acts only when the clicked view's tag is a
                    // Novel.
                    holder.contentLayout.setOnClickListener(this);
                    convertView.setTag(holder);
                }
                HotNovelsHolder holder = (HotNovelsHolder) convertView.getTag();
                holder.bind(getItemAt(position));
                break;
            }
            case 2: {
                if (convertView == null) {
                    convertView = LayoutInflater.from(activity).inflate(
                            R.layout.essence_fragment_list_channel_novels, parent, false);
                    ChannelNovelsHolder holder = new ChannelNovelsHolder(convertView);
                    holder.novel1Layout.setOnClickListener(this);
                    holder.novel2Layout.setOnClickListener(this);
                    holder.novel3Layout.setOnClickListener(this);
                    holder.novel4Layout.setOnClickListener(this);
                    convertView.setTag(holder);
                }
                ChannelNovelsHolder holder = (ChannelNovelsHolder) convertView.getTag();
                holder.bind(getItemAt(position));
                break;
            }
            case 3: {
                if (convertView == null) {
                    convertView = LayoutInflater.from(activity).inflate(
                            R.layout.essence_fragement_list_channel_update_novels, null);
                    ChannelUpdateHolder holder = new ChannelUpdateHolder(convertView);
                    holder.novel1Layout.setOnClickListener(this);
                    holder.novel2Layout.setOnClickListener(this);
                    holder.novel3Layout.setOnClickListener(this);
                    holder.novel4Layout.setOnClickListener(this);
                    convertView.setTag(holder);
                }
                ChannelUpdateHolder holder = (ChannelUpdateHolder) convertView.getTag();
                holder.bind(getItemAt(position));
                break;
            }
            case 4: {
                if (convertView == null) {
                    convertView = LayoutInflater.from(activity).inflate(
                            R.layout.essence_fragement_list_ad, null);
                    // Types 4 and 7 inflate the same layout but use different holders. Because
                    // their view types differ, a view from one is never recycled into the other.
                    convertView.setTag(new ChannelAdHolder(convertView));
                }
                ChannelAdHolder holder = (ChannelAdHolder)convertView.getTag();
                holder.bind(activity, getItemAt(position));
                break;
            }
            case 5: {
                if (convertView == null) {
                    convertView = LayoutInflater.from(activity).inflate(
                            R.layout.essence_fragement_list_pag, null);
                    convertView.setTag(new PagHolder(convertView));
                }
                PagHolder holder = (PagHolder) convertView.getTag();
                holder.bindItems(activity, getItemAt(position));
                break;
            }
            case 6: {
                if (convertView == null) {
                    convertView = LayoutInflater.from(activity).inflate(
                            R.layout.essence_fragment_list_reader_hot_comment, null);
                    convertView.setTag(new ReaderHotCommentHolder(convertView));
                }
                ReaderHotCommentHolder holder = (ReaderHotCommentHolder) convertView.getTag();
                holder.bind(getItemAt(position));
                break;
            }
            case 7: {
                if (convertView == null) {
                    convertView = LayoutInflater.from(activity).inflate(
                            R.layout.essence_fragement_list_ad, null);
                    convertView.setTag(new AdViewHolder(convertView));
                }
                AdViewHolder holder = (AdViewHolder)convertView.getTag();
                holder.bindAd(activity, getItemAt(position));
                break;
            }
            case 8: {
                if (convertView == null) {
                    convertView = LayoutInflater.from(activity).inflate(
                            R.layout.essence_fragment_list_6s, parent, false);
                    convertView.setTag(new ShuffleNovelsHolder(convertView));
                }
                ShuffleNovelsHolder holder = (ShuffleNovelsHolder) convertView.getTag();
                holder.bind(getItemAt(position));
                break;
            }
            case 9: {
                if (convertView == null) {
                    convertView = LayoutInflater.from(activity).inflate(
                            R.layout.essence_fragment_list_8s, parent, false);
                    convertView.setTag(new SectionHolder(convertView));
                }
                SectionHolder holder = (SectionHolder) convertView.getTag();
                holder.bind(getItemAt(position));
                break;
            }
            case 10: {
                if (convertView == null) {
                    convertView = LayoutInflater.from(activity).inflate(
                            R.layout.essence_fragment_list_limited_free_novels, parent, false);
                    LimitedFreeNovelsHolder holder = new LimitedFreeNovelsHolder(convertView);
                    holder.novel1View.setOnClickListener(this);
                    holder.novel2View.setOnClickListener(this);
                    holder.novel3View.setOnClickListener(this);
                    holder.novel4View.setOnClickListener(this);
                    convertView.setTag(holder);
                }
                LimitedFreeNovelsHolder holder = (LimitedFreeNovelsHolder) convertView.getTag();
                holder.bind(getItemAt(position));
                break;
            }
            case 11: {
                if (convertView == null) {
                    convertView = LayoutInflater.from(activity).inflate(
                            R.layout.essence_fragment_list_read_schedule, parent, false);
                    convertView.setTag(new ReadScheduleHolder(activity, convertView));
                }
                ReadScheduleHolder holder = (ReadScheduleHolder)convertView.getTag();
                holder.bind(getItemAt(position));
                break;
            }
            case 12: {
                if (convertView == null) {
                    convertView = LayoutInflater.from(activity).inflate(
                            R.layout.essence_fragment_list_audio_6, parent, false);
                    convertView.setTag(new RecommendAudioGridHolder(activity, convertView));
                }
                RecommendAudioGridHolder holder = (RecommendAudioGridHolder) convertView.getTag();
                holder.bind(getItemAt(position));
                break;
            }
            case 13: {
                if (convertView == null) {
                    convertView = LayoutInflater.from(activity).inflate(
                            R.layout.essence_fragment_list_audio_4, parent, false);
                    convertView.setTag(new RecommendAudioHolder(activity, convertView));
                }
                RecommendAudioHolder holder = (RecommendAudioHolder)convertView.getTag();
                holder.bind(getItemAt(position));
                break;
            }
            case 14: {
                if (convertView == null) {
                    convertView = LayoutInflater.from(activity).inflate(
                            R.layout.essence_fragment_list_video_banner, parent, false);
                    // This type stores the ViewPager itself as the tag, not a holder.
                    ViewPager viewPager = convertView.findViewById(R.id.view_pager);
                    convertView.setTag(viewPager);
                    // The bind step below reads this adapter back with getAdapter, so the
                    // constructor must leave it set on the pager.
                    bannerVideoAdapter = new BannerVideoAdapter(activity, template, viewPager);
                    bannerVideoAdapters.add(bannerVideoAdapter);
                    // A final copy, so the listener keeps its own adapter even after a later row
                    // overwrites the field.
                    final BannerVideoAdapter createdAdapter = bannerVideoAdapter;
                    convertView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                        @Override
                        public void onViewAttachedToWindow(View v) {
                            // The adapter was already added at creation, so this check stops the
                            // first attach from adding it twice.
                            if (!bannerVideoAdapters.contains(createdAdapter)) {
                                bannerVideoAdapters.add(createdAdapter);
                            }
                        }

                        @Override
                        public void onViewDetachedFromWindow(View v) {
                            // Removing on detach keeps pauseAllBannerVideos to attached banners
                            // and lets the static list drop its reference.
                            bannerVideoAdapters.remove(createdAdapter);
                        }
                    });
                }
                Channel channelItem = getItemAt(position);
                BannerVideoAdapter adapter = (BannerVideoAdapter) ((ViewPager) convertView.getTag()).getAdapter();
                adapter.setItems(channelItem.videoList);
                break;
            }
            default:
                // indexOf returns -1 for a template absent from templateTypes, and that lands
                // here; setItems removes such entries first.
                return null;
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // Goes through getItemAt, so it also stamps the current type on the channel.
        Channel item = getItemAt(position);
        return templateTypes.indexOf(item.template);
    }

    @Override
    public int getViewTypeCount() {
        return templateTypes.size();
    }

    @Override
    public void onClick(View v) {
        // Views with no tag, or a tag that is not a Novel, are ignored. The holders tag each novel
        // view with a Novel whose templateType they have set to the section title.
        if (v.getTag() == null) {
            return;
        }
        if (!Novel.class.isInstance(v.getTag())) {
            return;
        }
        Novel novel = (Novel)v.getTag();
        HashMap<String, String> params = new HashMap<>();
        params.put("type", novel.essenceType);
        params.put("template", novel.templateType);
        MobclickAgent.onEvent(activity, "ESSENCE_CLICK", params);
        UrlRouter.openUrl(activity, novel.schema);
    }

    /**
     * Note the argument order: template comes first, then type.
     */
    public void setTypeAndTemplate(String template, String type) {
        this.template = template;
        this.type = type;

    }

    /**
     * Static, so it pauses banners created by every adapter instance.
     */
    public static void pauseAllBannerVideos(){
        for (BannerVideoAdapter bannerVideoAdapter : bannerVideoAdapters) {
            bannerVideoAdapter.pauseAllVideos();
        }
    }
}
