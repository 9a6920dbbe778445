/*
 * Builds one scrolling list from the app config's find list and draws each entry with a row layout
 * chosen by its type string. Only entries whose type is a key in viewTypeMap are kept. The inner
 * adapter turns that string into a numeric view type and reuses convert views through holders
 * stored as view tags. For the book, comment square and hot picture rows it builds a fresh
 * horizontal sub-adapter on every bind. EventBus events either re-notify the adapter or rebuild
 * the filtered list, and new users see a one-time guide when the view is created or when the
 * fragment is shown again.
 */
package com.prirenix.app000005.find.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.prirenix.app000005.R;
import com.prirenix.app000005.common.AppStartHelper;
import com.prirenix.app000005.common.AppConfigManager;
import com.prirenix.app000005.common.RedDotManager;
import com.prirenix.app000005.common.bean.ChannelRefreshEvent;
import com.prirenix.app000005.common.bean.FindListChangedEvent;
import com.prirenix.app000005.common.guide.GuideManager;
import com.prirenix.app000005.common.uibase.BaseFragment;
import com.prirenix.app000005.common.uibase.BaseListAdapter;
import com.prirenix.app000005.common.utils.DensityUtils;
import com.prirenix.app000005.common.utils.PreferenceUtils;
import com.prirenix.app000005.common.widget.ReddotView;
import com.prirenix.app000005.find.adapter.FindItemBookAdapter;
import com.prirenix.app000005.find.adapter.FindItemCommentSquareAdapter;
import com.prirenix.app000005.find.adapter.FindItemHotPicAdapter;
import com.prirenix.app000005.find.bean.FindListObject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * 发现
 */
public class FindFragment extends BaseFragment {


    private ListView listView;


    private FindListAdapter adapter;


    /**
     * Numeric view types. Each must equal the value stored for its type string in viewTypeMap,
     * because getItemViewType returns the map value and getView switches on these constants.
     */
    private final int verticalType = 0;
    private final int grayHrType = 1;
    private final int horizontalType = 2;
    private final int verticalThreeType = 3;
    private final int bannerPicType = 4;
    private final int horizontalCommentSquareType = 5;
    private final int horizontalFindComicbookType = 6;
    private final int horizontalV2Type = 7;

    private final String commentSquareType = "comment_square";
    /**
     * The key set is the filter in getVisibleItems and its size is getViewTypeCount. A new row
     * type therefore needs an entry here, a matching constant and a getView case.
     */
    private final HashMap<String, Integer> viewTypeMap = new HashMap();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the layout root's params are not resolved against the
        // fragment container.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_find, null);
        this.listView = view.findViewById(R.id.lv_find);
        adapter = new FindListAdapter(getActivity());

        // The adapter gets the filtered list before it is attached to the ListView, so the first
        // layout pass already has rows.
        adapter.setData(getVisibleItems());

        this.listView.setAdapter(adapter);
        // Matched by the unregister in onDestroyView, so events reach the fragment only while its
        // view and adapter exist.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The guide shows at most once: the flag is written right after showing it, and
        // onHiddenChanged checks the same flag, so whichever path runs first for a new user uses
        // it up.
        if (AppConfigManager.getInstance().isNewUser() && !PreferenceUtils.getBoolean("", false)) {
            GuideManager.showGuide(getActivity(), new int[]{});
            PreferenceUtils.putBoolean("", true);
        }
        // Re-notifies over the list set in onCreateView; nothing is re-read from the config here.
        adapter.notifyDataChanged();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    public void onEventMainThread(ChannelRefreshEvent event) {
        // Keeps the current list and only re-notifies, unlike FindListChangedEvent, which re-reads
        // the config.
        adapter.notifyDataChanged();
    }

    public void onEventMainThread(FindListChangedEvent event) {
        // Replaces the adapter data with a newly filtered list; setData triggers the notify
        // itself.
        adapter.setData(getVisibleItems());
    }

    /**
     * Copies the config list in order and drops entries whose type has no view type. For example,
     * types vertical, unknown, gray_hr give vertical, gray_hr. This filter is what lets
     * getItemViewType look up the map without a missing key.
     */
    public ArrayList<FindListObject> getVisibleItems() {
        ArrayList<FindListObject> list = new ArrayList<>();
        for (FindListObject item : AppConfigManager.getInstance().getFindList()) {
            if (viewTypeMap.containsKey(item.type)) {
                list.add(item);
            }
        }
        return list;
    }

    // item type keys mapped to the adapter's view types
    {
        // An instance initializer runs before any constructor body, so the map is full before
        // onCreateView builds the adapter or filters items.
        viewTypeMap.put("vertical", 0);
        viewTypeMap.put("gray_hr", 1);
        viewTypeMap.put("horizontal", 2);
        viewTypeMap.put("vertical_three", 3);
        viewTypeMap.put("banner_pic", 4);
        viewTypeMap.put("horizontal_comment_square", 5);
        viewTypeMap.put("horizontal_find_comicbook", 6);
        viewTypeMap.put("horizontal_v2", 7);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Acts only when the fragment becomes visible again; hiding does nothing beyond the
        // superclass call.
        if (!hidden) {
            AppStartHelper.refresh();
            if (AppConfigManager.getInstance().isNewUser() && !PreferenceUtils.getBoolean("", false)) {
                GuideManager.showGuide(getActivity(), new int[]{});
                PreferenceUtils.putBoolean("", true);
            }
        }

    }

    /**
     * Adapter over the filtered list. Data stays null until setData is called, and getCount
     * reports that as zero rows.
     */
    private class FindListAdapter extends BaseListAdapter {
        private Context context;
        private List<FindListObject> data;

        FindListAdapter(Context context) {
            this.context = context;
        }

        void setData(List<FindListObject> data) {
            this.data = data;
            notifyDataChanged();
        }

        @Override
        public int getCount() {
            return this.data != null ? this.data.size() : 0;
        }

        /**
         * There is no bounds check, so position must be below getCount.
         */
        public FindListObject getItemAt(int position) {
            return this.data.get(position);
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            switch (type) {
                case verticalType:
                // Vertical and vertical-three rows share one holder, built around an indicator
                // view that binds the whole item.
                case verticalThreeType: {
                    FindItemMultiIconHolder holder;
                    if (null == convertView) {
                        convertView = FindItemMultiIconHolder.Companion.getConvertView(context, parent);
                        holder = new FindItemMultiIconHolder((MagicIndicator) convertView);
                        convertView.setTag(holder);
                    } else {
                        holder = (FindItemMultiIconHolder) convertView.getTag();
                    }
                    holder.setData(getItemAt(position));
                    return convertView;
                }
                case bannerPicType: {
                    if (convertView == null) {
                        // The pager and its adapter are created once per row view, and the pager
                        // adapter also listens for its own page changes.
                        convertView = LayoutInflater.from(context).inflate(R.layout.essence_fragment_list_banner, parent, false);
                        ViewPager viewPager = (ViewPager) convertView;
                        BannerPicPagerAdapter bannerPicPagerAdapter = new BannerPicPagerAdapter(context, viewPager);
                        viewPager.setAdapter(bannerPicPagerAdapter);
                        viewPager.setOnPageChangeListener(bannerPicPagerAdapter);
                    }
                    // A reused banner row keeps its pager adapter, so only the item list passed to
                    // setItems changes between binds.
                    FindListObject item = getItemAt(position);
                    ((BannerPicPagerAdapter) ((ViewPager) convertView).getAdapter()).setItems(item.list);
                    return convertView;
                }
                case grayHrType: {
                    if (convertView == null) {
                        // The split row has no data to bind, so a reused view is returned
                        // unchanged.
                        convertView = LayoutInflater.from(context).inflate(R.layout.find_list_item_split, parent, false);
                    }
                    return convertView;
                }
                case horizontalFindComicbookType: {
                    FindListItemHolder holder;
                    if (convertView == null) {
                        convertView = FindListItemHolder.FindListItemHolderFactory.create(context, parent);
                        holder = new FindListItemHolder(convertView);
                        convertView.setTag(holder);
                    } else {
                        holder = (FindListItemHolder) convertView.getTag();
                    }
                    FindListObject item = getItemAt(position);
                    // A new book adapter is built on every bind, even for a reused row. It is
                    // passed to the holder with a 170dp height converted to pixels.
                    FindItemBookAdapter adapter = new FindItemBookAdapter(context);
                    adapter.setData(item.listComic);
                    // The flag is true for the last row or when the next row is not a plain
                    // horizontal one. With 5 rows, position 4 gives true and never reads position
                    // 5, thanks to the short-circuit. Position 2 followed by a horizontal row
                    // gives false.
                    holder.bind(item, position == getCount() - 1 || getItemViewType(position + 1) != horizontalType, adapter, DensityUtils.dpToPx(context, 170f));
                    return convertView;
                }
                case horizontalType: {
                    FindListItemHolder holder;
                    if (convertView == null) {
                        convertView = FindListItemHolder.FindListItemHolderFactory.create(context, parent);
                        holder = new FindListItemHolder(convertView);
                        convertView.setTag(holder);
                    } else {
                        holder = (FindListItemHolder) convertView.getTag();
                    }
                    // Plain horizontal rows bind the item alone, with no sub-adapter and no
                    // height.
                    holder.bind(getItemAt(position), position == getCount() - 1 || getItemViewType(position + 1) != horizontalType);
                    return convertView;
                }
                case horizontalCommentSquareType: {
                    FindListItemHolder holder;
                    if (convertView == null) {
                        convertView = FindListItemHolder.FindListItemHolderFactory.create(context, parent);
                        holder = new FindListItemHolder(convertView);
                        convertView.setTag(holder);
                    } else {
                        holder = (FindListItemHolder) convertView.getTag();
                    }
                    FindListObject item = getItemAt(position);

                    // Same pattern as the book row, but with comment square data and a 185dp
                    // height.
                    FindItemCommentSquareAdapter adapter = new FindItemCommentSquareAdapter(context);
                    adapter.setData(item.listCommentSquare);
                    holder.bind(item, position == getCount() - 1 || getItemViewType(position + 1) != horizontalType, adapter, DensityUtils.dpToPx(context, 185F));
                    return convertView;
                }
                case horizontalV2Type: {
                    FindListItemHolder listHolder;
                    if (convertView == null) {
                        convertView = FindListItemHolder.FindListItemHolderFactory.create(context, parent);
                        listHolder = new FindListItemHolder(convertView);
                        convertView.setTag(listHolder);
                    } else {
                        listHolder = (FindListItemHolder) convertView.getTag();
                    }
                    FindListObject item = getItemAt(position);
                    // Hot picture rows follow the same pattern with a 220dp height.
                    FindItemHotPicAdapter adapter = new FindItemHotPicAdapter(context);
                    adapter.setData(item.listHotPic);
                    listHolder.bind(item, position == getCount() - 1 || getItemViewType(position + 1) != horizontalType, adapter, DensityUtils.dpToPx(context, 220f));
                    return convertView;
                }
            }
            return null;
        }

        @Override
        public int getItemViewType(int position) {
            FindListObject object = getItemAt(position);
            // Unboxes the map value. Items reach the adapter only through getVisibleItems, so the
            // key is always present.
            return viewTypeMap.get(object.type);
        }

        @Override
        public int getViewTypeCount() {
            // Eight map entries give a count of 8, which covers view types 0 to 7, since ListView
            // expects every type to be below the count.
            return viewTypeMap.size();
        }


        private class SingleItemHolder {
            ImageView icon;
            TextView title;
            View split;
            TextView description;
            ReddotView redDot;

            public SingleItemHolder(View itemView) {
                this.icon = (ImageView) itemView.findViewById(R.id.iv_find_item_single);
                this.title = (TextView) itemView.findViewById(R.id.tv_find_item_single);
                this.split = itemView.findViewById(R.id.v_split);
                this.description = (TextView) itemView.findViewById(R.id.desc);
                this.redDot = itemView.findViewById(R.id.red_dot);
            }
        }

        private class DoubleItemHolder {
            RelativeLayout leftLayout;
            ImageView leftIcon;
            TextView leftText;
            RelativeLayout rightLayout;
            ImageView rightIcon;
            TextView rightText;
            ReddotView leftRedDot;
            ReddotView rightRedDot;

            public DoubleItemHolder(View itemView) {
                this.leftLayout = (RelativeLayout) itemView.findViewById(R.id.rl_find_item_double_left);
                this.leftIcon = (ImageView) itemView.findViewById(R.id.iv_find_item_double_left);
                this.leftText = (TextView) itemView.findViewById(R.id.tv_find_item_double_left);

                this.rightLayout = (RelativeLayout) itemView.findViewById(R.id.rl_find_item_double_right);
                this.rightIcon = (ImageView) itemView.findViewById(R.id.iv_find_item_double_right);
                this.rightText = (TextView) itemView.findViewById(R.id.tv_find_item_double_right);

                this.leftRedDot = itemView.findViewById(R.id.red_dot1);
                this.rightRedDot = itemView.findViewById(R.id.red_dot2);
            }
        }
    }

    private void updateRedDot(ReddotView dotView, String id) {
        if (RedDotManager.RedDotStore.hasRedDot(id)) {
            dotView.setVisibility(View.VISIBLE);
            if (commentSquareType.equals(id)) {
                int count = RedDotManager.RedDotStore.getCount(id);
                if (count > 0) {
                    dotView.setCountType();
                    dotView.setText(count + "");
                } else {
                    dotView.setDotType();
                }
            } else {
                dotView.setDotType();
            }
        } else {
            dotView.setVisibility(View.GONE);
        }
    }

    private void clearRedDot(ReddotView view, String id) {
        RedDotManager.RedDotStore.clear(id);
        updateRedDot(view, id);
    }
}
