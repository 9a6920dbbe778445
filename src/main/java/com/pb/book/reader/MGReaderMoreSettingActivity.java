/*
 * Reading settings screen with a volume-key switch and a two-choice page-turn style, both set from
 * intent extras passed by the caller. Changes are not returned as an activity result. Instead,
 * each change is posted on the default EventBus as a VolumeControlEvent or a PageTurningEvent.
 * Only subscribers registered at the moment of posting receive it, so the reader must stay
 * registered while this screen is open.
 */
package com.pb.book.reader;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.weldelia.app_mangguo.Application;
import com.pb.book.R;
import com.pb.book.common.OnNoRepeatClickListener;
import com.pb.book.common.uibase.MGBaseActivity;
import com.pb.book.reader.event.PageTurningEvent;
import com.pb.book.reader.event.VolumeControlEvent;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

/**
 *  阅读设置界面
 */
public class MGReaderMoreSettingActivity extends MGBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reader_more_setting);

        findViewById(R.id.common_title_bar_left_button).setOnClickListener(new OnNoRepeatClickListener() {
            @Override
            public void onNoRepeatClick(View view) {
                finish();
            }
        });
        
        // Both setup methods look up views with findViewById, so they must run after
        // setContentView has inflated the layout.
        setupPageTurnStyle();
        setupVolumeControl();
    }

    void setupVolumeControl() {
        Switch s = (Switch) findViewById(R.id.switch_volume_control);
        // The switch defaults to on when the caller passes no volumeControl extra.
        s.setChecked(getIntent().getBooleanExtra("volumeControl", true));
        s.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Posts on every toggle, including a flip back to the starting value, and also
                // logs an on/off analytics event.
                EventBus.getDefault().post(new VolumeControlEvent(b));
                MobclickAgent.onEvent(Application.getInstance(), "READER_VOLUME_CONTROL\n", b ? "on" : "off");
            }
        });
    }

    void setupPageTurnStyle() {
        final CheckedTextView arView = (CheckedTextView)findViewById(R.id.ctv_page_turn_ar);
        final CheckedTextView silkView = (CheckedTextView)findViewById(R.id.ctv_page_turn_silk);

        // Style 0 checks the ar option and any other value, not just 1, checks silk. getExtras()
        // must be non-null here, unlike the volume extra, which is read through getBooleanExtra
        // with a default.
        int pageTurnStyle = getIntent().getExtras().getInt("pageTurnStyle", 0);
        if(pageTurnStyle == 0){
            arView.setChecked(true);
            silkView.setChecked(false);
        }
        else{
            arView.setChecked(false);
            silkView.setChecked(true);
        }

        arView.setOnClickListener(new OnNoRepeatClickListener() {
            @Override
            public void onNoRepeatClick(View view) {
                // Acts only when switching away from the other style, so tapping the option that
                // is already checked posts nothing. The posted codes 0 and 1 mirror the
                // pageTurnStyle extra read above.
                if (!arView.isChecked()) {
                    arView.setChecked(true);
                    silkView.setChecked(false);
                    EventBus.getDefault().post(new PageTurningEvent(0));
                }
            }
        });
        silkView.setOnClickListener(new OnNoRepeatClickListener() {
            @Override
            public void onNoRepeatClick(View view) {
                if (!silkView.isChecked()) {
                    arView.setChecked(false);
                    silkView.setChecked(true);
                    EventBus.getDefault().post(new PageTurningEvent(1));
                }
            } 
        });
    }
}
