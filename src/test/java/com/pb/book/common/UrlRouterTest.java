/*
 * Checks both the return value of UrlRouter.openUrl and the activity it starts, with the
 * application as the launching context.
 */
package com.pb.book.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.pb.book.noveldetail.MGNovelDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UrlRouterTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aKnownHostRunsItsActionWithTheQueryParameters() {
        assertTrue(UrlRouter.openUrl(app, "landevan://book_detail?id=7&type=2"));

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MGNovelDetailActivity.class.getName(), started.getComponent().getClassName());
        // The id stays a string extra while type is read as an int, so "7" and 2 arrive as
        // different types.
        assertEquals("7", started.getStringExtra("NOVEL_ID"));
        assertEquals(2, started.getIntExtra("NOVEL_TYPE", 0));
    }

    @Test
    public void anUnknownHostOrAStringThatIsNoUrlOpensNothing() {
        assertFalse(UrlRouter.openUrl(app, "landevan://no_such_route?id=7"));
        // Without a scheme the string is not taken as a route, even though book_detail is a known
        // host.
        assertFalse(UrlRouter.openUrl(app, "book_detail?id=7"));
        // Neither call above may have queued an activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
