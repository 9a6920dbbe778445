/*
 * First-run screen with two choices. Either choice stores 1 or 2 under SEX_KEY, marks the choice
 * as made, opens the home screen and finishes itself, so back does not return here. Swipe-back and
 * the base class popup are turned off for this screen.
 */
package com.pb.book;

import android.os.Bundle;
import android.view.View;

import com.pb.book.common.OnNoRepeatClickListener;
import com.pb.book.common.uibase.MGBaseActivity;
import com.pb.book.common.utils.ActivityUtils;
import com.pb.book.common.utils.SharedPrefs;

/** First-run choice of the reader's channel (boys' or girls' books), then the home screen. */
public class ChooseSexActivity extends MGBaseActivity {

    public static final String SEX_KEY = "choose_sex";
    public static final int SEX_MALE = 1;
    public static final int SEX_FEMALE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        setContentView(R.layout.activity_choose_sex);
        findViewById(R.id.tv_choose_male).setOnClickListener(new OnNoRepeatClickListener() {
            @Override
            public void onNoRepeatClick(View v) {
                choose(SEX_MALE);
            }
        });
        findViewById(R.id.tv_choose_female).setOnClickListener(new OnNoRepeatClickListener() {
            @Override
            public void onNoRepeatClick(View v) {
                choose(SEX_FEMALE);
            }
        });
    }

    /**
     * Both preferences are written before the home screen starts, so it can read the chosen
     * channel; finish takes this screen off the back stack.
     */
    private void choose(int sex) {
        SharedPrefs.putInt(SEX_KEY, sex);
        SharedPrefs.putBoolean("is_choose_sex", true);
        ActivityUtils.launchActivity(this, MGHomeActivity.class);
        finish();
    }

    @Override
    public boolean shouldShowPopup() {
        return false;
    }
}
