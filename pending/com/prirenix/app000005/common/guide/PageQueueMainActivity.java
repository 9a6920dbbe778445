/*
 * Runs an ordered array of guide queue items, passed in the "queueItems" extra, one at a time.
 * showNextItem advances currentIndex, skips items that should not show, and starts each shown item
 * for result with its QueueCode number as the request code. onActivityResult then either advances
 * on NEXT or finishes on BREAK. Only walking past the last item posts QueueFinishedEvent; any
 * other finish ends the queue silently. The activity registers with EventBus in onCreate so an
 * ActivityFinishEvent can close it, and it unregisters in onDestroy.
 */
package com.prirenix.app000005.common.guide;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.prirenix.app000005.active.bean.ActivityFinishEvent;
import com.prirenix.app000005.common.bean.QueueFinishedEvent;
import com.prirenix.app000005.common.utils.ActivityNavigator;
import com.prirenix.app000005.common.utils.PreferenceUtils;
import com.prirenix.app000005.common.utils.UserKeyUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class PageQueueMainActivity extends Activity {

    /**
     * Starts at -1 so that the first showNextItem call moves it to index 0.
     */
    int currentIndex = -1;
    Object[] queueItems;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureStatusBar();


        try {
            // A missing extra or a wrong type is caught here. queueItems then stays null and the
            // activity finishes at once.
            queueItems = (Object[]) getIntent().getExtras().getSerializable("queueItems");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (null != queueItems) {
            showNextItem();
        } else {
            finish();
        }

        EventBus.getDefault().register(this);

    }


    protected void configureStatusBar() {

        // On API 23 and above the status bar is made transparent and content is laid out behind
        // it. API 19 to 22 only get the translucent status flag.
        if (Build.VERSION.SDK_INT >= 23) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        } else {//4.4需要透明状态栏
            if (Build.VERSION.SDK_INT >= 19)
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            View v = new View(this);
            v.setBackgroundColor(Color.TRANSPARENT);

        }
    }


    private void showNextItem() {

        // Each call, including the recursive skips below, advances exactly one index, so the
        // recursion always reaches the end. For example, with three items where item 1 returns
        // false from shouldShow, a NEXT result from item 0 moves straight on to item 2.
        currentIndex++;

        if (currentIndex < queueItems.length) {

            PageQueueItem o = null;

            try {
                // An element that is not a PageQueueItem throws here and leaves o null. That falls
                // through to finish() without posting QueueFinishedEvent.
                o = (PageQueueItem) queueItems[currentIndex];
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (null != o && o instanceof PageQueueClassItem) {

                PageQueueClassItem classItem = (PageQueueClassItem) o;

                if (classItem.shouldShow()) {

                    ActivityNavigator.startForResult(this, classItem.itemClass, classItem.getQueueCode().code);

                } else {
                    showNextItem();
                }
            } else if (null != o && o instanceof PageQueueLayoutItem) {

                String userKey = UserKeyUtils.getUserKey();

                PageQueueLayoutItem layoutItem = (PageQueueLayoutItem) o;

                // The seen flag is kept per user and per layout: user key u1 with layout 5 gives
                // the key u1_5.
                String itemKey = userKey + "_" + layoutItem.layoutID;

                if (!PreferenceUtils.getBoolean(itemKey, false)) {

                    Bundle bundle = new Bundle();
                    ArrayList<Integer> layoutIds = new ArrayList<>();
                    layoutIds.add(layoutItem.layoutID);
                    bundle.putIntegerArrayList("guideLayoutIDs", layoutIds);

                    ActivityNavigator.startForResultWithBundle(this, InnerGuideActivity.class, bundle, layoutItem.getQueueCode().code);

                    // Written right after the launch, so the layout counts as seen even if the
                    // guide is left early.
                    PreferenceUtils.putBoolean(itemKey, true);

                } else {
                    showNextItem();
                }

            } else {
                finish();
            }

        } else {
            // Because finish() runs first, listeners receive QueueFinishedEvent while this
            // activity is already finishing.
            finish();
            EventBus.getDefault().post(new QueueFinishedEvent());
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the request code is checked; resultCode and data are ignored. Leaving a NEXT page
        // by any means still advances the queue, and an unknown request code does nothing.
        if (requestCode == PageQueueItem.QueueCode.NEXT.code) {
            showNextItem();
        } else if (requestCode == PageQueueItem.QueueCode.BREAK.code) {
            finish();
        }
    }


    /**
     * EventBus calls this on the main thread for each posted ActivityFinishEvent. The isFinishing
     * check avoids a second finish call.
     */
    public void onEventMainThread(ActivityFinishEvent event) {

        if (!isFinishing()) {
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
