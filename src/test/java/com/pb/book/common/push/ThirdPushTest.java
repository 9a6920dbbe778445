/*
 * Robolectric tests that feed push intents to two trampoline activities. Each test checks that the
 * activity finishes itself and routes to the book detail named by the schema nested in the push
 * link. The DeviceTasks shadow, installed through @Config, makes getRunningTasks return an
 * ArrayList copy of Robolectric's list. The first test drains every started intent. The second
 * takes the detail intent through ScreenSteps.nextStarted.
 */
package com.pb.book.common.push;

import static com.pb.book.ScreenSteps.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Intent;
import android.net.Uri;

import com.pb.book.MGHomeActivity;
import com.pb.book.noveldetail.MGNovelDetailActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ThirdPushTest.DeviceTasks.class)
public class ThirdPushTest {

    /** A device hands its running tasks over as an ArrayList (Robolectric's own list is another kind). */
    @Implements(ActivityManager.class)
    public static class DeviceTasks extends ShadowActivityManager {
        @Implementation
        @Override
        protected List<ActivityManager.RunningTaskInfo> getRunningTasks(int maxNum) {
            // The copy wraps whatever Robolectric returns, so the entries stay the same and only
            // the list type changes.
            return new ArrayList<>(super.getRunningTasks(maxNum));
        }
    }

    @Test
    public void anOpenedVendorPushStartsHomeAndOpensTheSchemaItCarries() {
        // The inner link is Uri.encode'd so that its own "?" and "=" stay inside the schema value
        // instead of splitting the outer query. Its id=12 is expected to come back as NOVEL_ID
        // "12".
        Intent push = new Intent(RuntimeEnvironment.getApplication(), ThirdPushActivity.class)
                .setAction(Intent.ACTION_VIEW)
                .setData(Uri.parse("landevan://push?msg_id=5&schema=" + Uri.encode("landevan://book_detail?id=12")));
        ThirdPushActivity activity = Robolectric.buildActivity(ThirdPushActivity.class, push).create().get();

        assertTrue(activity.isFinishing());
        List<String> started = new ArrayList<>();
        Intent detail = null;
        Intent intent;
        // Drains the application's queue of started intents and records each class name. detail
        // keeps the last MGNovelDetailActivity intent seen, and stays null if none was started.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            started.add(intent.getComponent().getClassName());
            if (MGNovelDetailActivity.class.getName().equals(intent.getComponent().getClassName())) detail = intent;
        }
        // The message is the list of started class names, so a failure shows what was started
        // instead of the home screen.
        assertTrue(started.toString(), started.contains(MGHomeActivity.class.getName()));
        assertEquals("12", detail.getStringExtra("NOVEL_ID"));
    }

    @Test
    public void anOppoPushOpensTheSchemaOfItsCommandLink() {
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MGOppoPushIntermediateActivity.class)
                .setData(Uri.parse("command://open?msg_id=5&schema=" + Uri.encode("landevan://book_detail?id=12")));
        assertTrue(Robolectric.buildActivity(MGOppoPushIntermediateActivity.class, push).create().get().isFinishing());
        assertEquals("12", nextStarted(MGNovelDetailActivity.class).getStringExtra("NOVEL_ID"));
    }
}
