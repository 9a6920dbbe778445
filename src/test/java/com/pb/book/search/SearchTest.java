/*
 * Checks the search screen against a local MockWebServer. The dispatcher logs each request whose
 * path has words= as its type and last_id query parameters. It answers the first of those requests
 * with results and every later one with nextPage. setUp points AppConfig.host at the server.
 * search builds the activity, types a keyword and clicks the search button, and collect gathers
 * the text of the views on screen so the tests can read the result list.
 */
package com.pb.book.search;

import static com.pb.book.ScreenSteps.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pb.book.R;
import com.pb.book.common.AppConfig;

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

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private final MockWebServer server = new MockWebServer();
    /**
     * One "type last_id" entry per search request, in request order: the first test expects "new
     * 0" and then "next 8".
     */
    private final List<String> searches = new ArrayList<>();
    /**
     * Body of the first search reply; each test sets it before calling search.
     */
    private String results;
    /**
     * Volatile because the test thread writes it and MockWebServer reads it on its own thread. The
     * default is an empty list; a test can set "{}" to send a reply with no list key.
     */
    private volatile String nextPage = "{\"list\":[]}";

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String data = "{}";
                // Only search requests are logged and given list data; any other request gets "{}"
                // as its data.
                if (request.getPath().contains("words=")) {
                    searches.add(request.getRequestUrl().queryParameter("type") + " " + request.getRequestUrl().queryParameter("last_id"));
                    // The size is read after the add, so 1 means this is the first search of the
                    // test.
                    data = searches.size() == 1 ? results : nextPage;
                }
                return new MockResponse().setBody("{\"errno\":0,\"errmsg\":\"\",\"data\":" + data + "}");
            }
        });
        server.start();
        // server.url("") ends in "/", and the replace strips that final slash so the host has
        // none.
        AppConfig.host = server.url("").toString().replaceAll("/$", "");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private MGSearchActivity search(String keyword) throws InterruptedException {
        MGSearchActivity activity = Robolectric.buildActivity(MGSearchActivity.class).setup().get();
        run();
        ((EditText) activity.findViewById(R.id.search_activity_keyword_edit_text)).setText(keyword);
        activity.findViewById(R.id.search_activity_search_button).performClick();
        run();
        return activity;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden view is skipped with its whole subtree, so only text that is on screen is
        // collected.
        if (!view.isShown()) return;
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    @Test
    public void searchingListsTheFoundBooksAndTheNextPageGoesOnFromTheLastOne() throws Exception {
        results = "{\"list\":[{\"novel_id\":\"5\",\"novel_name\":\"Night Book\"},{\"novel_id\":\"8\",\"novel_name\":\"Day Book\"}]}";
        MGSearchActivity activity = search("book");
        List<String> texts = new ArrayList<>();
        collect(activity.findViewById(R.id.search_result_list_view), texts);
        assertTrue(texts.toString(), texts.contains("Night Book") && texts.contains("Day Book"));

        activity.onLoadMore();
        run();
        // The first search goes out as type new with last_id 0. The load-more request carries
        // last_id 8, the novel_id of "Day Book", which is the last book found.
        assertEquals("[new 0, next 8]", searches.toString());
    }

    @Test
    public void aNextPageWithoutAListKeepsTheFoundBooks() throws Exception {
        results = "{\"list\":[{\"novel_id\":\"5\",\"novel_name\":\"Night Book\"}]}";
        // "{}" has no list key; the test expects the one found book to stay listed and search_none
        // to stay hidden.
        nextPage = "{}";
        MGSearchActivity activity = search("book");
        activity.onLoadMore();
        run();
        List<String> texts = new ArrayList<>();
        collect(activity.findViewById(R.id.search_result_list_view), texts);
        assertTrue(texts.toString(), texts.contains("Night Book"));
        assertFalse(activity.findViewById(R.id.search_none).isShown());
    }

    @Test
    public void aSearchWithoutResultsShowsTheNoResultView() throws Exception {
        results = "{\"list\":[]}";
        MGSearchActivity activity = search("nothing");
        // An empty list in the first reply is expected to show search_none.
        assertTrue(activity.findViewById(R.id.search_none).isShown());
    }
}
