/*
 * Shows extra reader settings: the volume-key control switch and a two-option page-turn style
 * choice. Initial values come from the launching intent's extras. Each user change is posted as an
 * EventBus event for whatever screen subscribes. The volume toggle is also logged to analytics.
 * Nothing is returned through setResult, so events are the only channel back.
 */
package com.prirenix.app000005.reader;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.annotation.Nullable;

import com.prirenix.app000005.Application;
import com.prirenix.app000005.R;
import com.prirenix.app000005.common.OnNoRepeatClickListener;
import com.prirenix.app000005.common.uibase.BaseActivity;
import com.prirenix.app000005.reader.event.PageTurnStyleEvent;
import com.prirenix.app000005.reader.event.VolumeControlEvent;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public class ReaderMoreSettingActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reader_more_setting);
        View btBack = findViewById(R.id.common_title_bar_left_button);
        btBack.setOnClickListener(new OnNoRepeatClickListener() {
            @Override
            public void onSingleClick(View view) {
                finish();
            }
        });
        // Both init methods read this activity's intent extras and bind views from the layout set
        // above.
        initPageTurnStyle();
        initVolumeControl();

    }

    void initVolumeControl() {
        Switch switchVolumeControl = findViewById(R.id.switch_volume_control);
        // A missing extra defaults to enabled. setChecked runs before the listener is attached, so
        // the initial value posts no event.
        switchVolumeControl.setChecked(getIntent().getBooleanExtra("volumeControl", true));
        switchVolumeControl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Posts the new state on every toggle.
                EventBus.getDefault().post(new VolumeControlEvent(b));
                // Logs "off" when turned off and an empty label when turned on.
                MobclickAgent.onEvent(Application.getInstance(), "READER_VOLUME_CONTROL\n", b ? "" : "off");
            }
        });
    }

    void initPageTurnStyle() {
        CheckedTextView ctvPageTurnAr = findViewById(R.id.ctv_page_turn_ar);
        CheckedTextView ctvPageTurnSilk = findViewById(R.id.ctv_page_turn_silk);
        // Style 0 selects the first option. Any other value, such as 1 or 5, selects the silk
        // option.
        int pageTurnStyle = getIntent().getExtras().getInt("pageTurnStyle", 0);
        if (pageTurnStyle == 0) {
            ctvPageTurnAr.setChecked(true);
            ctvPageTurnSilk.setChecked(false);
        } else {
            ctvPageTurnAr.setChecked(false);
            ctvPageTurnSilk.setChecked(true);
        }

        ctvPageTurnAr.setOnClickListener(new OnNoRepeatClickListener() {
            @Override
            public void onSingleClick(View view) {
                // The two views behave as a radio pair. Tapping the already-checked one changes
                // nothing and posts no event.
                if (!ctvPageTurnAr.isChecked()) {
                    ctvPageTurnAr.setChecked(true);
                    ctvPageTurnSilk.setChecked(false);
                    EventBus.getDefault().post(new PageTurnStyleEvent(0));
                }
            }
        });

        ctvPageTurnSilk.setOnClickListener(new OnNoRepeatClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Mirror of the first option: the event is only posted when the selection actually
                // changes, here to style 1.
                if (!ctvPageTurnSilk.isChecked()) {
                    ctvPageTurnAr.setChecked(false);
                    ctvPageTurnSilk.setChecked(true);
                    EventBus.getDefault().post(new PageTurnStyleEvent(1));
                }
            }
        });
    }
}
