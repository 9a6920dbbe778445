/*
 * Checks the share income, ranking and invite-record screens, each opened through the app's route
 * URL from a home activity, against a server from ScreenSteps.serve. The handler records every
 * request body and picks a reply by what the body contains, so each screen's request gets the data
 * it needs. Tests build each started activity from its intent, call run, then read the views or
 * the recorded bodies.
 */
package com.pb.book.personalcenter;

import static com.pb.book.ScreenSteps.nextStarted;
import static com.pb.book.ScreenSteps.run;
import static com.pb.book.ScreenSteps.serve;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pb.book.MGHomeActivity;
import com.pb.book.R;
import com.pb.book.common.UrlRouter;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * One shared book; the income reply carries five copies, so the book list has more entries
     * than it first shows.
     */
    private static final String BOOK = "{\"novel_name\":\"Book\",\"income\":1.5}";

    private MockWebServer server;
    private final List<String> bodies = new ArrayList<>();
    private Activity home;

    @Before
    public void setUp() throws Exception {
        server = serve((request, body) -> {
            // Handler calls come from the server's threads, so each add is made under the list's
            // lock.
            synchronized (bodies) {
                bodies.add(body);
            }
            // A body with history_access_time gets the income summary: a total of 12.5, the area
            // the ranking screen later shows, and five books.
            if (body.contains("history_access_time=")) return "{\"share_coupon\":\"12.5\",\"area\":\"Hangzhou\",\"share_novel_info\":["
                    + BOOK + "," + BOOK + "," + BOOK + "," + BOOK + "," + BOOK + "]}";
            // type=2 gets the weekly ranking with one row; last_id=0, the first invite page, gets
            // two records whose last id is 32; any other body gets an empty object.
            if (body.contains("type=2")) return "{\"title\":\"Week\",\"top_list\":[{\"rank\":\"1\",\"user_name\":\"Ann\"}]}";
            if (body.contains("last_id=0")) return "{\"list\":[{\"id\":\"31\",\"user_name\":\"Bo\"},{\"id\":\"32\",\"user_name\":\"Cy\"}]}";
            return "{}";
        });
        home = Robolectric.buildActivity(MGHomeActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Counts direct children whose isShown is true, which needs the child and all its ancestors to
     * be visible.
     */
    private static int shown(ViewGroup group) {
        int count = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i).isShown()) count++;
        }
        return count;
    }

    @Test
    public void theIncomeShowsThreeBooksUntilMoreAndTheRankingOpensTheWeekOfTheArea() throws Exception {
        UrlRouter.openUrl(home, "landevan://share_in_come");
        ShareIncomeActivity income = Robolectric.buildActivity(ShareIncomeActivity.class, nextStarted(ShareIncomeActivity.class)).setup().get();
        run();
        assertEquals("12.5", ((TextView) income.findViewById(R.id.tv_share_income)).getText().toString());
        ViewGroup books = income.findViewById(R.id.ll_share_book);
        // Of the five books served, four children show at first; clicking child 5 raises the count
        // to five.
        assertEquals(4, shown(books));
        books.getChildAt(5).performClick();
        assertEquals(5, shown(books));

        income.findViewById(R.id.ll_ranking).performClick();
        ShareRankActivity rank = Robolectric.buildActivity(ShareRankActivity.class, shadowOf(income).getNextStartedActivity()).setup().get();
        run();
        // The area comes from the income reply, while the title and the single row come from the
        // type=2 reply.
        assertEquals("Hangzhou", ((TextView) rank.findViewById(R.id.tv_rank_area)).getText().toString());
        assertEquals("Week", ((TextView) rank.findViewById(R.id.common_title_bar_title_text_view)).getText().toString());
        assertEquals(1, ((ListView) rank.findViewById(R.id.lv_rank)).getAdapter().getCount());
    }

    @Test
    public void theInviteRecordPagesOnFromTheLastInvite() throws Exception {
        UrlRouter.openUrl(home, "landevan://share_invite");
        ShareInviteActivity invite = Robolectric.buildActivity(ShareInviteActivity.class, nextStarted(ShareInviteActivity.class)).setup().get();
        run();
        assertEquals(2, invite.getList().size());

        // The next page must start from the last record served, id 32, with type=next instead of
        // last_id=0.
        invite.onLoadMore();
        run();
        String next = bodies.get(bodies.size() - 1);
        assertTrue(next, next.contains("last_id=32") && next.contains("type=next"));
    }
}
