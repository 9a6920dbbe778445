/*
 * Shows one top-level category as a row of radio buttons beside a list, and loads the selected
 * item's content into that list. Picking a button, a pull gesture on the refresh layout, a
 * matching CategoryFilterEvent, or ticking the header's period checkbox each lead to refresh().
 * refresh() chooses a one- or two-column grid and a filter string, then calls loadItems().
 * loadItems() clears the adapter and requests one of three content kinds. The shared fields
 * filter, checkedIndex and period link these steps, and the nested holders read period back from
 * the fragment.
 */
package com.prirenix.app000005.find;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.prirenix.app000005.R;
import com.prirenix.app000005.bean.CategoryBean;
import com.prirenix.app000005.bean.CategoryItem;
import com.prirenix.app000005.bean.FooterInfo;
import com.prirenix.app000005.bean.HeaderInfo;
import com.prirenix.app000005.bean.Novel;
import com.prirenix.app000005.bean.NovelListResponse;
import com.prirenix.app000005.bean.SubCategory;
import com.prirenix.app000005.bean.SubCategoryResponse;
import com.prirenix.app000005.common.api.ApiRequest;
import com.prirenix.app000005.common.push.PushRouter;
import com.prirenix.app000005.common.utils.DensityUtils;
import com.prirenix.app000005.common.utils.ImageLoader;
import com.prirenix.app000005.find.bean.CategoryFilterEvent;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.b.b;
import com.scwang.smartrefresh.layout.b.d;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import platform.http.callback.ResponseCallback;

/**
 * The fragment itself is the radio group's listener and the refresh layout's two listeners, so
 * every reload path ends up in refresh().
 */
public class CategoryFragment extends Fragment implements RadioGroup.OnCheckedChangeListener, b, d {

    private SmartRefreshLayout refreshLayout;
    private RadioGroup categoryRadioGroup;
    private RecyclerView recyclerView;
    private CategoryAdapter adapter;
    /**
     * Rebuilt from the JSON argument in onCreateView, so it is null until the view is created.
     */
    private CategoryBean categoryData;
    private ArrayList<SubCategory> subCategories;
    /**
     * Index into categoryData.items of the checked radio button; it works because each button's
     * view id is set to its own index.
     */
    private int checkedIndex;
    /**
     * Index into the selected item's header and footer period lists. The header checkbox only ever
     * sets it to 0 or 1, and each new radio selection resets it to 0.
     */
    private int period;
    /**
     * Filter of the most recent loadItems call; callbacks compare against it to drop responses
     * from superseded requests.
     */
    private String filter;

    /**
     * The bean travels as a JSON string in the arguments Bundle, so the fragment can be recreated
     * from its arguments alone. onCreateView parses a fresh object from that string.
     */
    public static CategoryFragment newInstance(CategoryBean categoryData) {
        CategoryFragment fragment = new CategoryFragment();
        Bundle args = new Bundle();
        args.putString("category", JSON.toJSONString(categoryData));
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getArguments() is assumed non-null here, which holds whenever the fragment was built
        // through newInstance.
        categoryData = JSON.parseObject(getArguments().getString("category"), CategoryBean.class);
        View view = inflater.inflate(R.layout.category_fragment, container, false);

        categoryRadioGroup = view.findViewById(R.id.categories_view_group);
        if (categoryData != null) {
            for (int i = 0; i < categoryData.items.size(); i++) {
                CategoryItem categoryItem = categoryData.items.get(i);
                RadioButton radioButton = (RadioButton) inflater.inflate(R.layout.category_fragment_category, categoryRadioGroup, false);
                radioButton.setText(categoryItem.name);
                // Using the list index as the view id lets onCheckedChanged and onEventMainThread
                // treat checkedId as a position in categoryData.items.
                radioButton.setId(i);
                categoryRadioGroup.addView(radioButton);
            }
        }
        categoryRadioGroup.setOnCheckedChangeListener(this);

        refreshLayout = view.findViewById(R.id.smart_refresh_layout);
        refreshLayout.a((d) this);
        refreshLayout.a((b) this);

        recyclerView = view.findViewById(R.id.recycler_view);
        adapter = new CategoryAdapter(this);
        recyclerView.setAdapter(adapter);

        if (categoryData != null) {
            // Checking the first button fires onCheckedChanged, and that call performs the initial
            // load. With no category data, nothing is ever loaded.
            categoryRadioGroup.check(0);
        }

        de.greenrobot.event.c.a().a(this);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        de.greenrobot.event.c.a().d(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ignores ids outside the item list; RadioGroup reports -1 when the selection is cleared.
        if (checkedId >= 0 && checkedId <= categoryData.items.size() - 1) {
            checkedIndex = checkedId;
            // Each category item starts on its first period, so the header checkbox binds
            // unchecked after a switch.
            period = 0;
            refresh();
        }
    }

    @Override
    public void b(@NonNull j refreshLayout) {

    }

    @Override
    public void a(@NonNull j refreshLayout) {
        // A pull gesture on the refresh layout reloads the currently checked item with the current
        // period.
        refresh();
    }

    /**
     * Selects the item whose id matches the event, but only when the event targets this fragment's
     * category. If several items match, the last one stays checked. Checking the button that is
     * already checked fires no change, so nothing reloads.
     */
    public void onEventMainThread(CategoryFilterEvent event) {
        if (categoryData.id.equals(event.categoryId)) {
            for (int i = 0; i < categoryData.items.size(); i++) {
                if (categoryData.items.get(i).id.equals(event.itemId)) {
                    categoryRadioGroup.check(i);
                }
            }
        }
    }

    /**
     * Each branch sets the layout manager before loading, because the adapter's rows differ by
     * item type. Classification items show a two-column grid of sub-categories filtered by
     * item.filter. Other items show one column filtered by header.periods[period].filter. An
     * out-of-range checkedIndex skips loading entirely.
     */
    private void refresh() {
        if (checkedIndex >= 0 && checkedIndex <= categoryData.items.size() - 1) {
            CategoryItem categoryItem = categoryData.items.get(checkedIndex);
            if (categoryItem.type.equals("classification")) {
                if (getActivity() instanceof CategoriesActivity) {
                    ((CategoriesActivity) getActivity()).setTitleText("");
                }
                // Two columns match CategorySubCategoryHolder's spacing logic, which treats
                // positions 0 and 1 as the first row and even positions as the left column.
                recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
                refreshLayout.c(true);
                refreshLayout.b(false);
                loadItems(categoryItem.type, categoryItem.filter, categoryItem.header, categoryItem.footer, true);
            } else {
                if (getActivity() instanceof CategoriesActivity) {
                    ((CategoriesActivity) getActivity()).setTitleText("");
                }
                recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
                refreshLayout.c(true);
                refreshLayout.b(false);
                // For non-classification items the filter depends on the period. With period 1,
                // header.periods.get(1).filter is sent, so that list must have at least two
                // entries whenever the checkbox can be ticked.
                loadItems(categoryItem.type, categoryItem.header.periods.get(period).filter, categoryItem.header, categoryItem.footer, true);
            }

            Map<String, String> paramMap = new HashMap<>();
            // The analytics label joins category and item names, so category "A" with item "B" is
            // sent as "A_B".
            paramMap.put("name", categoryData.name + "_" + categoryItem.name);
            MobclickAgent.onEvent(getContext(), "CATEGORIES_LEFT_PANE", paramMap);
        } else {
            refreshLayout.c();
        }
    }

    /**
     * Each branch empties the adapter first, so old rows vanish while the request runs, and then
     * fills it from the response. Classification items request sub-categories. When the category's
     * type equals 4, the result is shown as audio rows, and otherwise as novel rows. The reset
     * parameter is not read.
     */
    private void loadItems(String type, final String filterValue, HeaderInfo headerInfo, FooterInfo footerInfo, boolean reset) {
        // Must be stored before the request starts, because both callbacks compare it with their
        // captured filterValue.
        this.filter = filterValue;

        if (type.equals("classification")) {
            // A null list makes getItemCount return 0, which blanks the grid until data arrives.
            adapter.setSubCategories(null);

            Map<String, String> paramMap = new HashMap<>();
            paramMap.put("filter", filterValue);
            new ApiRequest("").request(paramMap, new ResponseCallback<SubCategoryResponse>() {
                @Override
                public void onSuccess(@NonNull SubCategoryResponse data) {
                    // Drops a late response. For example, if filter "x" is requested and the user
                    // then switches to an item with filter "y", the "x" response no longer matches
                    // this.filter and is ignored. Two requests with the same filter string both
                    // pass this check.
                    if (!TextUtils.equals(CategoryFragment.this.filter, filterValue)) {
                        return;
                    }
                    adapter.setSubCategories(data.subCategories);
                }

                @Override
                public void onFinish() {
                    if (!TextUtils.equals(CategoryFragment.this.filter, filterValue)) {
                        return;
                    }
                    refreshLayout.c();
                }
            });
        } else if (categoryData.type == 4) {
            // Header and footer are passed as null here and set again from the enclosing call's
            // arguments on success.
            adapter.setAudios(null, null, null);

            Map<String, String> paramMap = new HashMap<>();
            paramMap.put("filter", filterValue);
            new ApiRequest("").request(paramMap, new ResponseCallback<NovelListResponse>() {
                @Override
                public void onSuccess(@NonNull NovelListResponse data) {
                    if (!TextUtils.equals(CategoryFragment.this.filter, filterValue)) {
                        return;
                    }
                    adapter.setAudios(data.novels, headerInfo, footerInfo);
                }

                @Override
                public void onFinish() {
                    if (!TextUtils.equals(CategoryFragment.this.filter, filterValue)) {
                        return;
                    }
                    refreshLayout.c();
                }
            });
        } else {
            adapter.setNovels(null, null, null);

            Map<String, String> paramMap = new HashMap<>();
            paramMap.put("filter", filterValue);
            new ApiRequest("").request(paramMap, new ResponseCallback<NovelListResponse>() {
                @Override
                public void onSuccess(@NonNull NovelListResponse data) {
                    if (!TextUtils.equals(CategoryFragment.this.filter, filterValue)) {
                        return;
                    }
                    adapter.setNovels(data.novels, headerInfo, footerInfo);
                }

                @Override
                public void onFinish() {
                    if (!TextUtils.equals(CategoryFragment.this.filter, filterValue)) {
                        return;
                    }
                    refreshLayout.c();
                }
            });
        }
    }

    /**
     * Holds only one content kind at a time, chosen by the last setter called. The viewType field
     * records that mode, while getItemViewType returns per-row codes. Code 1 is a sub-category, 2
     * or 5 a header, 3 a novel, 6 an audio row, and 4 or 7 a footer.
     */
    private class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private ArrayList<SubCategory> subCategories;
        private ArrayList<Novel> novels;
        private ArrayList<Novel> audios;
        private HeaderInfo headerInfo;
        private FooterInfo footerInfo;
        /**
         * Mode of the adapter: 1 for sub-categories, 2 for novels, 3 for audios. Each setter nulls
         * the other lists, so only the list for this mode is read.
         */
        private int viewType = 1;
        private CategoryFragment fragment;

        private CategoryAdapter(CategoryFragment fragment) {
            this.fragment = fragment;
        }

        public void setSubCategories(ArrayList<SubCategory> subCategories) {
            // Header and footer are cleared because the sub-category grid has no header or footer
            // rows.
            this.viewType = 1;
            this.subCategories = subCategories;
            this.novels = null;
            this.audios = null;
            this.headerInfo = null;
            this.footerInfo = null;
            this.notifyDataSetChanged();
        }

        public void setNovels(ArrayList<Novel> novels, HeaderInfo headerInfo, FooterInfo footerInfo) {
            this.viewType = 2;
            this.subCategories = null;
            this.novels = novels;
            this.audios = null;
            this.headerInfo = headerInfo;
            this.footerInfo = footerInfo;
            this.notifyDataSetChanged();
        }

        public void setAudios(ArrayList<Novel> audios, HeaderInfo headerInfo, FooterInfo footerInfo) {
            this.viewType = 3;
            this.subCategories = null;
            this.novels = null;
            this.audios = audios;
            this.headerInfo = headerInfo;
            this.footerInfo = footerInfo;
            this.notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Header codes 2 and 5 share one layout, as do footer codes 4 and 7. Only the row kind
            // decides the holder.
            if (viewType == 1) {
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
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            if (viewHolder instanceof CategorySubCategoryHolder) {
                // Sub-category rows have no header, so the adapter position indexes the list
                // directly.
                SubCategory subCategory = subCategories.get(i);
                ((CategorySubCategoryHolder) viewHolder).bind(getContext(), i, subCategory);
            } else if (viewHolder instanceof CategoryNovelHolder) {
                // Position 0 is the header, so row i shows list element i-1. The position itself
                // is passed as the rank, which makes the first item rank 1.
                Novel novel = novels.get(i - 1);
                ((CategoryNovelHolder) viewHolder).bind(getContext(), novel, i);
            } else if (viewHolder instanceof CategoryAudioHolder) {
                Novel audio = audios.get(i - 1);
                ((CategoryAudioHolder) viewHolder).bind(getContext(), audio, i);
            } else if (viewHolder instanceof CategoryHeaderHolder) {
                ((CategoryHeaderHolder) viewHolder).bind(fragment, headerInfo);
            } else if (viewHolder instanceof CategoryFooterHolder) {
                ((CategoryFooterHolder) viewHolder).bind(fragment, footerInfo);
            }
        }

        @Override
        public int getItemCount() {
            // In novel and audio modes two extra rows wrap the list. For example, 3 novels give a
            // count of 5: header, three rows, footer. A null list gives 0, so getItemViewType
            // never reads a null list.
            if (this.viewType == 1) {
                return subCategories != null ? subCategories.size() : 0;
            } else if (this.viewType == 2) {
                return novels != null ? novels.size() + 2 : 0;
            } else if (this.viewType == 3) {
                return audios != null ? audios.size() + 2 : 0;
            } else {
                return 0;
            }
        }

        /**
         * Positions are mapped per mode. With 3 novels, position 0 gives 2 (header), positions 1
         * to 3 give 3 (novel), and position 4 gives 4 (footer). Audio mode uses 5, 6 and 7 in the
         * same way.
         */
        @Override
        public int getItemViewType(int position) {
            if (this.viewType == 1) {
                return 1;
            } else if (this.viewType == 2) {
                if (position == 0) {
                    return 2;
                } else if (position > novels.size()) {
                    return 4;
                } else {
                    return 3;
                }
            } else {
                if (position == 0) {
                    return 5;
                } else if (position > audios.size()) {
                    return 7;
                } else {
                    return 6;
                }
            }
        }
    }

    /**
     * Two spacer views around the tile set its vertical gap and its horizontal offset within the
     * two-column grid.
     */
    private static class CategorySubCategoryHolder extends RecyclerView.ViewHolder {

        private View dummyView1;
        private View dummyView2;
        private TextView categoryNameTextView;
        private ImageView categoryIconImageView;

        public CategorySubCategoryHolder(@NonNull View itemView) {
            super(itemView);
            dummyView1 = itemView.findViewById(R.id.dummy_view_1);
            dummyView2 = itemView.findViewById(R.id.dummy_view_2);
            categoryNameTextView = itemView.findViewById(R.id.category_name_text_view);
            categoryIconImageView = itemView.findViewById(R.id.category_icon_image_view);
        }

        public void bind(final Context context, int position, final SubCategory subCategory) {
            ConstraintLayout.LayoutParams layoutParams1 = (ConstraintLayout.LayoutParams) dummyView1.getLayoutParams();
            ConstraintLayout.LayoutParams layoutParams2 = (ConstraintLayout.LayoutParams) dummyView2.getLayoutParams();

            // Positions 0 and 1 form the top row of the two-column grid, so they get a 16dp top
            // spacer instead of 8dp.
            if (position < 2) { // 第一行
                layoutParams1.height = DensityUtils.dp2px(context, 16.0F);
                layoutParams2.height = DensityUtils.dp2px(context, 8.0F);
            } else {
                layoutParams1.height = DensityUtils.dp2px(context, 8.0F);
                layoutParams2.height = DensityUtils.dp2px(context, 8.0F);
            }

            // Weights of 2:1 for even positions and 1:2 for odd ones shift the tile toward the
            // outer edge of its column.
            if (position % 2 == 0) { // 偶数
                layoutParams1.horizontalWeight = 2;
                layoutParams2.horizontalWeight = 1;
            } else { // 奇数
                layoutParams1.horizontalWeight = 1;
                layoutParams2.horizontalWeight = 2;
            }

            dummyView1.setLayoutParams(layoutParams1);
            dummyView2.setLayoutParams(layoutParams2);

            categoryNameTextView.setText(subCategory.name);
            ImageLoader.load(categoryIconImageView, subCategory.iconUrl);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PushRouter.route(context, subCategory.schema);

                    Map<String, String> paramMap = new HashMap<>();
                    paramMap.put("name", subCategory.name);
                    MobclickAgent.onEvent(context, "CATEGORIES_CATEGORY", paramMap);
                }
            });
        }
    }

    private static class CategoryNovelHolder extends RecyclerView.ViewHolder {

        private ImageView coverImageView;
        private ImageView rankIconImageView;
        private TextView rankTextView;
        private TextView nameTextView;
        private TextView categoryTextView;
        private TextView authorTextView;
        private TextView pvTextView;

        public CategoryNovelHolder(@NonNull View itemView) {
            super(itemView);
            coverImageView = itemView.findViewById(R.id.cover_image_view);
            rankIconImageView = itemView.findViewById(R.id.rank_icon_image_view);
            rankTextView = itemView.findViewById(R.id.rank_text_view);
            nameTextView = itemView.findViewById(R.id.name_text_view);
            categoryTextView = itemView.findViewById(R.id.category_text_view);
            authorTextView = itemView.findViewById(R.id.author_text_view);
            pvTextView = itemView.findViewById(R.id.pv_text_view);
        }

        /**
         * The first three ranks show a medal image and hide the number. From rank 4 on, the image
         * is hidden and the text is shown, for example "4.". Both visibilities are set on every
         * bind because recycled holders keep earlier state.
         */
        public void bind(final Context context, final Novel novel, int rank) {
            ImageLoader.load(coverImageView, novel.coverUrl, R.drawable.common_image_not_loaded_50_66);

            if (rank == 1) {
                rankIconImageView.setImageResource(R.drawable.category_rank_1);
                rankIconImageView.setVisibility(View.VISIBLE);
                rankTextView.setVisibility(View.INVISIBLE);
            } else if (rank == 2) {
                rankIconImageView.setImageResource(R.drawable.category_rank_2);
                rankIconImageView.setVisibility(View.VISIBLE);
                rankTextView.setVisibility(View.INVISIBLE);
            } else if (rank == 3) {
                rankIconImageView.setImageResource(R.drawable.category_rank_3);
                rankIconImageView.setVisibility(View.VISIBLE);
                rankTextView.setVisibility(View.INVISIBLE);
            } else {
                rankTextView.setText(rank + ".");
                rankIconImageView.setVisibility(View.INVISIBLE);
                rankTextView.setVisibility(View.VISIBLE);
            }

            nameTextView.setText(novel.name);
            categoryTextView.setText(novel.tag);
            authorTextView.setText(novel.author);
            pvTextView.setText(novel.column_third_text);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PushRouter.route(context, novel.schema);
                }
            });
        }
    }

    private static class CategoryAudioHolder extends RecyclerView.ViewHolder {

        private ImageView coverImageView;
        private ImageView rankIconImageView;
        private TextView rankTextView;
        private TextView nameTextView;
        private TextView categoryTextView;
        private TextView chapterNumTextView;
        private TextView pvTextView;

        public CategoryAudioHolder(@NonNull View itemView) {
            super(itemView);
            coverImageView = itemView.findViewById(R.id.cover_image_view);
            rankIconImageView = itemView.findViewById(R.id.rank_icon_image_view);
            rankTextView = itemView.findViewById(R.id.rank_text_view);
            nameTextView = itemView.findViewById(R.id.name_text_view);
            categoryTextView = itemView.findViewById(R.id.category_text_view);
            chapterNumTextView = itemView.findViewById(R.id.chapter_num_text_view);
            pvTextView = itemView.findViewById(R.id.pv_text_view);
        }

        /**
         * Follows the same rank logic as the novel row, but also shows the audio count text
         * instead of an author.
         */
        public void bind(final Context context, final Novel novel, int rank) {
            ImageLoader.load(coverImageView, novel.coverUrl, R.drawable.common_image_not_loaded_50_66);

            if (rank == 1) {
                rankIconImageView.setImageResource(R.drawable.category_rank_1);
                rankIconImageView.setVisibility(View.VISIBLE);
                rankTextView.setVisibility(View.INVISIBLE);
            } else if (rank == 2) {
                rankIconImageView.setImageResource(R.drawable.category_rank_2);
                rankIconImageView.setVisibility(View.VISIBLE);
                rankTextView.setVisibility(View.INVISIBLE);
            } else if (rank == 3) {
                rankIconImageView.setImageResource(R.drawable.category_rank_3);
                rankIconImageView.setVisibility(View.VISIBLE);
                rankTextView.setVisibility(View.INVISIBLE);
            } else {
                rankTextView.setText(rank + ".");
                rankIconImageView.setVisibility(View.INVISIBLE);
                rankTextView.setVisibility(View.VISIBLE);
            }

            nameTextView.setText(novel.name);
            categoryTextView.setText(novel.tag);
            chapterNumTextView.setText(novel.audio_num_text);
            pvTextView.setText(novel.column_third_text);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PushRouter.route(context, novel.schema);
                }
            });
        }
    }

    private static class CategoryHeaderHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private CheckBox periodCheckBox;

        public CategoryHeaderHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title_text_view);
            periodCheckBox = itemView.findViewById(R.id.period_check_box);
        }

        /**
         * Shows the section title and mirrors fragment.period in the checkbox: unchecked for 0,
         * checked otherwise.
         */
        public void bind(final CategoryFragment fragment, HeaderInfo headerInfo) {
            titleView.setText(headerInfo.title);

            // The listener is removed before setChecked, so binding a recycled row does not report
            // a change and start a reload.
            periodCheckBox.setOnCheckedChangeListener(null);
            if (fragment.period == 0) {
                periodCheckBox.setChecked(false);
            } else {
                periodCheckBox.setChecked(true);
            }
            periodCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Ticking selects period 1 and unticking selects period 0. refresh() then
                    // reloads the list with that period's filter.
                    fragment.period = isChecked ? 1 : 0;
                    fragment.refresh();
                }
            });
        }
    }

    private static class CategoryFooterHolder extends RecyclerView.ViewHolder {

        private TextView titleView;

        public CategoryFooterHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title_text_view);
        }

        public void bind(final CategoryFragment fragment, FooterInfo footerInfo) {
            // The footer title follows the current period, so footerInfo.periods needs an entry at
            // index 1 whenever the checkbox is ticked.
            titleView.setText(footerInfo.periods.get(fragment.period).title);
        }
    }
}
