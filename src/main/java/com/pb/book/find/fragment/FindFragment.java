package com.pb.book.find.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.pb.book.R;
import com.pb.book.common.CommonAgent;
import com.pb.book.common.ConfigManager;
import com.pb.book.common.ReddotManager;
import com.pb.book.common.bean.ConfigEvent;
import com.pb.book.common.bean.RefreshEvent;
import com.pb.book.common.guide.GuideOverlay;
import com.pb.book.common.uibase.BaseFragment;
import com.pb.book.common.uibase.BaseListAdapter;
import com.pb.book.common.utils.ScreenUtils;
import com.pb.book.common.utils.SharedPrefs;
import com.pb.book.common.widget.ReddotView;
import com.pb.book.find.adapter.FindItemBookAdapter;
import com.pb.book.find.adapter.FindItemCommentSquareAdapter;
import com.pb.book.find.adapter.FindItemHotPicAdapter;
import com.pb.book.find.bean.FindListObject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class FindFragment extends BaseFragment {

    private FindListAdapter adapter;
    private ListView listView;

    private final int TYPE_VERTICAL = 0;
    private final int TYPE_GRAY_HR = 1;
    private final int TYPE_HORIZONTAL = 2;
    private final int TYPE_VERTICAL_THREE = 3;
    private final int TYPE_BANNER_PIC = 4;
    private final int TYPE_COMMENT_SQUARE = 5;
    private final int TYPE_HORIZONTAL_FIND_COMICBOOK = 6;
    private final int TYPE_HORIZONTAL_V2 = 7;
    private final String COMMENT_SQUARE_KEY = "comment_square";

    private final HashMap<String, Integer> typeMap = new HashMap<>();

    {
        typeMap.put("vertical", TYPE_VERTICAL);
        typeMap.put("gray_hr", TYPE_GRAY_HR);
        typeMap.put("horizontal", TYPE_HORIZONTAL);
        typeMap.put("vertical_three", TYPE_VERTICAL_THREE);
        typeMap.put("banner_pic", TYPE_BANNER_PIC);
        typeMap.put("horizontal_comment_square", TYPE_COMMENT_SQUARE);
        typeMap.put("horizontal_find_comicbook", TYPE_HORIZONTAL_FIND_COMICBOOK);
        typeMap.put("horizontal_v2", TYPE_HORIZONTAL_V2);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_find, null);
        listView = v.findViewById(R.id.lv_find);
        adapter = new FindListAdapter(getActivity());
        adapter.setItems(getFindList());
        listView.setAdapter(adapter);
        EventBus.getDefault().register(this);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (ConfigManager.getInstance().shouldShowGuide()) {
            if (!SharedPrefs.getBoolean2("", false)) {
                GuideOverlay.showGuide(getActivity(), new int[]{});
                SharedPrefs.putBoolean("", true);
            }
        }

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

    public void onEventMainThread(RefreshEvent event) {
        adapter.notifyDataChanged();
    }

    public void onEventMainThread(ConfigEvent event) {
        adapter.setItems(getFindList());
    }

    public ArrayList<FindListObject> getFindList() {
        ArrayList<FindListObject> list = new ArrayList<>();
        ArrayList<FindListObject> nativeList = ConfigManager.getInstance().getFindList();
        for (FindListObject fo : nativeList) {
            if (typeMap.containsKey(fo.type)) {
                list.add(fo);
            }
        }
        return list;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            CommonAgent.refreshConfigWithForeground();
            if (ConfigManager.getInstance().shouldShowGuide()) {
                // Show guide layout if never been shown before.
                if (!SharedPrefs.getBoolean2("", false)) {
                    GuideOverlay.showGuide(getActivity(), new int[]{});
                    SharedPrefs.putBoolean("", true);
                }
            }
        }
    }

    private void refreshReddot(ReddotView reddotView, String reddotId) {
        if (ReddotManager.INSTANCE.isReddot(reddotId)) {
            reddotView.setVisibility(View.VISIBLE);
            if (COMMENT_SQUARE_KEY.equals(reddotId)) {
                int count = ReddotManager.INSTANCE.getReddotCount(reddotId);
                if (count > 0) {
                    reddotView.setCountType();
                    reddotView.setText(count + "");
                } else {
                    reddotView.setDotType();
                }
            } else {
                reddotView.setDotType();
            }
        } else {
            reddotView.setVisibility(View.GONE);
        }
    }

    private void dismissAndRefreshReddot(ReddotView reddotView, String reddotId) {
        ReddotManager.INSTANCE.dismissReddotByTime(reddotId);
        refreshReddot(reddotView, reddotId);
    }

    private class FindListAdapter extends BaseListAdapter {
        private Context context;

        FindListAdapter(Context context) {
            this.context = context;
        }

        private List<FindListObject> items;

        void setItems(List<FindListObject> items) {
            this.items = items;
            notifyDataChanged();
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return getFindItem(position);
        }

        public FindListObject getFindItem(int position) {
            return items.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            switch (type) {
                case TYPE_COMMENT_SQUARE:
                    if (convertView == null) {
                        convertView = BaseFindItemHolder.Companion.getConvertView(context, parent);
                        BaseFindItemHolder holder = new BaseFindItemHolder(convertView);
                        convertView.setTag(holder);
                    }

                    BaseFindItemHolder holder = (BaseFindItemHolder) convertView.getTag();
                    FindListObject object = getFindItem(position);
                    boolean isLast = (position == items.size() - 1 || getItemViewType(position + 1) != TYPE_HORIZONTAL) ? true : false;

                    FindItemCommentSquareAdapter commentAdapter = new FindItemCommentSquareAdapter(context);
                    commentAdapter.setItems(object.listCommentSquare);
                    holder.setData(object, isLast, commentAdapter, ScreenUtils.dipToPx(context, 185));
                    break;
                case TYPE_HORIZONTAL_FIND_COMICBOOK:
                    // holder setup
                    if (convertView == null) {
                        convertView = BaseFindItemHolder.Companion.getConvertView(context, parent);
                        BaseFindItemHolder bookHolder = new BaseFindItemHolder(convertView);
                        convertView.setTag(bookHolder);
                    }

                    // get data
                    BaseFindItemHolder baseHolder = (BaseFindItemHolder) convertView.getTag();
                    FindListObject obj = getFindItem(position);
                    boolean last = (position == items.size() - 1 || getItemViewType(position + 1) != TYPE_HORIZONTAL) ? true : false;

                    // set children data
                    FindItemBookAdapter bookAdapter = new FindItemBookAdapter(context);
                    bookAdapter.setItems(obj.listComic);
                    baseHolder.setData(obj, last, bookAdapter, ScreenUtils.dipToPx(context, 170));
                    break;
                case TYPE_HORIZONTAL_V2:
                    if (convertView == null) {
                        convertView = BaseFindItemHolder.Companion.getConvertView(context, parent);
                        BaseFindItemHolder holder1 = new BaseFindItemHolder(convertView);
                        convertView.setTag(holder1);
                    }

                    BaseFindItemHolder holder1 = (BaseFindItemHolder) convertView.getTag();
                    FindListObject object1 = getFindItem(position);
                    boolean isLast1 = (position == items.size() - 1 || getItemViewType(position + 1) != TYPE_HORIZONTAL) ? true : false;

                    FindItemHotPicAdapter hotPicAdapter = new FindItemHotPicAdapter(context);
                    hotPicAdapter.setItems(object1.listHotPic);
                    holder1.setData(object1, isLast1, hotPicAdapter, ScreenUtils.dipToPx(context, 220));
                    break;
                case TYPE_VERTICAL:
                case TYPE_VERTICAL_THREE:
                    final FindItemMultiIconHolder multiIconHolder;
                    if (convertView == null) {
                        convertView = FindItemMultiIconHolder.Companion.getConvertView(context, parent);
                        multiIconHolder = new FindItemMultiIconHolder((MagicIndicator) convertView);
                        convertView.setTag(multiIconHolder);
                    } else {
                        multiIconHolder = (FindItemMultiIconHolder) convertView.getTag();
                    }
                    multiIconHolder.setData(getFindItem(position));
                    break;
                case TYPE_GRAY_HR:
                    if (convertView == null) {
                        convertView = LayoutInflater.from(context).inflate(R.layout.find_list_item_split, parent, false);
                    }
                    break;
                case TYPE_HORIZONTAL:
                    final BaseFindItemHolder rowHolder;
                    if (convertView == null) {
                        convertView = BaseFindItemHolder.Companion.getConvertView(context, parent);
                        rowHolder = new BaseFindItemHolder(convertView);
                        convertView.setTag(rowHolder);
                    } else {
                        rowHolder = (BaseFindItemHolder) convertView.getTag();
                    }
                    FindListObject findItem = getFindItem(position);
                    //最后一个或者不是当前这个type时候
                    boolean isLastOne = (position == items.size() - 1 || getItemViewType(position + 1) != TYPE_HORIZONTAL) ? true : false;
                    rowHolder.setData(findItem, isLastOne);
                    break;
                case TYPE_BANNER_PIC:
                    if (convertView == null) {
                        convertView = LayoutInflater.from(context)
                                .inflate(R.layout.essence_fragment_list_banner, parent, false);
                        ViewPager viewPager = (ViewPager) convertView;
                        BannerPicPagerAdapter bannerPicAdapter = new BannerPicPagerAdapter(context, viewPager);
                        viewPager.setAdapter(bannerPicAdapter);
                        viewPager.setOnPageChangeListener(bannerPicAdapter);
                    }
                    FindListObject object2 = getFindItem(position);
                    BannerPicPagerAdapter bannerPicAdapter = (BannerPicPagerAdapter) ((ViewPager)
                            convertView).getAdapter();
                    bannerPicAdapter.setData(object2.list);
                    break;
                default:
                    return null;
            }
            return convertView;
        }

        @Override
        public int getItemViewType(int position) {
            FindListObject item = getFindItem(position);
            return typeMap.get(item.type);
        }

        @Override
        public int getViewTypeCount() {
            return typeMap.size();
        }

        private class DoubleItemHolder {
            RelativeLayout leftContainer;
            ImageView leftImage;
            TextView leftTitle;

            RelativeLayout rightContainer;
            ImageView rightImage;
            TextView rightTitle;
            ReddotView redDotLeft;
            ReddotView redDotRight;

            public DoubleItemHolder(View convertView) {
                leftContainer = convertView.findViewById(R.id.rl_find_item_double_left);
                leftImage = convertView.findViewById(R.id.iv_find_item_double_left);
                leftTitle = convertView.findViewById(R.id.tv_find_item_double_left);

                rightContainer = convertView.findViewById(R.id.rl_find_item_double_right);
                rightImage = convertView.findViewById(R.id.iv_find_item_double_right);
                rightTitle = convertView.findViewById(R.id.tv_find_item_double_right);
                redDotLeft = convertView.findViewById(R.id.red_dot1);
                redDotRight = convertView.findViewById(R.id.red_dot2);
            }
        }

        private class SingleItemHolder {
            ImageView image;
            TextView title;
            View vSplit;
            TextView description;
            ReddotView redDot;

            public SingleItemHolder(View convertView) {
                image = convertView.findViewById(R.id.iv_find_item_single);
                title = convertView.findViewById(R.id.tv_find_item_single);
                vSplit = convertView.findViewById(R.id.v_split);
                description = convertView.findViewById(R.id.desc);
                redDot = convertView.findViewById(R.id.red_dot);
            }

        }
    }
}
