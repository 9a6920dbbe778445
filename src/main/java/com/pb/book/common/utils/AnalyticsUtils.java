/*
 * Reports each analytics event to two sinks, the offline EventLogUploader and the Umeng
 * MobclickAgent, with the application instance as context. Most helpers build a parameter map
 * first. Page start and end become the fixed event ids "page_start" and "page_end", with the page
 * name under "name". recordOfflineLog works apart from these: it hands impression names to
 * ImpressLogUploader on background threads, and a static counter asks for pending logs to be sent
 * after every hundred accepted names.
 */
package com.pb.book.common.utils;

import com.weldelia.app_mangguo.Application;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class AnalyticsUtils {

    public static void onEvent(String eventId) {
        platform.offlinelog.EventLogUploader.onEvent(eventId);
        MobclickAgent.onEvent(Application.getInstance(), eventId);
    }

    public static void onEventWithParam(String eventId, String key, String value) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put(key, value);
        platform.offlinelog.EventLogUploader.logEvent(eventId, paramMap);
        MobclickAgent.onEvent(Application.getInstance(), eventId, paramMap);
    }

    public static void onEventWithParams(String eventId, Map<String, String> param) {
        platform.offlinelog.EventLogUploader.logEvent(eventId, param);
        MobclickAgent.onEvent(Application.getInstance(), eventId, param);
    }

    /**
     * Copies the caller's map, or starts an empty one for null, so adding the count key never
     * changes the caller's map; a count of 3 goes in as "__ct__" = "3".
     */
    public static void onEventWithCount(String eventId, Map<String, String> param, int count) {
        Map<String, String> map;
        if (null == param) {
            map = new HashMap<String, String>();
        } else {
            map = new HashMap<String, String>(param);
        }
        map.put("__ct__", "" + count);
        platform.offlinelog.EventLogUploader.logEvent(eventId, map);
        MobclickAgent.onEvent(Application.getInstance(), eventId, map);
    }

    /**
     * The push id reaches Umeng as a PUSH_ID parameter, but the offline log gets it through the
     * separate logPush call instead of logEvent.
     */
    public static void onPushEvent(String eventId, String pushId) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("PUSH_ID", pushId);
        MobclickAgent.onEvent(Application.getInstance(), eventId, paramMap);
        platform.offlinelog.EventLogUploader.logPush(eventId, pushId);
    }

    public static void onPageStart(String pageName) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("name", pageName);
        MobclickAgent.onEvent(Application.getInstance(), "page_start", paramMap);
        platform.offlinelog.EventLogUploader.logEvent("page_start", paramMap);
    }

    public static void onPageEnd(String pageName) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("name", pageName);
        MobclickAgent.onEvent(Application.getInstance(), "page_end", paramMap);
        platform.offlinelog.EventLogUploader.logEvent("page_end", paramMap);
    }

    /**
     * Number of accepted impression names since the last flush request; it is set back to zero
     * once it reaches 100.
     */
    private static int eventCount = 0;

    public static void recordOfflineLog(final String eventName) {
        // Null or empty names return here before the counter moves, so they never bring the flush
        // closer.
        if (null == eventName || eventName.length() == 0) return;

        eventCount++;
        Executors.newCachedThreadPool().execute(new Runnable() {

            @Override
            public void run() {
                try {
                    platform.offlinelog.ImpressLogUploader.logImpress(eventName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // every 100 records, flush the pending logs
        if (eventCount >= 100) {
            // The flush goes to its own executor, apart from the one logging the current name, so
            // nothing orders the two; the 100th accepted name brings the count to 100 and triggers
            // this, after which counting starts again from zero.
            Executors.newCachedThreadPool().execute(new Runnable() {

                @Override
                public void run() {
                    try {
                        platform.offlinelog.ImpressLogUploader.sendPending();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            eventCount = 0;
        }
    }
}
