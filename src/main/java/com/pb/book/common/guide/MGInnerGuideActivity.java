/*
 * Shows one guide layout full-screen and hands the rest of the list to a new instance of itself.
 * onCreate takes the first ID off the list from the intent, inflates it as the whole content, and
 * finishes on any tap. finish then relaunches this activity with the shortened list until none is
 * left. The result is a chain of one activity per layout, with fade transitions.
 */
package com.pb.book.common.guide;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.pb.book.R;
import com.pb.book.common.utils.ActivityUtils;

import java.util.ArrayList;

public class MGInnerGuideActivity extends Activity {
    /**
     * Layout IDs still to show after the current one; the list shrinks by one per instance.
     */
    ArrayList<Integer> guideLayoutIds;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupTransparentStatusBar();

        // The extras must hold a non-empty "guideLayoutIDs" list, since remove(0) is called next.
        guideLayoutIds = getIntent().getExtras().getIntegerArrayList("guideLayoutIDs");

        // Removing the first ID here is what makes finish pass on only the remaining ones, e.g.
        // [a, b, c] shows a and leaves [b, c].
        View view = View.inflate(this, guideLayoutIds.remove(0), null);

        setContentView(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
        // Show the remaining guide layouts one after another
        if( guideLayoutIds!=null && guideLayoutIds.size() >0 ) {
            Bundle b = new Bundle();
            b.putIntegerArrayList("guideLayoutIDs",guideLayoutIds);
            ActivityUtils.launchActivityWithExtras(this, MGInnerGuideActivity.class,b);
        }
    }

    /**
     * On API 23 and up the status bar is made transparent and the layout is drawn beneath it; on
     * API 19 to 22 the translucent status flag is used instead.
     */
    protected void setupTransparentStatusBar() {
        // API 23
        if (Build.VERSION.SDK_INT >= 23) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION |
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        // API 19
        else if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (Build.VERSION.SDK_INT < 23) {
            View view = new View(this);
            view.setBackgroundColor(Color.TRANSPARENT);
        }
    }
	private void doNothing() {}
}
