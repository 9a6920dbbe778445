/*
 * Checks the book detail screen against canned server replies under Robolectric. Each test sets
 * reply before calling openDetail. The dispatcher returns reply for any request whose path names
 * novel 12, and an empty data object for every other request. openDetail follows the book_detail
 * route from home, builds the screen from the resulting intent and waits for its load. The tests
 * then read the shown title, check the no-book view, or rebind a comment row by hand.
 */
package com.pb.book.noveldetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pb.book.MGHomeActivity;
import com.pb.book.R;
import com.pb.book.common.AppConfig;
import com.pb.book.common.UrlRouter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NovelDetailTest {

    private final MockWebServer server = new MockWebServer();
    /**
     * Written by each test before openDetail, and read on the server's thread when the detail
     * request arrives.
     */
    private String reply;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new okhttp3.mockwebserver.Dispatcher() {
            @Override
            public MockResponse dispatch(okhttp3.mockwebserver.RecordedRequest request) {
                // getPath includes the query string, so the detail request is recognised by its
                // novel_id=12 query parameter.
                boolean detail = request.getPath().contains("novel_id=12");
                return new MockResponse().setBody(detail ? reply : "{\"errno\":0,\"errmsg\":\"\",\"data\":{}}");
            }
        });
        server.start();
        AppConfig.host = server.url("").toString().replaceAll("/$", "");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Opens the book's detail route from home as a link would, and lets its request come back. */
    private MGNovelDetailActivity openDetail() throws InterruptedException {
        Activity home = Robolectric.buildActivity(MGHomeActivity.class).setup().get();
        UrlRouter.openUrl(home, "landevan://book_detail?id=12");
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!MGNovelDetailActivity.class.getName().equals(intent.getComponent().getClassName()));
        MGNovelDetailActivity detail = Robolectric.buildActivity(MGNovelDetailActivity.class, intent).setup().get();
        // Each of the twenty rounds advances the main looper by 100 ms of fake time, 2 s in all,
        // and sleeps 20 ms of real time, at least 400 ms in all. The real time lets the answer
        // from the server's thread arrive, and idling the looper runs the callbacks posted to the
        // main thread.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return detail;
    }

    /**
     * The same walk as in the other screens' tests: only shown TextViews are collected, and hidden
     * subtrees are skipped.
     */
    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    @Test
    public void theDetailShowsTheBookOfTheReply() throws Exception {
        reply = "{\"errno\":0,\"errmsg\":\"\",\"data\":{\"novel_id\":\"12\",\"novel_name\":\"Night Book\",\"author_name\":\"Ann\"}}";
        MGNovelDetailActivity detail = openDetail();
        List<String> texts = new ArrayList<>();
        collect(detail.getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.contains("Night Book"));
    }

    @Test
    public void anUnavailableBookShowsTheNoBookView() throws Exception {
        // An error reply with null data must bring up the ll_book_no view instead of a book.
        reply = "{\"errno\":20001,\"errmsg\":\"gone\",\"data\":null}";
        MGNovelDetailActivity detail = openDetail();
        assertTrue(detail.findViewById(R.id.ll_book_no).isShown());
    }

    @Test
    public void aCommentRowHandedOnToACommentWithoutRepliesHidesTheAuthorsReplyOfTheOneBefore() throws Exception {
        // The first hot comment carries an author reply (is_author 1), while the second has no
        // replys at all.
        reply = "{\"errno\":0,\"errmsg\":\"\",\"data\":{\"novel_id\":\"12\",\"novel_name\":\"Night Book\",\"hot_comments\":["
                + "{\"id\":\"7\",\"content\":\"First\",\"replys\":[{\"id\":\"8\",\"content\":\"Thanks\",\"is_author\":1}]},"
                + "{\"id\":\"9\",\"content\":\"Second\"}]}}";
        MGNovelDetailActivity detail = openDetail();
        ListView list = detail.findViewById(R.id.novel_detail_list_view);
        View row = null;
        int second = -1;
        // Every row is built fresh with no convertView, and rows lacking the comment text view are
        // passed over. If no row reads "First", row stays null and the first assertion throws
        // NullPointerException.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View view = list.getAdapter().getView(i, null, list);
            TextView text = view == null ? null : view.findViewById(R.id.comments_item_comments_text_view);
            if (text != null && text.getText().toString().equals("First")) row = view;
            if (text != null && text.getText().toString().equals("Second")) second = i;
        }
        // The first comment's row shows its author-reply block.
        assertEquals(View.VISIBLE, row.findViewById(R.id.book_detail_comment_item).getVisibility());
        list.getAdapter().getView(second, row, list); // the list hands the first comment's row on to the second
        // Rebinding the row to the position of "Second" must hide the block, not leave First's
        // reply showing.
        assertEquals(View.GONE, row.findViewById(R.id.book_detail_comment_item).getVisibility());
    }
}
