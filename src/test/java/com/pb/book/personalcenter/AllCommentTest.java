/*
 * Covers the all_comment_reward route, which lists one person's comments and pages back through
 * them by time. The dispatcher treats any form body with personal_id as a list request and logs
 * its type, personal id and cursor. It answers the first request with two comments (add_time 500
 * and 400) and every later one with an empty list. The first test opens the route, reads the
 * visible text and loads one more page. The second test only checks the intent that a type-less
 * link produces.
 */
package com.pb.book.personalcenter;

import static com.pb.book.ScreenSteps.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pb.book.MGHomeActivity;
import com.pb.book.R;
import com.pb.book.common.AppConfig;
import com.pb.book.common.UrlRouter;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AllCommentTest {

    private final MockWebServer server = new MockWebServer();
    /** type, personal id and cursor of each list request. */
    private final List<String> pages = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String body = request.getBody().readUtf8();
                String data = "{}";
                if (body.contains("personal_id=")) {
                    // Each regex keeps the digits after its key. A missing key leaves the whole
                    // body in the logged entry.
                    pages.add(body.replaceAll(".*[?&]?type=(\\d*).*", "$1") + " " + body.replaceAll(".*personal_id=(\\d*).*", "$1")
                            + " " + body.replaceAll(".*last_add_time=(\\d*).*", "$1"));
                    // Only the first list request gets comments; every later one gets an empty
                    // list.
                    data = pages.size() == 1 ? "{\"list\":[{\"content\":\"Great start\",\"novel_name\":\"Night Book\",\"add_time\":500},"
                            + "{\"content\":\"Slow middle\",\"novel_name\":\"Day Book\",\"add_time\":400}]}" : "{\"list\":[]}";
                }
                return new MockResponse().setBody("{\"errno\":0,\"errmsg\":\"\",\"data\":" + data + "}");
            }
        });
        server.start();
        AppConfig.host = server.url("").toString().replaceAll("/$", "");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    @Test
    public void theRouteListsThePersonsCommentsAndPagesOnFromTheLastTime() throws Exception {
        Activity home = Robolectric.buildActivity(MGHomeActivity.class).setup().get();
        UrlRouter.openUrl(home, "landevan://all_comment_reward?type=1&title=Her%20comments&personal_id=3");
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!AllCommentActivity.class.getName().equals(intent.getComponent().getClassName()));
        AllCommentActivity comments = Robolectric.buildActivity(AllCommentActivity.class, intent).setup().get();
        run();
        List<String> texts = new ArrayList<>();
        collect(comments.getWindow().getDecorView(), texts);
        // The title is the route's URL-decoded title parameter. "Day Book" is the second comment's
        // novel name, so both rows are shown.
        assertTrue(texts.toString(), texts.contains("Her comments") && texts.contains("Great start") && texts.contains("Slow middle")
                && texts.contains("Day Book"));

        comments.onLoadMore();
        run();
        // Two loads for type 1 and person 3: the first from cursor 0, the next from 400, the
        // add_time of the last and older comment.
        assertEquals("[1 3 0, 1 3 400]", pages.toString());
    }

    @Test
    public void aLinkWithoutATypeStillOpensThePersonsComments() {
        // Opened from the application context rather than an activity, so the first started intent
        // must already be the comment list.
        UrlRouter.openUrl(RuntimeEnvironment.getApplication(), "landevan://all_comment_reward?title=Her%20comments&personal_id=3");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AllCommentActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("3", intent.getStringExtra("personal_id"));
    }
}
