/*
 * Covers the book library screen reached through the open_library route, where MGLibraryActivity
 * hosts a LibraryFragment that loads filter groups and a book list from a MockWebServer. The
 * dispatcher answers the filter request for tag 9 with a channel group, a nested tag group and a
 * sort group. It logs every book request and returns a book named after its sort on page 1 and
 * nothing on later pages. The test checks the first page, pages on, picks the Newest sort and then
 * reads the whole request log. Between steps, shownTexts lets replies handled on other threads
 * reach the main looper before views are read.
 */
package com.pb.book.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pb.book.MGHomeActivity;
import com.pb.book.R;
import com.pb.book.common.AppConfig;
import com.pb.book.common.UrlRouter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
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
public class LibraryTest {

    private final MockWebServer server = new MockWebServer();
    /** tag_id, channel, tag, sort, pn and last_pn of each book request. */
    private final List<String> bookRequests = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Parameters come from the request URL's query, not from a body.
                HttpUrl url = request.getRequestUrl();
                String data = "{}";
                if (url.encodedPath().equals("/classification/filter") && "9".equals(url.queryParameter("tag_id"))) {
                    // Channel value 1 nests tag value 90 through tag_info. Those ids, along with
                    // the sort ids hot and new, are what the book requests are expected to send.
                    data = "[{\"key\":\"s_channel\",\"name\":\"Channel\",\"values\":[{\"id\":\"1\",\"name\":\"All\",\"tag_info\":"
                            + "{\"key\":\"s_tag\",\"name\":\"Tag\",\"values\":[{\"id\":\"90\",\"name\":\"Any\"}]}}]},"
                            + "{\"key\":\"sort\",\"name\":\"Sort\",\"values\":[{\"id\":\"hot\",\"name\":\"Hottest\"},{\"id\":\"new\",\"name\":\"Newest\"}]}]";
                } else if (url.encodedPath().equals("/v2/classification/books")) {
                    // queryParameter gives null for an absent parameter, which would appear as
                    // "null" in the log entry.
                    bookRequests.add(url.queryParameter("tag_id") + " " + url.queryParameter("s_channel") + " " + url.queryParameter("s_tag")
                            + " " + url.queryParameter("sort") + " " + url.queryParameter("pn") + " " + url.queryParameter("last_pn"));
                    // Only page 1 gets a book, and its title carries the sort, so "Book of the
                    // hot" and "Book of the new" tell which sort was loaded.
                    data = "1".equals(url.queryParameter("pn")) ? "{\"books\":[{\"novel_id\":\"5\",\"novel_name\":\"Book of the "
                            + url.queryParameter("sort") + "\"}]}" : "{\"books\":[]}";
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
     * Each of twenty rounds advances the paused main looper by 100 ms of virtual time and sleeps
     * 20 ms of real time, about 2 s virtual and 0.4 s real in all. This lets replies handled on
     * other threads get posted and then run before the texts are collected.
     */
    private static List<String> shownTexts(View view) throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /**
     * Unlike collect, this ignores visibility. It returns the first TextView whose text matches
     * exactly in depth-first order, or null.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void theLibraryRouteListsTheTagsBooksPagesOnAndAFilterReloadsThem() throws Exception {
        Activity home = Robolectric.buildActivity(MGHomeActivity.class).setup().get();
        UrlRouter.openUrl(home, "landevan://open_library?tag_name=Fantasy&tag_id=9");
        Intent intent;
        // Drains started intents until the library's appears; a null intent here fails the test.
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!MGLibraryActivity.class.getName().equals(intent.getComponent().getClassName()));
        MGLibraryActivity library = Robolectric.buildActivity(MGLibraryActivity.class, intent).setup().get();
        View root = library.getWindow().getDecorView();
        List<String> texts = shownTexts(root);
        // "Newest" being shown means the sort group from the filter reply was rendered.
        assertTrue(texts.toString(), texts.contains("Fantasy") && texts.contains("Book of the hot") && texts.contains("Newest"));

        ((LibraryFragment) library.getSupportFragmentManager().findFragmentById(R.id.fl_content)).onLoadMore();
        // The returned texts are unused; the call only pumps the looper so the page-2 request
        // completes.
        shownTexts(root);
        // If no Newest label is found, withText gives null and the test fails with a
        // NullPointerException.
        withText(library.findViewById(R.id.filter_view_big), "Newest").performClick();
        // Only the book list is read, so filter labels cannot satisfy the assertion.
        texts = shownTexts(library.findViewById(R.id.lv_book_classification));
        assertTrue(texts.toString(), texts.contains("Book of the new") && !texts.contains("Book of the hot"));
        // Three requests in order: page 1 with sort hot and last_pn 0, then page 2 with last_pn 1,
        // then page 1 again with sort new and last_pn back to 0 after the filter change.
        assertEquals("[9 1 90 hot 1 0, 9 1 90 hot 2 1, 9 1 90 new 1 0]", bookRequests.toString());
    }
}
