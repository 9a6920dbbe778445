package com.pb.book.active.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pb.book.R;
import com.pb.book.active.bean.ReadPageObject;

import java.util.List;

/**
 * One step of the reading plan: the reward it gives (number and unit) above the reading time it
 * needs; a reached step (status 1) shows red, the others gray.
 */
public class ReadPlanView extends LinearLayout {

    private final TextView rewardText;
    private final TextView durationText;

    public ReadPlanView(Context context) {
        this(context, null);
    }

    public ReadPlanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        rewardText = new TextView(context);
        rewardText.setGravity(Gravity.CENTER);
        addView(rewardText);
        durationText = new TextView(context);
        durationText.setGravity(Gravity.CENTER);
        addView(durationText);
    }

    public void setData(int index, List<ReadPageObject.ReadProgramObject> programs) {
        ReadPageObject.ReadProgramObject program = programs.get(index);
        rewardText.setText(program.textNum + program.textChar);
        durationText.setText(program.textDuration);
        setBackgroundResource(program.status == 1
                ? R.drawable.common_round_corner_background_red
                : R.drawable.common_round_corner_background_gray);
    }
}
