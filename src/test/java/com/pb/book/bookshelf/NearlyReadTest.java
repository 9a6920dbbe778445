/*
 * Drives the recently-read screen from end to end against a mock HTTP server. The home activity
 * routes the open_nearly_read URL, and the history activity is built from the intent that routing
 * started. Its list is checked row by row, then a tap on a row is followed to the reader. Every
 * request gets the same one-book history reply, so the test does not depend on which endpoint the
 * screen calls.
 */
package com.pb.book.bookshelf;

import static com.pb.book.ScreenSteps.run;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.pb.book.MGHomeActivity;
import com.pb.book.R;
import com.pb.book.common.AppConfig;
import com.pb.book.common.UrlRouter;
import com.pb.book.reader.MGReaderActivity;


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
public class NearlyReadTest {

    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The reply's link carries id=12 and order_num=3. The final assertions expect the
                // reader intent to hold NOVEL_ID as the string "12" and the chapter order as the
                // int 3, so the two values arrive as different types.
                return new MockResponse().setBody("{\"errno\":0,\"errmsg\":\"\",\"data\":[{\"novel_id\":12,\"novel_name\":\"Night Book\","
                        + "\"title\":\"Chapter 3\",\"link\":\"landevan://open_reader?id=12&order_num=3\"}]}");
            }
        });
        server.start();
        // Strips one trailing slash from the mock server's root URL before storing it as the app's
        // host.
        AppConfig.host = server.url("").toString().replaceAll("/$", "");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Drains started activities in order until one of the given class appears, skipping any others
     * the app launched first. If the queue empties first, getNextStartedActivity returns null and
     * the loop ends in a NullPointerException.
     */
    private static Intent next(Class<?> type) {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!type.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }

    @Test
    public void theHistoryListsTheReadBooksAndARowReadsOnAtItsChapter() throws Exception {
        MGHomeActivity home = Robolectric.buildActivity(MGHomeActivity.class).setup().get();
        UrlRouter.openUrl(home, "landevan://open_nearly_read");
        NearlyReadActivity history = Robolectric.buildActivity(NearlyReadActivity.class, next(NearlyReadActivity.class)).setup().get();
        run();
        ListView list = history.findViewById(R.id.lv_nearly_read);
        assertEquals(1, list.getChildCount());
        assertEquals("Night Book", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("Chapter 3", ((TextView) list.getChildAt(0).findViewById(R.id.tv_chapter)).getText().toString());
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent reader = shadowOf(history).getNextStartedActivity();
        assertEquals(MGReaderActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("12", reader.getStringExtra("NOVEL_ID"));
        assertEquals(3, reader.getIntExtra(MGReaderActivity.CHAPTER_ORDER_KEY, -1));
    }
}
