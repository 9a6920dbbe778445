package com.pb.book.active;

import com.pb.book.common.utils.AnalyticsUtils;

/**
 * Campaign tasks of the reader. The reader calls {@link #onPayPageShown()} each time it draws a
 * chapter that has to be paid for; the first time in a run is counted as an event.
 */
public class ActiveTaskManager {

    private static boolean payPageShown;

    public static void onPayPageShown() {
        if (!payPageShown) {
            payPageShown = true;
            AnalyticsUtils.onEvent("READER_PAY_PAGE_SHOW");
        }
    }
}
