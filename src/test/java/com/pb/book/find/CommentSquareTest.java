/*
 * Robolectric tests of the comment square and the reply reminders against a MockWebServer. A
 * request whose body has "last_add_time=" is a list request and gets reply, and every other
 * request gets other. Bodies with "reddot_id=" also record the id in cleared. shownTexts runs
 * pending work and then collects the visible texts under R.id.listview. A red-dot config has to be
 * fetched through the reddot route before a square can show its reply count.
 */
package com.pb.book.find;

import static com.pb.book.ScreenSteps.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
public class CommentSquareTest {

    private final MockWebServer server = new MockWebServer();
    /**
     * Data of the list reply, set by each test before the screen opens.
     */
    private String reply;
    /** Reply to the other requests (configs). */
    private String other = "{}";
    /**
     * Red-dot ids whose clear request reached the server, in order.
     */
    private final List<String> cleared = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String body = request.getBody().readUtf8();
                // Keeps the lowercase letters and underscores after "reddot_id=", such as
                // "comment_square".
                if (body.contains("reddot_id=")) cleared.add(body.replaceAll(".*reddot_id=([a-z_]*).*", "$1"));
                boolean list = body.contains("last_add_time=");
                return new MockResponse().setBody("{\"errno\":0,\"errmsg\":\"\",\"data\":" + (list ? reply : other) + "}");
            }
        });
        server.start();
        AppConfig.host = server.url("").toString().replaceAll("/$", "");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static List<String> shownTexts(Activity activity) throws InterruptedException {
        run();
        List<String> texts = new ArrayList<>();
        collect(activity.findViewById(R.id.listview), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    @Test
    public void theSquareRouteListsTheCommentsOfItsTwoKindsOnly() throws Exception {
        // Three comments with tmpl_type 1, 2 and 5. Only the first two kinds are to be shown.
        reply = "{\"list\":[{\"id\":1,\"tmpl_type\":1,\"user_name\":\"Ann\",\"content\":\"Loved it\",\"novel_name\":\"Night Book\"},"
                + "{\"id\":2,\"tmpl_type\":2,\"user_name\":\"Bob\",\"content\":\"Too long\"},"
                + "{\"id\":3,\"tmpl_type\":5,\"user_name\":\"Cy\",\"content\":\"Other kind\"}]}";
        Activity home = Robolectric.buildActivity(MGHomeActivity.class).setup().get();
        UrlRouter.openUrl(home, "landevan://comment_square");
        Intent intent;
        // Skips started intents until the square, which is then built from that intent.
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!CommentSquareActivity.class.getName().equals(intent.getComponent().getClassName()));
        List<String> texts = shownTexts(Robolectric.buildActivity(CommentSquareActivity.class, intent).setup().get());
        assertTrue(texts.toString(), texts.contains("Loved it") && texts.contains("Night Book") && texts.contains("Too long"));
        assertFalse(texts.toString(), texts.contains("Other kind"));
    }

    @Test
    public void theSquareShowsTheNewRepliesOfARedDotPushAndTheyOpenTheReminders() throws Exception {
        // A red dot for comment_square with show_num 3, which the reddot route fetches as config.
        other = "{\"reddots\":[{\"id\":\"comment_square\",\"show_num\":3,\"timestamp\":100}]}";
        reply = "{\"find_id\":\"comment_square\",\"list\":[{\"id\":1,\"tmpl_type\":1,\"content\":\"Loved it\"}]}";
        UrlRouter.openUrl(Robolectric.buildActivity(MGHomeActivity.class).setup().get(), "landevan://reddot");
        run();
        CommentSquareActivity square = Robolectric.buildActivity(CommentSquareActivity.class).setup().get();
        List<String> texts = shownTexts(square);
        // The label is the reply count built from show_num 3.
        assertTrue(texts.toString(), texts.contains("3条新回复"));

        // The tap must start the reminders, send one clear request for comment_square, and hide
        // the count label.
        square.findViewById(R.id.ll_reply_remind).performClick();
        assertEquals(ReplyRemindActivity.class.getName(), shadowOf(square).getNextStartedActivity().getComponent().getClassName());
        texts = shownTexts(square);
        assertEquals("[comment_square]", cleared.toString());
        assertFalse(texts.toString(), texts.contains("3条新回复"));
    }

    @Test
    public void theReplyRemindersListTheReplies() throws Exception {
        // One reply, which the reminders screen must list with its user name and content.
        reply = "{\"list\":[{\"user_name\":\"Bob\",\"content\":\"You are right\",\"add_time\":1000}]}";
        List<String> texts = shownTexts(Robolectric.buildActivity(ReplyRemindActivity.class).setup().get());
        assertTrue(texts.toString(), texts.contains("Bob") && texts.contains("You are right"));
    }
}
