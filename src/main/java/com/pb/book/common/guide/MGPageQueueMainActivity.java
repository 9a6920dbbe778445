/*
 * Runs a queue of pages one after another, where each page is either an activity class or a single
 * guide layout. onCreate reads the item array and calls showNextItem. showNextItem advances
 * currentIndex, skips items that decline to show, and starts the next page for result;
 * onActivityResult then continues on a NEXT request code or stops on BREAK. Running past the end
 * posts QueueFinishedEvent, while an EmptyActiveBean event or an item of unknown type finishes the
 * queue without it. The activity stays registered on EventBus from onCreate until onDestroy.
 */
package com.pb.book.common.guide;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.pb.book.active.bean.EmptyActiveBean;
import com.pb.book.common.bean.QueueFinishedEvent;
import com.pb.book.common.utils.ActivityUtils;
import com.pb.book.common.utils.AppUtils;
import com.pb.book.common.utils.SharedPrefs;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class MGPageQueueMainActivity extends Activity{

    /**
     * Items from the intent; null if the extra is missing or not an Object[].
     */
    Object[] queueItems;
    /**
     * Starts at -1 so the first showNextItem lands on index 0.
     */
    int currentIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupTransparentStatusBar();

        try{
            // A failed read leaves queueItems null, which finishes the activity below.
            queueItems = (Object[]) getIntent().getExtras().getSerializable("queueItems");
        }catch (Exception e){
            e.printStackTrace();
        }

        if(queueItems !=null){
            showNextItem();
        }else{
            finish();
        }

        // Registration happens even when the activity is already finishing, so onDestroy has a
        // matching registration to remove.
        EventBus.getDefault().register(this);
    }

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

    private void showNextItem(){
        currentIndex++;
        // E.g. with three items, indexes 0 to 2 show pages and the fourth call reaches the else
        // branch below.
        if(currentIndex < queueItems.length){
            PageQueueItem item = null;
            try {
                // A failed cast leaves item null, which ends the queue at the final else.
                item = (PageQueueItem) queueItems[currentIndex];
            }catch ( Exception e){
                e.printStackTrace();
            }
            if(item !=null && item instanceof  PageQueueClassItem){
                PageQueueClassItem cItem = (PageQueueClassItem)item;
                // A declined item is skipped by recursing straight to the next one, so several
                // skipped in a row nest that many calls.
                if(cItem.shouldShow()){
                    // The item's queue code goes with the launch, and onActivityResult matches the
                    // request code against these same codes to decide whether to go on.
                    ActivityUtils.launchActivityForResult(this,cItem.itemClass,cItem.getQueueCode().code);
                }else{
                    showNextItem();
                }
            }else if(item !=null && item instanceof  PageQueueLayoutItem){
                String key = AppUtils.getAppKey();
                PageQueueLayoutItem lItem = (PageQueueLayoutItem)item;
                // The key is the app key plus "_" and the layout ID, e.g. "_42", unlike
                // GuideOverlay's bracketed "_[42]", so the two track a layout separately.
                key += "_"+lItem.layoutID;
                if(!SharedPrefs.getBoolean2(key,false)){
                    Bundle b = new Bundle();
                    ArrayList<Integer> ids = new ArrayList<Integer>();
                    ids.add(lItem.layoutID);
                    b.putIntegerArrayList("guideLayoutIDs",ids);
                    ActivityUtils.launchActivityForResultWithExtras(this,MGInnerGuideActivity.class, b,lItem.getQueueCode().code);
                    // The flag is set when the guide is launched, not when it is closed.
                    SharedPrefs.putBoolean(key,true);
                }else{
                    showNextItem();
                }
            }else {
                // An item of neither subclass ends the queue without posting QueueFinishedEvent.
                finish();
            }
        }else {
            finish();
            // Posted only after every item has been handled or skipped.
            EventBus.getDefault().post(new QueueFinishedEvent());
        }
    }

    @Override
    protected void onActivityResult(int request, int result, Intent intent) {
        // Only the request code matters; the result code and returned intent are ignored, and any
        // other code leaves the activity open.
        if(request == PageQueueItem.QueueCode.NEXT.code){
            showNextItem();
        }else if(request == PageQueueItem.QueueCode.BREAK.code){
            finish();
        }
    }

    /**
     * Finishes the queue when an EmptyActiveBean is posted, as GuideOverlay.showQueue does before
     * launching a new queue; the isFinishing check avoids finishing twice.
     */
    public void onEventMainThread(EmptyActiveBean e) {
        if( !this.isFinishing() ) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void doNothing() {}
}
