/*
 * Checks that a server time newer than the stored one for the hidden feedback dot makes
 * ReddotManager post exactly one RefreshEvent, naming that dot and then the mine tab dot.
 */
package com.pb.book.common;

import static org.junit.Assert.assertEquals;

import com.pb.book.common.bean.RefreshEvent;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReddotTest {

    public static class Refreshes {
        /**
         * Holds each RefreshEvent's item list in order. EventBus delivers events to methods named
         * onEvent on registered objects.
         */
        public final List<List<String>> items = new ArrayList<>();

        public void onEvent(RefreshEvent event) {
            items.add(event.items);
        }
    }

    @Test
    public void aNewerServerTimeOfAHiddenInnerDotRefreshesThatDotAndItsTab() {
        Refreshes refreshes = new Refreshes();
        // Registered only around the one call, so events from other code are not counted.
        EventBus.getDefault().register(refreshes);
        String feedback = ReddotManager.InsideReddotType.getMINE_FEEDBACK();
        ReddotManager.INSTANCE.updateServerReddot(feedback, System.currentTimeMillis(), null);
        EventBus.getDefault().unregister(refreshes);
        assertEquals(List.of(List.of(feedback, ReddotManager.OutsideReddotType.getMINE_TAB_REDDOT())), refreshes.items);
    }
}
