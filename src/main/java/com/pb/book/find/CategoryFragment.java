package com.pb.book.find;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.pb.book.R;
import com.pb.book.bean.Novel;
import com.pb.book.bean.NovelTag;
import com.pb.book.bean.NovelTemplateList;
import com.pb.book.bean.CategoryFilter;
import com.pb.book.bean.SubCategoryResponse;
import com.pb.book.bean.SwitchTextList;
import com.pb.book.bean.FilterItem;
import com.pb.book.bean.RightPaneHeader;
import com.pb.book.common.UrlRouter;
import com.pb.book.common.net.ApiRequest;
import com.pb.book.common.utils.ScreenUtils;
import com.pb.book.common.utils.ImageLoader;
import com.pb.book.common.utils.LogUtils;
import com.pb.book.find.bean.CategorySelectEvent;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import platform.http.callback.ResponseCallback;

public class CategoryFragment extends Fragment implements RadioGroup.OnCheckedChangeListener, OnRefreshListener, OnLoadMoreListener {
    private RadioGroup categoryRadioGroup;
    private RecyclerView recyclerView;
    private CategoryFilter categoryInfo;
    private ArrayList<NovelTag> subCategoryList;

    private SmartRefreshLayout refreshLayout;
    private CategoryAdapter adapter;
    private int selectedIndex;
    private int selectedSubIndex;
    private String currentFilter;

    public static CategoryFragment newInstance(CategoryFilter categoryInfo) {
        CategoryFragment f = new CategoryFragment();
        Bundle args = new Bundle();
        args.putString("category", JSON.toJSONString(categoryInfo));
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        categoryInfo = JSON.parseObject(getArguments().getString("category"), CategoryFilter.class);
        View view = inflater.inflate(R.layout.category_fragment, container, false);
        categoryRadioGroup = (RadioGroup) view.findViewById(R.id.categories_view_group);

        if (categoryInfo != null) {
            for (int i = 0; i < categoryInfo.leftPane.size(); i++) {
                FilterItem filterItem = categoryInfo.leftPane.get(i);
                RadioButton radioButton = (RadioButton) inflater.inflate(R.layout.category_fragment_category, categoryRadioGroup, false);
                radioButton.setText(filterItem.title);
                radioButton.setId(i);
                categoryRadioGroup.addView(radioButton);
            }
        }

        categoryRadioGroup.setOnCheckedChangeListener(this);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.smart_refresh_layout);
        refreshLayout.setOnRefreshListener((OnRefreshListener) this);
        refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) this);
        refreshLayout.setEnableRefresh(false);

        adapter = new CategoryAdapter(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setAdapter(adapter);
        if (categoryInfo != null && categoryRadioGroup.getChildCount() > 0) {
            RadioButton firstChild = (RadioButton)categoryRadioGroup.getChildAt(0);
            firstChild.setChecked(true);
        }

        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId >= 0 && checkedId <= categoryInfo.leftPane.size() - 1) {
            selectedIndex = checkedId;
            selectedSubIndex = 0;
            LogUtils.logDebug("onCheckedChanged checkedId=" + checkedId);
            loadSelectedCategory();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        loadSelectedCategory();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {

    }

    public void onEventMainThread(CategorySelectEvent event) {
        if (categoryInfo.filter.equals(event.categoryId)) {
            for (int i = 0; i < categoryInfo.leftPane.size(); i++) {
                FilterItem filterItem = categoryInfo.leftPane.get(i);
                if (filterItem.key.equals(event.subCategoryId)) {
                    categoryRadioGroup.check(i);
                }
            }
        }
    }

    private void loadSelectedCategory() {
        if (selectedIndex >= 0 && selectedIndex <= categoryInfo.leftPane.size() - 1) {
            FilterItem filterItem = null;
            if (selectedIndex <= categoryInfo.leftPane.size() - 1) {
                filterItem = categoryInfo.leftPane.get(selectedIndex);
            }
            if (filterItem != null) {
                if (filterItem.type.equals("classification")) {
                    if (getActivity() instanceof MGCategoriesActivity) {
                        ((MGCategoriesActivity) getActivity()).setTitleText("");
                    }
                    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
                    refreshLayout.setEnableRefresh(true);
                    refreshLayout.setEnableLoadMore(false);
                    loadCategoryItems(filterItem.type, filterItem.rightPaneFilter, filterItem.rightPaneHeader, filterItem.rightPaneFooter, true);
                } else {
                    if (getActivity() instanceof MGCategoriesActivity) {
                        ((MGCategoriesActivity) getActivity()).setTitleText("");
                    }
                    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
                    refreshLayout.setEnableRefresh(true);
                    refreshLayout.setEnableLoadMore(false);
                    loadCategoryItems(filterItem.type, filterItem.rightPaneHeader.options.get(selectedSubIndex).value, filterItem.rightPaneHeader, filterItem.rightPaneFooter, true);
                }
            }
        } else {
            refreshLayout.finishRefresh();
        }
    }

    private void loadCategoryItems(final String type, final String filter, final RightPaneHeader header, final SwitchTextList footer, final boolean refresh) {
        currentFilter = filter;

        if (type.equals("classification")) {
            adapter.showSubCategories(null);
            Map<String, String> params = new HashMap<>();
            params.put("filter", filter);

            ApiRequest request = new ApiRequest("");
            request.post(params, new ResponseCallback<SubCategoryResponse>() {
                @Override
                public void onSuccess(SubCategoryResponse result) {
                    if (TextUtils.equals(currentFilter, filter)) {
                        adapter.showSubCategories(result.tags);
                    }
                }

                @Override
                public void onFinish() {
                    if (TextUtils.equals(currentFilter, filter)) {
                        refreshLayout.finishRefresh();
                    }
                }
            });
        } else if (categoryInfo.type == 4) { // 有声型
            adapter.showAudios(null, null, null);
            Map<String, String> params = new HashMap<>();
            params.put("filter", filter);
            ApiRequest request = new ApiRequest("");
            request.post(params, new ResponseCallback<NovelTemplateList>() {
                @Override
                public void onSuccess(NovelTemplateList result) {
                    if (TextUtils.equals(currentFilter, filter)) {
                        adapter.showAudios(result.list, header, footer);
                    }
                }

                @Override
                public void onFinish() {
                    if (TextUtils.equals(currentFilter, filter)) {
                        refreshLayout.finishRefresh();
                    }
                }
            });
        } else {
            adapter.showNovels(null, null, null);
            Map<String, String> params = new HashMap<>();
            params.put("filter", filter);
            ApiRequest request = new ApiRequest("");
            request.post(params, new ResponseCallback<NovelTemplateList>() {
                @Override
                public void onSuccess(NovelTemplateList result) {
                    if (TextUtils.equals(currentFilter, filter)) {
                        adapter.showNovels(result.list, header, footer);
                    }
                }

                @Override
                public void onFinish() {
                    if (TextUtils.equals(currentFilter, filter)) {
                        refreshLayout.finishRefresh();
                    }
                }
            });
        }
    }

    private class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private CategoryFragment fragment;
        private int mode = 1; // 1 = sub categories, 2 = novels, 3 = audios
        private ArrayList<NovelTag> subCategories;
        private ArrayList<Novel> novelItems;
        private ArrayList<Novel> audioItems;
        private RightPaneHeader header;
        private SwitchTextList footer;

        private CategoryAdapter(CategoryFragment fragment) {
            this.fragment = fragment;
        }

        public void showSubCategories(ArrayList<NovelTag> subCategories) {
            this.mode = 1;
            this.subCategories = subCategories;
            this.novelItems = null;
            this.audioItems = null;
            this.header = null;
            this.footer = null;
            this.notifyDataSetChanged();
        }

        public void showNovels(ArrayList<Novel> novelItems, RightPaneHeader header, SwitchTextList footer) {
            this.mode = 2;
            this.subCategories = null;
            this.novelItems = novelItems;
            this.audioItems = null;
            this.header = header;
            this.footer = footer;
            this.notifyDataSetChanged();
        }

        public void showAudios(ArrayList<Novel> audioItems, RightPaneHeader header, SwitchTextList footer) {
            this.mode = 3;
            this.subCategories = null;
            this.novelItems = null;
            this.audioItems = audioItems;
            this.header = header;
            this.footer = footer;
            this.notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 1) { // subcategory
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_fragment_item_1, parent, false);
                return new CategorySubCategoryHolder(view);
            } else if (viewType == 2 || viewType == 5) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_fragment_item_4, parent, false);
                return new CategoryHeaderHolder(view);
            } else if (viewType == 3) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_fragment_item_2, parent, false);
                return new CategoryNovelHolder(view);
            } else if (viewType == 4 || viewType == 7) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_fragment_item_5, parent, false);
                return new CategoryFooterHolder(view);
            } else if (viewType == 6) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_fragment_item_3, parent, false);
                return new CategoryAudioHolder(view);
            }

            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof CategorySubCategoryHolder) {
                final NovelTag subCategory = this.subCategories.get(position);
                CategorySubCategoryHolder subCategoryHolder = (CategorySubCategoryHolder) holder;
                subCategoryHolder.bind(CategoryFragment.this.getContext(), position, subCategory);
            } else if (holder instanceof CategoryNovelHolder) {
                final Novel novel = this.novelItems.get(position - 1);
                CategoryNovelHolder novelHolder = (CategoryNovelHolder) holder;
                novelHolder.bind(CategoryFragment.this.getContext(), novel, position);
            } else if (holder instanceof CategoryAudioHolder) {
                final Novel audio = this.audioItems.get(position - 1);
                CategoryAudioHolder audioHolder = (CategoryAudioHolder) holder;
                audioHolder.bind(CategoryFragment.this.getContext(), audio, position);
            } else if (holder instanceof CategoryHeaderHolder) {
                CategoryHeaderHolder headerHolder = (CategoryHeaderHolder) holder;
                headerHolder.bindHeader(this.fragment, this.header);
            } else if (holder instanceof CategoryFooterHolder) {
                CategoryFooterHolder footerHolder = (CategoryFooterHolder) holder;
                footerHolder.bindFooter(this.fragment, this.footer);
            }
        }

        @Override
        public int getItemCount() {
            if (mode == 1) {
                return subCategories != null ? subCategories.size() : 0;
            } else if (mode == 2) {
                return novelItems != null ? novelItems.size() + 2 : 0;
            } else if (mode == 3) {
                return audioItems != null ? audioItems.size() + 2 : 0;
            }
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            if (mode == 1) {
                return 1;
            } else if (mode == 2) {
                if (position == 0) {
                    return 2; // header
                } else if (position > this.novelItems.size()) {
                    return 4; // footer
                } else {
                    return 3; // item
                }
            } else {
                if (position == 0) {
                    return 5; // header
                } else if (position > this.audioItems.size()) {
                    return 7; // footer
                } else {
                    return 6; // item
                }
            }
        }
    }

    private static class CategorySubCategoryHolder extends RecyclerView.ViewHolder {
        private TextView categoryNameText;
        private ImageView categoryIconImage;
        private View leftSpacer;
        private View rightSpacer;

        public CategorySubCategoryHolder(View itemView) {
            super(itemView);
            leftSpacer = itemView.findViewById(R.id.dummy_view_1);
            rightSpacer = itemView.findViewById(R.id.dummy_view_2);
            categoryNameText = (TextView) itemView.findViewById(R.id.category_name_text_view);
            categoryIconImage = (ImageView) itemView.findViewById(R.id.category_icon_image_view);
        }

        public void bind(final Context context, int position,  final NovelTag subCategory) {
            ConstraintLayout.LayoutParams leftParams = (ConstraintLayout.LayoutParams) this.leftSpacer.getLayoutParams();
            ConstraintLayout.LayoutParams rightParams = (ConstraintLayout.LayoutParams) this.rightSpacer.getLayoutParams();
            if (position < 2) {
                leftParams.height = ScreenUtils.dipToPx(context, 16.0f);
                rightParams.height = ScreenUtils.dipToPx(context, 8.0f);
            } else {
                leftParams.height = ScreenUtils.dipToPx(context, 8.0f);
                rightParams.height = ScreenUtils.dipToPx(context, 8.0f);
            }
            if (position % 2 == 0) {
                leftParams.horizontalWeight = 2.0f;
                rightParams.horizontalWeight = 1.0f;
            } else {
                leftParams.horizontalWeight = 1.0f;
                rightParams.horizontalWeight = 2.0f;
            }
            leftSpacer.setLayoutParams(leftParams);
            rightSpacer.setLayoutParams(rightParams);
            categoryNameText.setText(subCategory.tagName);
            ImageLoader.display(categoryIconImage, subCategory.pic);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UrlRouter.openUrl(context, subCategory.schema);

                    // 统计
                    Map<String, String> params = new HashMap<>();
                    params.put("name", subCategory.tagName);
                    MobclickAgent.onEvent(context, "CATEGORIES_CATEGORY", params);
                }
            });
        }
    }

    private static class CategoryNovelHolder extends RecyclerView.ViewHolder {
        private ImageView coverImage;
        private ImageView rankIcon;
        private TextView rankText;
        private TextView nameText;
        private TextView categoryText;
        private TextView authorText;
        private TextView pvText;

        public CategoryNovelHolder(View itemView) {
            super(itemView);

            coverImage = (ImageView) itemView.findViewById(R.id.cover_image_view);
            rankIcon = (ImageView) itemView.findViewById(R.id.rank_icon_image_view);
            rankText = (TextView) itemView.findViewById(R.id.rank_text_view);
            nameText = (TextView) itemView.findViewById(R.id.name_text_view);
            categoryText = (TextView) itemView.findViewById(R.id.category_text_view);
            authorText = (TextView) itemView.findViewById(R.id.author_text_view);
            pvText = (TextView) itemView.findViewById(R.id.pv_text_view);
        }

        public void bind(final Context context, final Novel novel, int position) {
            ImageLoader.displayWithPlaceholder(coverImage, novel.coverUrl, R.drawable.common_image_not_loaded_50_66);
            if (position == 1) {
                rankIcon.setImageResource(R.drawable.category_rank_1);
                rankIcon.setVisibility(View.VISIBLE);
                rankText.setVisibility(View.INVISIBLE);
            } else if (position == 2) {
                rankIcon.setImageResource(R.drawable.category_rank_2);
                rankIcon.setVisibility(View.VISIBLE);
                rankText.setVisibility(View.INVISIBLE);
            } else if (position == 3) {
                rankIcon.setImageResource(R.drawable.category_rank_3);
                rankIcon.setVisibility(View.VISIBLE);
                rankText.setVisibility(View.INVISIBLE);
            } else {
                rankText.setText(position + ".");
                rankIcon.setVisibility(View.INVISIBLE);
                rankText.setVisibility(View.VISIBLE);
            }
            nameText.setText(novel.name);
            categoryText.setText(novel.tag);
            authorText.setText(novel.author);
            pvText.setText(novel.column_third_text);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UrlRouter.openUrl(context, novel.schema);
                }
            });
        }
    }

    private static class CategoryAudioHolder extends RecyclerView.ViewHolder {
        private ImageView coverImage;
        private ImageView rankIcon;
        private TextView rankText;
        private TextView nameText;
        private TextView categoryText;
        private TextView chapterNumText;
        private TextView pvText;

        public CategoryAudioHolder(View itemView) {
            super(itemView);

            coverImage = (ImageView) itemView.findViewById(R.id.cover_image_view);
            rankIcon = (ImageView) itemView.findViewById(R.id.rank_icon_image_view);
            rankText = (TextView) itemView.findViewById(R.id.rank_text_view);
            nameText = (TextView) itemView.findViewById(R.id.name_text_view);
            categoryText = (TextView) itemView.findViewById(R.id.category_text_view);
            chapterNumText = (TextView) itemView.findViewById(R.id.chapter_num_text_view);
            pvText = (TextView) itemView.findViewById(R.id.pv_text_view);
        }

        public void bind(final Context context, final Novel novel, int position) {
            ImageLoader.displayWithPlaceholder(coverImage, novel.coverUrl, R.drawable.common_image_not_loaded_50_66);
            if (position == 1) {
                rankIcon.setImageResource(R.drawable.category_rank_1);
                rankIcon.setVisibility(View.VISIBLE);
                rankText.setVisibility(View.INVISIBLE);
            } else if (position == 2) {
                rankIcon.setImageResource(R.drawable.category_rank_2);
                rankIcon.setVisibility(View.VISIBLE);
                rankText.setVisibility(View.INVISIBLE);
            } else if (position == 3) {
                rankIcon.setImageResource(R.drawable.category_rank_3);
                rankIcon.setVisibility(View.VISIBLE);
                rankText.setVisibility(View.INVISIBLE);
            } else {
                rankText.setText(position + ".");
                rankIcon.setVisibility(View.INVISIBLE);
                rankText.setVisibility(View.VISIBLE);
            }
            nameText.setText(novel.name);
            categoryText.setText(novel.tag);
            chapterNumText.setText(novel.audio_num_text);
            pvText.setText(novel.column_third_text);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UrlRouter.openUrl(context, novel.schema);
                }
            });
        }
    }

    private static class CategoryHeaderHolder extends RecyclerView.ViewHolder {
        private CheckBox periodCheckBox;
        private TextView titleView;

        public CategoryHeaderHolder(View itemView) {
            super(itemView);

            this.titleView = (TextView) itemView.findViewById(R.id.title_text_view);
            this.periodCheckBox = (CheckBox) itemView.findViewById(R.id.period_check_box);
        }

        public void bindHeader(final CategoryFragment fragment, RightPaneHeader header) {
            titleView.setText(header.title);

            periodCheckBox.setOnCheckedChangeListener(null);
            if (fragment.selectedSubIndex == 0) {
                periodCheckBox.setChecked(false);
            } else {
                periodCheckBox.setChecked(true);
            }
            periodCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton view, boolean checked) {
                    fragment.selectedSubIndex = checked ? 1 : 0;
                    fragment.loadSelectedCategory();
                }
            });
        }
    }

    private static class CategoryFooterHolder extends RecyclerView.ViewHolder {
        private TextView titleView;

        public CategoryFooterHolder(View itemView) {
            super(itemView);

            this.titleView = (TextView) itemView.findViewById(R.id.title_text_view);
        }

        public void bindFooter(final CategoryFragment fragment, SwitchTextList footer) {
            titleView.setText(footer.switchTextList.get(fragment.selectedSubIndex).text);
        }
    }
}
