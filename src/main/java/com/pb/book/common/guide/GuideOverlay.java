/*
 * Entry points for the guide overlays. showGuide and showLandscapeGuide launch a guide activity
 * with a list of layout IDs, at most once per ID list, and record that in SharedPrefs under a key
 * built from the app key and the list; wasShown reads that same key. showQueue launches the page
 * queue activity with an array of items. Before that it posts an EmptyActiveBean event, and a
 * running MGPageQueueMainActivity answers that event by finishing.
 */
package com.pb.book.common.guide;

import android.app.Activity;
import android.os.Bundle;

import com.pb.book.active.bean.EmptyActiveBean;
import com.pb.book.common.utils.ActivityUtils;
import com.pb.book.common.utils.AppUtils;
import com.pb.book.common.utils.SharedPrefs;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;

public class GuideOverlay {

    public static void showGuide(Activity activity,int ...idArray){
        // Key example: idArray {10, 20} gives the app key plus "_[10, 20]". Order matters, so {20,
        // 10} counts as a different guide.
        String key = AppUtils.getAppKey()+"_"+ Arrays.toString(idArray);
        if(!SharedPrefs.getBoolean2(key,false)){
            ArrayList<Integer> ids = new ArrayList<Integer>();
            for(int i :idArray){
                ids.add(i);
            }
            Bundle b = new Bundle();
            b.putIntegerArrayList("guideLayoutIDs",ids);
            ActivityUtils.launchActivityWithExtras(activity, MGInnerGuideActivity.class,b);
            // The flag is set right after the launch call, so the guide counts as shown even if
            // the user leaves it early.
            SharedPrefs.putBoolean(key,true);
        }
    }


    /**
     * Same as showGuide and with the same key, so a guide shown in either orientation will not
     * show in the other.
     */
    public static void showLandscapeGuide(Activity activity,int ...idArray){
        String key = AppUtils.getAppKey()+"_"+ Arrays.toString(idArray);
        if(!SharedPrefs.getBoolean2(key,false)){
            ArrayList<Integer> ids = new ArrayList<Integer>();
            for(int i :idArray){
                ids.add(i);
            }
            Bundle b = new Bundle();
            b.putIntegerArrayList("guideLayoutIDs",ids);
            ActivityUtils.launchActivityWithExtras(activity, MGInnerGuideLandscapeActivity.class,b);
            SharedPrefs.putBoolean(key,true);
        }
    }

    public static void showQueue(Activity activity, PageQueueClassItem ...idArray) {
        // 弹窗的时候，通知引导页已完结
        EventBus.getDefault().post(new EmptyActiveBean());
        Bundle b = new Bundle();
		// The array goes in as a Serializable extra; MGPageQueueMainActivity reads it back as
		// Object[] and casts each item.
		b.putSerializable("queueItems",idArray);
        ActivityUtils.launchActivityWithExtras(activity,MGPageQueueMainActivity.class,b);
    }

    /**
     * Uses the same key formula as showGuide, so it only matches a call with the same IDs in the
     * same order.
     */
    public static boolean wasShown(int ...idArray){
        String key = AppUtils.getAppKey()+"_"+ Arrays.toString(idArray);
        return SharedPrefs.getBoolean2(key,false);
    }
}
