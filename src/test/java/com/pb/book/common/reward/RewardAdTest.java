/*
 * Checks that after a reward-ad preload fails, a later reward_ad route for the same ad unit
 * requests the ad again. It does this by counting "onAdFailed" log entries made after the preload.
 */
package com.pb.book.common.reward;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.pb.book.MGHomeActivity;
import com.pb.book.common.UrlRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RewardAdTest {

    @Test
    public void aRewardAdAskedForAfterAFailedPreloadIsRequestedAgain() {
        Activity home = Robolectric.buildActivity(MGHomeActivity.class).setup().get();
        UrlRouter.openUrl(home, "landevan://preload_reward_ad?adUnitIdSuyi=77&novel_id=12");
        // Idling the main looper lets the preload's failure be handled before the log is cleared.
        shadowOf(Looper.getMainLooper()).idle(); // no ad is filled here
        // Clearing here limits the count on the last line to the second route. Exactly one
        // onAdFailed entry is taken as the sign of a new request.
        ShadowLog.clear();
        UrlRouter.openUrl(home, "landevan://reward_ad?adUnitIdSuyi=77&novel_id=12");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowLog.getLogs().stream().filter(log -> "onAdFailed".equals(log.msg)).count());
    }
}
