/*
 * Tests MGNovelCatalogActivity, built directly with NOVEL_ID 12 rather than through a route. The
 * dispatcher answers type=new with two chapters of order 1 and 2 and novel_id=12 with the book's
 * details. While down is set, it answers every request with status 500. Tapping a chapter must
 * open the reader at that chapter, and tapping the back cover row must open the read-through
 * recommendation. A second open while the server is down must still list the chapters the first
 * open received.
 */
package com.pb.book.novelcatalog;

import static com.pb.book.ScreenSteps.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pb.book.common.AppConfig;
import com.pb.book.reader.MGReaderActivity;
import com.pb.book.readthrough.MGReadThroughRecommendActivity;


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
public class NovelCatalogTest {

    private final MockWebServer server = new MockWebServer();
    /**
     * Written on the test thread and read on the server's dispatch thread.
     */
    private volatile boolean down;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Joins the path, which includes its query, with the body, so the contains checks
                // below match a parameter sent either way. The body is read even while down is
                // set.
                String params = request.getPath() + "&" + request.getBody().readUtf8();
                if (down) return new MockResponse().setResponseCode(500);
                String data = "{}";
                // This is checked before novel_id=12, so a request carrying both gets the chapter
                // list.
                if (params.contains("type=new")) {
                    data = "[{\"order_num\":1,\"title\":\"One\"},{\"order_num\":2,\"title\":\"Two\"}]";
                } else if (params.contains("novel_id=12")) {
                    data = "{\"novel_id\":\"12\",\"novel_name\":\"Night Book\",\"paragraph_num\":2}";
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
     * Returns the first TextView whose text matches exactly in depth-first order, shown or not, or
     * null; callers check visibility themselves.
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

    private MGNovelCatalogActivity open() throws InterruptedException {
        Intent intent = new Intent().putExtra("NOVEL_ID", "12");
        MGNovelCatalogActivity catalog = Robolectric.buildActivity(MGNovelCatalogActivity.class, intent).setup().get();
        run();
        return catalog;
    }

    /** Opens the book's chapter list, lets the server answer and taps the row with that title. */
    private Intent tap(String title) throws InterruptedException {
        MGNovelCatalogActivity catalog = open();
        View row = find(catalog.getWindow().getDecorView(), title);
        // The tap goes to the title's parent view, the row, rather than to the text view itself.
        assertTrue(title + " not listed", row != null && row.isShown());
        ((View) row.getParent()).performClick();
        // Only the catalog's own next started intent is returned, and it is null if the tap
        // started nothing.
        return shadowOf(catalog).getNextStartedActivity();
    }

    @Test
    public void aTappedChapterOpensTheReaderAtIt() throws Exception {
        Intent reader = tap("Two");
        assertEquals(MGReaderActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("12", reader.getStringExtra("NOVEL_ID"));
        // Chapter Two has order_num 2, and the -1 default would show up if the extra were missing.
        assertEquals(2, reader.getIntExtra(MGReaderActivity.CHAPTER_ORDER_KEY, -1));
    }

    @Test
    public void theBackCoverOpensTheReadThroughRecommendation() throws Exception {
        Intent next = tap("封底");
        assertEquals(MGReadThroughRecommendActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("12", next.getStringExtra("NOVEL_ID"));
    }

    @Test
    public void withoutTheServerTheLastChapterListIsShown() throws Exception {
        // The first open runs against a working server. Only afterwards does the dispatcher start
        // failing, so the second open must show "Two" without any reply.
        open();
        down = true;
        View row = find(open().getWindow().getDecorView(), "Two");
        assertTrue(row != null && row.isShown());
    }
}
