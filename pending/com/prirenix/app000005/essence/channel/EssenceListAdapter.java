/*
 * Backs the channel list with one row per ChannelInfo, choosing each row's layout and holder by
 * the position of the item's template type in templateTypes. setItems filters the incoming list in
 * place; getView logs an analytics show event and binds the row; taps on novel views log a click
 * event and open the novel's schema. Each video banner row creates a BannerVideoAdapter, which a
 * static list holds while the row is attached, so pauseAllBanners can pause banners from every
 * adapter instance.
 */
package com.prirenix.app000005.essence.channel;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.prirenix.app000005.R;
import com.prirenix.app000005.bean.Novel;
import com.prirenix.app000005.common.push.PushRouter;
import com.prirenix.app000005.common.uibase.BaseActivity;
import com.prirenix.app000005.common.uibase.BaseListAdapter;
import com.prirenix.app000005.essence.ChannelInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EssenceListAdapter extends BaseListAdapter implements View.OnClickListener {

    private BaseActivity activity;
    private List<ChannelInfo> items;
    /**
     * Static, so it is shared by every list adapter: it gains each banner adapter when created and
     * drops it while its row is detached.
     */
    private static final List<BannerVideoAdapter> bannerVideoAdapters = new ArrayList<>();
    private BannerVideoAdapter currentVideoBanner;
    private String channelId;
    /**
     * The channel name from setChannelInfo, copied into each item by getItemAt and sent as the
     * type of analytics events.
     */
    private String essenceType;

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public EssenceListAdapter(BaseActivity activity) {
        super();
        this.activity = activity;
    }

    public List<ChannelInfo> getItems() {
        return this.items;
    }

    /**
     * Filters the caller's list in place; walking from the end keeps indexes valid during removal.
     * For [video_banner A, hot, x, video_banner B] with x unknown, B is met first and kept, x is
     * dropped and A is removed, leaving [hot, B], so the last video banner wins.
     */
    public void setItems(List<ChannelInfo> channelArrayList) {
        items = channelArrayList;
        ChannelInfo videoBannerItem = null;
        // drop unknown templates and keep only one video banner
        for (int i = channelArrayList.size() - 1; i >= 0; i--) {
            if (!templateTypes.contains(channelArrayList.get(i).templateType)) {
                channelArrayList.remove(i);
                continue;
            }
            if (templateTypes.get(14).equals(channelArrayList.get(i).templateType)) {
                if (videoBannerItem == null) {
                    videoBannerItem = channelArrayList.get(i);
                } else {
                    channelArrayList.remove(i);
                }
            }
        }
        notifyDataChanged();
    }

    @Override
    public int getCount() {
        return this.items != null ? this.items.size() : 0;
    }

    /**
     * Writes the current channel name into the item on every read, so holders and click events see
     * it.
     */
    public ChannelInfo getItemAt(int i) {
        items.get(i).essenceType = essenceType;
        return items.get(i);
    }

    /**
     * Sends ESSENCE_SHOW every time a row is bound, scrolling included, with the channel name and
     * the template name, or the template type when the name is empty. It then reuses or inflates
     * the layout for the row's view type and binds it; a recycled view already holds its holder or
     * pager in its tag.
     */
    @Override
    public View getView(int i, View view, ViewGroup parent) {
        Map<String, String> event_book_params = new HashMap<>();
        event_book_params.put("type", essenceType);

        if (TextUtils.isEmpty(items.get(i).templateName)) {
            event_book_params.put("template", items.get(i).templateType);
        } else {
            event_book_params.put("template", items.get(i).templateName);
        }
        MobclickAgent.onEvent(activity, "ESSENCE_SHOW", event_book_params);

        switch (getItemViewType(i)) {
            case 0: {
                if (view == null) {
                    view = LayoutInflater.from(activity).inflate(R.layout.essence_fragment_list_banner, parent, false);
                    // The new BannerPagerAdapter is not stored here; it is read back below through
                    // the pager's getAdapter().
                    new BannerPagerAdapter(activity, (ViewPager) view);
                }

                ChannelInfo channelInfo = getItemAt(i);
                ((BannerPagerAdapter)
                        ((ViewPager) view).getAdapter()).setItems(channelInfo.banners);

                return view;
            }

            case 1: {
                if (view == null) {
                    view = LayoutInflater.from(activity).inflate(R.layout.essence_fragment_list_hot_novels, parent, false);
                    NovelAuthorNovelHolder holder = new NovelAuthorNovelHolder(view);
                    // Listeners are set once, on inflation; onClick acts only when the view's tag
                    // holds a Novel.
                    holder.novelView.setOnClickListener(this);

                    view.setTag(holder);
                }
                NovelAuthorNovelHolder holder = (NovelAuthorNovelHolder) view.getTag();
                ChannelInfo channelInfo = getItemAt(i);

                holder.bind(channelInfo);
                return view;
            }

            case 2: {
                if (view == null) {
                    view = LayoutInflater.from(activity).inflate(R.layout.essence_fragment_list_channel_novels, parent, false);
                    NovelRewardHolder holder = new NovelRewardHolder(view);
                    holder.firstNovelView.setOnClickListener(this);
                    holder.secondNovelView.setOnClickListener(this);
                    holder.thirdNovelView.setOnClickListener(this);
                    holder.fourthNovelView.setOnClickListener(this);

                    view.setTag(holder);
                }
                NovelRewardHolder holder = (NovelRewardHolder) view.getTag();
                ChannelInfo channelInfo = getItemAt(i);
                holder.bind(channelInfo);

                return view;
            }

            case 3: {
                if (view == null) {
                    view = LayoutInflater.from(activity).inflate(R.layout.essence_fragement_list_channel_update_novels, null);
                    NovelChannelUpdateHolder holder = new NovelChannelUpdateHolder(view);
                    holder.firstNovelView.setOnClickListener(this);
                    holder.secondNovelView.setOnClickListener(this);
                    holder.thirdNovelView.setOnClickListener(this);
                    holder.fourthNovelView.setOnClickListener(this);

                    view.setTag(holder);
                }
                NovelChannelUpdateHolder holder = (NovelChannelUpdateHolder) view.getTag();
                ChannelInfo channelInfo = getItemAt(i);
                holder.bind(channelInfo);

                return view;
            }

            case 4: {
                if (view == null) {
                    view = LayoutInflater.from(activity).inflate(R.layout.essence_fragement_list_ad, null);
                    NovelAdHolder holder = new NovelAdHolder(view);

                    view.setTag(holder);
                }
                NovelAdHolder holder = (NovelAdHolder) view.getTag();
                ChannelInfo channelInfo = getItemAt(i);
                holder.bind(activity, channelInfo);

                return view;
            }

            case 5: {
                if (view == null) {
                    view = LayoutInflater.from(activity).inflate(R.layout.essence_fragement_list_pag, null);
                    NovelHeadHolder holder = new NovelHeadHolder(view);
                    view.setTag(holder);
                }
                NovelHeadHolder holder = (NovelHeadHolder) view.getTag();
                ChannelInfo channelInfo = getItemAt(i);
                holder.bind(activity, channelInfo);

                return view;
            }
            case 6: {
                if (view == null) {
                    view = LayoutInflater.from(activity).inflate(R.layout.essence_fragment_list_reader_hot_comment, null);
                    NovelInfoHeaderHolder holder = new NovelInfoHeaderHolder(view);
                    view.setTag(holder);
                }
                NovelInfoHeaderHolder holder = (NovelInfoHeaderHolder) view.getTag();
                ChannelInfo channelInfo = getItemAt(i);
                holder.bind(channelInfo);

                return view;
            }
            case 7: {
                if (view == null) {
                    view = LayoutInflater.from(activity).inflate(R.layout.essence_fragement_list_ad, null);
                    NovelMiddleAdHolder holder = new NovelMiddleAdHolder(view);
                    view.setTag(holder);
                }
                NovelMiddleAdHolder holder = (NovelMiddleAdHolder) view.getTag();
                ChannelInfo channelInfo = getItemAt(i);
                holder.bind(activity, channelInfo);

                return view;
            }
            case 8: {
                if (view == null) {
                    view = LayoutInflater.from(activity).inflate(R.layout.essence_fragment_list_6s, parent, false);
                    NovelCommentHolder holder = new NovelCommentHolder(view);
                    view.setTag(holder);
                }
                NovelCommentHolder holder = (NovelCommentHolder) view.getTag();
                ChannelInfo channelInfo = getItemAt(i);
                holder.bind(channelInfo);

                return view;
            }
            case 9: {
                if (view == null) {
                    view = LayoutInflater.from(activity).inflate(R.layout.essence_fragment_list_8s, parent, false);
                    NovelFeedAdHolder holder = new NovelFeedAdHolder(view);
                    view.setTag(holder);
                }
                NovelFeedAdHolder holder = (NovelFeedAdHolder) view.getTag();
                ChannelInfo channelInfo = getItemAt(i);
                holder.bind(channelInfo);

                return view;
            }
            case 10: {
                if (view == null) {
                    view = LayoutInflater.from(activity).inflate(R.layout.essence_fragment_list_limited_free_novels, parent, false);
                    NovelUpdateHolder holder = new NovelUpdateHolder(view);
                    holder.firstNovelView.setOnClickListener(this);
                    holder.secondNovelView.setOnClickListener(this);
                    holder.thirdNovelView.setOnClickListener(this);
                    holder.fourthNovelView.setOnClickListener(this);

                    view.setTag(holder);
                }

                NovelUpdateHolder holder = (NovelUpdateHolder) view.getTag();
                ChannelInfo channelInfo = getItemAt(i);
                holder.bind(channelInfo);

                return view;
            }
            case 11: {
                if (view == null) {
                    view = LayoutInflater.from(activity).inflate(R.layout.essence_fragment_list_read_schedule, parent, false);
                    NovelSuggestThreeHolder holder = new NovelSuggestThreeHolder(activity, view);
                    view.setTag(holder);
                }
                NovelSuggestThreeHolder holder = (NovelSuggestThreeHolder) view.getTag();
                ChannelInfo channelInfo = getItemAt(i);
                holder.bind(channelInfo);

                return view;
            }
            case 12: {
                if (view == null) {
                    view = LayoutInflater.from(activity).inflate(R.layout.essence_fragment_list_audio_6, parent, false);
                    NovelSuggestAdHolder holder = new NovelSuggestAdHolder(activity, view);
                    view.setTag(holder);
                }
                NovelSuggestAdHolder holder = (NovelSuggestAdHolder) view.getTag();
                ChannelInfo channelInfo = getItemAt(i);
                holder.bind(channelInfo);

                return view;
            }
            case 13: {
                if (view == null) {
                    view = LayoutInflater.from(activity).inflate(R.layout.essence_fragment_list_audio_4, parent, false);
                    NovelSuggestHolder holder = new NovelSuggestHolder(activity, view);
                    view.setTag(holder);
                }
                NovelSuggestHolder holder = (NovelSuggestHolder) view.getTag();
                ChannelInfo channelInfo = getItemAt(i);
                holder.bind(channelInfo);

                return view;
            }
            case 14: {
                if (view == null) {
                    view = LayoutInflater.from(activity).inflate(R.layout.essence_fragment_list_video_banner, parent, false);
                    // The pager is stored as the row's tag so that a recycled row can reach its
                    // BannerVideoAdapter through getAdapter().
                    ViewPager pager = view.findViewById(R.id.view_pager);
                    view.setTag(pager);
                    // The BannerVideoAdapter sets itself as the pager's adapter in its constructor
                    // and takes channelId from setChannelInfo.
                    currentVideoBanner = new BannerVideoAdapter(activity, channelId, pager);
                    bannerVideoAdapters.add(currentVideoBanner);
                    final BannerVideoAdapter createdBanner = currentVideoBanner;
                    // Keeps the static list in step with the row: detaching removes the adapter,
                    // so pauseAllBanners skips rows that are off screen, and reattaching adds it
                    // back once.
                    view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                        @Override
                        public void onViewAttachedToWindow(View v) {
                            if (!bannerVideoAdapters.contains(createdBanner)) {
                                bannerVideoAdapters.add(createdBanner);
                            }
                        }

                        @Override
                        public void onViewDetachedFromWindow(View v) {
                            bannerVideoAdapters.remove(createdBanner);
                        }
                    });
                }
                ChannelInfo channelInfo = getItemAt(i);
                ((BannerVideoAdapter)
                        ((ViewPager) view.getTag()).getAdapter()).setItems(channelInfo.videoBanners);
                return view;
            }
        }
        return null;
    }

    /**
     * The index of the item's template type, so "hot" gives 1 and "video_banner" gives 14;
     * setItems has already removed types that are not in the list.
     */
    @Override
    public int getItemViewType(int position) {
        ChannelInfo channelArrayList = getItemAt(position);
        return templateTypes.indexOf(channelArrayList.templateType);
    }

    /**
     * One view type per entry of templateTypes; ListView recycles a view only for rows of the same
     * type.
     */
    @Override
    public int getViewTypeCount() {
        return templateTypes.size();
    }

    /**
     * Logs ESSENCE_CLICK with the novel's own essenceType and templateType, then opens its schema;
     * a view whose tag is missing or not a Novel is ignored.
     */
    @Override
    public void onClick(View v) {
        if (v.getTag() == null) {
            return;
        }
        if (!Novel.class.isInstance(v.getTag())) {
            return;
        }
        Novel novel = (Novel) v.getTag();
        Map<String, String> event_book_params = new HashMap<>();
        event_book_params.put("type", novel.essenceType);
        event_book_params.put("template", novel.templateType);
        MobclickAgent.onEvent(activity, "ESSENCE_CLICK", event_book_params);

        PushRouter.open(activity, novel.schema);
    }

    /**
     * The fragment calls this before any items arrive: banner rows take channelId when they are
     * created, and the name becomes essenceType for events.
     */
    public void setChannelInfo(String channelId, String channelName) {
        this.channelId = channelId;
        this.essenceType = channelName;
    }

    // index in this list is the view type
    List<String> templateTypes = Arrays.asList("banner", "hot", "normal", "update", "selected_ad", "", "hot_comment", "ad_middle", "normal_six", "normal_e", "free_charge", "latest_for_tab", "audio_6", "audio_4", "video_banner");

    /**
     * Pauses the banners of every adapter in the static list, whichever EssenceListAdapter created
     * them.
     */
    public static void pauseAllBanners() {
        for (BannerVideoAdapter adapter : bannerVideoAdapters) {
            adapter.pauseAllVideos();
        }
    }

}
