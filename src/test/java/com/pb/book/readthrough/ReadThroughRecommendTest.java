/*
 * Checks that the read-through recommendation page, opened with a book id, lists a recommended
 * book, and that tapping it starts the detail screen for that book. The MockWebServer answers
 * requests naming book 12 with one guessLike group holding book 30, and answers all others with an
 * empty object. The test pumps the main looper until the reply is drawn, then finds the book by
 * its title text.
 */
package com.pb.book.readthrough;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pb.book.R;
import com.pb.book.common.AppConfig;
import com.pb.book.noveldetail.MGNovelDetailActivity;

import java.time.Duration;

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
public class ReadThroughRecommendTest {

    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Joins path and body so the book id matches whether it travels in the query or in
                // the form body.
                String params = request.getPath() + "&" + request.getBody().readUtf8();
                // Book 30's schema is a detail route, and the detail intent below must carry 30 as
                // its NOVEL_ID.
                String data = !params.contains("novel_id=12") ? "{}"
                        : "{\"is_done\":0,\"recommend\":[{\"type\":\"guessLike\",\"title\":\"Guess\",\"list\":"
                        + "[{\"novel_id\":\"30\",\"novel_name\":\"Other Book\",\"schema\":\"landevan://book_detail?id=30\"}]}]}";
                return new MockResponse().setBody("{\"errno\":0,\"errmsg\":\"\",\"data\":" + data + "}");
            }
        });
        server.start();
        // The root URL's trailing slash is removed before it becomes the app's host.
        AppConfig.host = server.url("").toString().replaceAll("/$", "");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Depth-first search for the first TextView, the root included, whose full text equals text;
     * returns null when none matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aRecommendedBookOpensItsDetail() throws Exception {
        // as the catalog's back cover opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MGReadThroughRecommendActivity.class).putExtra("NOVEL_ID", "12");
        MGReadThroughRecommendActivity page = Robolectric.buildActivity(MGReadThroughRecommendActivity.class, intent).setup().get();
        // Runs twenty rounds, each advancing the main looper by 100 ms (2 s of looper time in all)
        // and sleeping 20 ms of real time, so the reply from the server thread can be posted
        // between rounds.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        View book = find(page.getWindow().getDecorView(), "Other Book");
        assertNotNull(book);
        assertTrue(book.isShown());
        while (book.getId() != R.id.novel_1_view) book = (View) book.getParent();
        book.performClick();
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(MGNovelDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("30", detail.getStringExtra("NOVEL_ID"));
    }
}
