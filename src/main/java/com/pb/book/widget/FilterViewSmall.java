/*
 * Renders a row, with no click handling, that lists the name of each group's selected option from
 * the same FilterGroup list that FilterViewBig passes after every change; options named 全部 are
 * skipped.
 */
package com.pb.book.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pb.book.R;
import com.pb.book.find.bean.FilterGroup;

import java.util.ArrayList;

/**
 * 小筛选条件，显示各组选中的选项。（没有 可点击的地方。）
 */
public class FilterViewSmall extends LinearLayout {

    LinearLayout optionContainer;

    public FilterViewSmall(Context context) {
        super(context);
        init();
    }

    public FilterViewSmall(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public FilterViewSmall(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.filter_view_small, this);
        optionContainer = (LinearLayout) findViewById(R.id.filter_ll_small);
    }

    /**
     * 将数据源 显示在标签上。
     *
     * @param data
     */
    public void setData(ArrayList<FilterGroup> data) {
        if (data != null) {
            // The row is rebuilt from scratch on each call, so no stale labels remain; a null list
            // leaves the row unchanged.
            optionContainer.removeAllViews();

            boolean firstOption = true;
            for (int i = 0; i < data.size(); i++) {
                FilterGroup group = data.get(i);
                // Each group's index must be a valid index into its options, otherwise
                // this lookup throws.
                String title = group.values.get(group.index).name;
                if (title.equals("全部")) continue;
                TextView textView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.filter_textview2, null);
                // firstOption tracks the first label actually shown, so when the leading groups
                // are skipped, a later group's label is the one drawn without drawables.
                if (firstOption) {
                    //第一个选项不显示复合图片。
                    textView.setCompoundDrawables(null, null, null, null);
                    firstOption = false;
                }
                textView.setText(title);
                textView.setTextColor(getContext().getResources().getColor(R.color.c_333333));
                optionContainer.addView(textView);
                // Set after addView because the layout params are created there; -1 fills the
                // row's height.
                textView.getLayoutParams().height = -1;
            }
        }
    }
}
