/*
 * Drives the income-and-outgoing records screen through its app route, from a set-up
 * MGHomeActivity into InOutComeActivity, with a MockWebServer standing in for the backend. The
 * dispatcher logs each records request into pages. It serves one record on the first such request
 * and an empty list afterwards, so paging can be checked from the log. Each test gathers the
 * visible texts of the window and asserts on them. The second test also pages on and taps the
 * title bar's right text.
 */
package com.pb.book.find;

import static com.pb.book.ScreenSteps.nextStarted;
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
public class InOutComeTest {

    /**
     * JUnit makes a new test instance per test, so pages starts empty every time and the
     * first-request check in the dispatcher sees each test's own first request.
     */
    private final MockWebServer server = new MockWebServer();
    /** financial_type, type and last_time of each record request. */
    private final List<String> pages = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String body = request.getBody().readUtf8();
                String data = "{}";
                if (body.contains("financial_type=")) {
                    // Each capture falls back to the whole body if its pattern does not match,
                    // since String.replaceAll leaves unmatched input unchanged. For the body
                    // financial_type=4&type=new&last_time=0 the entry is "4 new 0". The type
                    // pattern needs the start of the body or an & before type=, so it skips the
                    // type= inside financial_type=.
                    pages.add(body.replaceAll(".*financial_type=(\\d*).*", "$1") + " " + body.replaceAll("(^|.*&)type=([a-z]*).*", "$2")
                            + " " + body.replaceAll(".*last_time=(\\d*).*", "$1"));
                    // Only the first logged request gets a record. Its add_time 700 is the value
                    // the paging assertion expects the next request to send as last_time.
                    data = pages.size() == 1 ? "{\"list\":[{\"title\":\"Reward from Ann\",\"text_num\":\"+20\",\"add_time\":700}]}"
                            : "{\"list\":[]}";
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

    /**
     * Gathers the text of every shown TextView depth-first, buttons included since they are
     * TextView subclasses. A subtree that is not shown is skipped whole.
     */
    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    @Test
    public void aRouteWithoutRightTextOrSchemaStillListsTheRecords() throws Exception {
        Activity home = Robolectric.buildActivity(MGHomeActivity.class).setup().get();
        // This route carries no righttext or schema, yet the records must still be listed.
        UrlRouter.openUrl(home, "landevan://in_out_come?title=Income&type=4");
        Intent intent = nextStarted(InOutComeActivity.class);
        InOutComeActivity records = Robolectric.buildActivity(InOutComeActivity.class, intent).setup().get();
        run();
        List<String> texts = new ArrayList<>();
        collect(records.getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.contains("Income") && texts.contains("Reward from Ann"));
    }

    @Test
    public void theRouteListsTheRecordsPagesOnFromTheLastTimeAndItsRightTextOpensItsLink() throws Exception {
        Activity home = Robolectric.buildActivity(MGHomeActivity.class).setup().get();
        UrlRouter.openUrl(home, "landevan://in_out_come?title=Income&righttext=Square&type=4&schema=landevan%3A%2F%2Fcomment_square");
        Intent intent;
        // Pops started intents until one targets InOutComeActivity, since home may start others
        // first. If the queue empties, intent is null and the test fails with a
        // NullPointerException.
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!InOutComeActivity.class.getName().equals(intent.getComponent().getClassName()));
        InOutComeActivity records = Robolectric.buildActivity(InOutComeActivity.class, intent).setup().get();
        run();
        List<String> texts = new ArrayList<>();
        collect(records.getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.contains("Income") && texts.contains("Reward from Ann") && texts.contains("+20"));

        // Asking for the next page must send type next and the last record's time, so the log is
        // expected to read "4 new 0" then "4 next 700".
        records.onLoadMore();
        run();
        assertEquals("[4 new 0, 4 next 700]", pages.toString());

        records.findViewById(R.id.common_title_bar_right_text_view).performClick();
        // Stops at a CommentSquareActivity intent or when none are left, so a null intent means
        // that screen was never started.
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && !CommentSquareActivity.class.getName().equals(intent.getComponent().getClassName()));
        assertTrue(intent != null);
    }
}
