/*
 * Builds two rows of tappable filter options from a list of FilterGroup objects, colours each
 * group's selected option, and mirrors the selections into a FilterViewSmall summary. setData
 * reorders group 1's options around a default value, renders groups 2 and 3 into the two inflated
 * rows, and queues clicks on options that match the default values. A tap stores the option index
 * as its group's index, recolours the rows, notifies the OnFilterItemClickListener and
 * refreshes the small view. applyGroupSelection instead swaps in a whole dataset from dataList,
 * carrying the selections across. setSmallFilterView must be called before setData with non-null
 * data, because setData calls the small view without a null check.
 */
package com.pb.book.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pb.book.R;
import com.pb.book.find.bean.FilterGroup;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FilterViewBig extends LinearLayout {

    //第2筛选组。（从0开始算）起。
    private static final int FIRST_FILTER_INDEX = 2;

    /**
     * Index k holds the title label and option row for group k + FIRST_FILTER_INDEX; only two of
     * each are inflated in init.
     */
    ArrayList<TextView> titleViews = new ArrayList<>();
    ArrayList<LinearLayout> rowLayouts = new ArrayList<>();

    //小筛选条件。
    private FilterViewSmall smallFilterView;
    //回调
    private OnFilterItemClickListener filterListener;

    /**
     * Resolved once in init; refreshSelectionColors paints every option with one of these two.
     */
    int normalColor;
    int selectedColor;

    //源数据（和小筛选条件 是同步的）。
    public ArrayList<FilterGroup> data;

    //切换分组时，要从已有的数据里进行 转换，之前筛选项的值，不能丢失。
    private ArrayList<ArrayList<FilterGroup>> dataList = new ArrayList<ArrayList<FilterGroup>>();

    public FilterViewBig(Context context) {
        super(context);
        init();
    }

    public FilterViewBig(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public FilterViewBig(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void init() {
        // Inflating into this view must happen before the findViewById calls; list order ties
        // filter_ll_0/filter_tv_0 to group 2 and filter_ll_1/filter_tv_1 to group 3.
        normalColor = getContext().getResources().getColor(R.color.c_333333);
        selectedColor = getContext().getResources().getColor(R.color.c_1882ff);
        LayoutInflater.from(getContext()).inflate(R.layout.filter_view_big, this);

        rowLayouts.add((LinearLayout) findViewById(R.id.filter_ll_0));
        rowLayouts.add((LinearLayout) findViewById(R.id.filter_ll_1));

        titleViews.add((TextView) findViewById(R.id.filter_tv_0));
        titleViews.add((TextView) findViewById(R.id.filter_tv_1));
    }

    /**
     * 设置书类筛选控件得数据源。
     *
     * @param defaultValue  第一组的默认值
     * @param defaultValue1 第二组的默认值
     * @param defaultValue2 第三组的默认值
     * @param defaultValue3 第四组的默认值
     */
    public void setData(final ArrayList<FilterGroup> data, String defaultValue, String defaultValue1,String defaultValue2,String defaultValue3) {
        if (data != null) {

            //排序。
            //第二组，根据defaultValue1加以排序：第一个选项不动，匹配的选项排在其后。
            if (!TextUtils.isEmpty(defaultValue1) && data.size() > 1) {
                FilterGroup group1 = data.get(1);
                if (group1.values.size() > 2) {
                    ArrayList<FilterGroup.FilterValue> options = new ArrayList<>();
                    options.add(group1.values.get(0));
                    for (int i = 1; i < group1.values.size(); i++) {
                        FilterGroup.FilterValue tempOption = group1.values.get(i);
                        if (defaultValue1.equals(tempOption.id))
                            options.add(tempOption);
                    }
                    for (int i = 1; i < group1.values.size(); i++) {
                        FilterGroup.FilterValue tempOption = group1.values.get(i);
                        if (!defaultValue1.equals(tempOption.id))
                            options.add(tempOption);
                    }
                    group1.values = options;
                }
            }

            this.data = data;

            // The bound 2 + FIRST_FILTER_INDEX limits rendering to groups 2 and 3, matching the
            // two rows; a shorter list renders fewer rows and leaves the other row as it was.
            for (int i = 2; i < data.size() && i < 2 + FIRST_FILTER_INDEX; i++) {
                final FilterGroup group = data.get(i);
                if (group != null) {
                    titleViews.get(i-FIRST_FILTER_INDEX).setText(group.name + ":");
                    // Clearing before refilling keeps option views aligned with option indices,
                    // which refreshSelectionColors relies on when it uses child j for option j.
                    rowLayouts.get(i-FIRST_FILTER_INDEX).removeAllViews();
                    for (int j = 0; j < group.values.size(); j++) {
                        final FilterGroup.FilterValue option = group.values.get(j);
                        final TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.filter_textview, null);
                        // row holds the group index i, not the row position, so a tap updates
                        // data.get(i).index.
                        final int row = i, column = j;
                        if (j == 0) {
                            tv.setCompoundDrawables(null, null, null, null);
                        }
                        tv.setText(option.name);
                        tv.setTextColor(normalColor);

                        tv.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                // Each tap is logged to Umeng analytics with the group title and
                                // option name joined by an underscore.
                                Map<String, String> extra = new HashMap();
                                String title = group.name;
                                String content = option.name;
                                extra.put("NAME", title + "_" + content);
                                MobclickAgent.onEvent(getContext(),
                                        "FIND_BOOK_CLASSIFICATION_ITEM",
                                        extra);

                                if (row == 0)
                                    applyGroupSelection(row, column);
                                else
                                    selectOption(row, column);
                            }
                        });

                        rowLayouts.get(i-FIRST_FILTER_INDEX).addView(tv);
                        // Layout params exist only after addView; -1 makes the option fill the
                        // row's height.
                        tv.getLayoutParams().height = -1;
                        //与默认值匹配的选项，自动点击选中。
                        if ((i == 0 && !TextUtils.isEmpty(defaultValue) && defaultValue.equals(option.id) && TextUtils.isEmpty(defaultValue1)) ||
                                (i == 1 && !TextUtils.isEmpty(defaultValue1) && defaultValue1.equals(option.id)) ||
                                (i == 2 && !TextUtils.isEmpty(defaultValue2) && defaultValue2.equals(option.id)) ||
                                (i == 3 && !TextUtils.isEmpty(defaultValue3) && defaultValue3.equals(option.id))) {
                            // The click is posted so it runs after this setData pass has finished,
                            // including the small view update, and then follows the same path as a
                            // real tap.
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    tv.performClick();
                                }
                            });
                        }
                    }
                }
            }

            smallFilterView.setData(data);
        }


        // Also runs when data is null, in which case it does nothing.
        refreshSelectionColors();//改变 颜色。
    }

    /**
     * 将所有标签的颜色设置 为普通。
     * 再将选中的设置成选中的颜色。
     * 参照data的index更改。
     */
    private void refreshSelectionColors() {
        // Relies on each row having one child per option in option order; an index outside
        // the option range leaves the whole row in the normal colour.
        if (data != null) {
            for (int i = 2; i < data.size() && i < 2 + FIRST_FILTER_INDEX; i++) {
                final FilterGroup group = data.get(i);
                if (group != null) {
                    //row:textview的集合
                    LinearLayout row = rowLayouts.get(i-FIRST_FILTER_INDEX);
                    for (int j = 0; j < group.values.size(); j++) {
                        TextView textView = (TextView) row.getChildAt(j);
                        if (j == group.index) {
                            textView.setTextColor(selectedColor);
                        } else {
                            textView.setTextColor(normalColor);
                        }
                    }
                }
            }
        }
    }

    private void selectOption(int row, int num) {
        if (data != null) {
            // Writes into the shared data list, which the small view also reads, before
            // recolouring and notifying.
            data.get(row).index = num;
            refreshSelectionColors();
            if (filterListener != null) {
                filterListener.onFilterChanged(data);
            }
            if (smallFilterView != null) {
                smallFilterView.setData(data);
            }
        }
    }

    //从dataList取出对应的数据，并保留之前筛选项的值。
    private void applyGroupSelection(int row, int groupPosition) {
        // Requires dataList to hold an entry at groupPosition; its groups take the current
        // index of the same position in data, so data must have at least as many groups.
        ArrayList<FilterGroup> data1 = dataList.get(groupPosition);
        for (int i = 0; i < data1.size(); i++) {
            data1.get(i).index = data.get(i).index;
        }
        // Group 1 is reset to its first option, and the tapped group gets groupPosition as its
        // selection.
        data1.get(1).index = 0;
        data1.get(row).index = groupPosition;

        // Null defaults mean no reordering and no queued clicks; setData also makes data1 the
        // current data.
        setData(data1, null,null,null,null);

        if (data != null) {
            refreshSelectionColors();  //改变 颜色。
            if (filterListener != null) {
                filterListener.onFilterChanged(data);//回调。
            }
            if (smallFilterView != null) {
                smallFilterView.setData(data);
            }
        }

    }

    public void setOnFilterItemClickListener(OnFilterItemClickListener listener) {
        filterListener = listener;
    }

    public void setSmallFilterView(FilterViewSmall filterViewSmall) {
        smallFilterView = filterViewSmall;
    }

    public interface OnFilterItemClickListener {
        public void onFilterChanged(ArrayList<FilterGroup> filterGroups);
    }

    /**
     * @param dataList the dataList to set
     */
    public void setDataList(ArrayList<ArrayList<FilterGroup>> dataList) {
        this.dataList = dataList;
    }

}
