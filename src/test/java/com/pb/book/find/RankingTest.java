/*
 * Tests the ranking screens. The open_ranking route lists boards in RankingMainActivity, and a
 * board, or the open_sell_update route, opens SellUpdateActivity with a week or month list in a
 * ViewPager. The mock dispatcher answers the /top request with one board named sell holding two
 * novels. It answers any request whose body names sell with one novel titled after the period
 * chosen by type 1 or 2. The start helper routes from a set-up home activity, builds the target
 * from the matching intent and calls run() before the test reads views.
 */
package com.pb.book.find;

import static com.pb.book.ScreenSteps.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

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
public class RankingTest {

    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The body is read for every request, but the /top check comes first, so a /top
                // request never gets a period list.
                String body = request.getBody().readUtf8();
                String data = "{}";
                if (request.getRequestUrl().encodedPath().equals("/top")) {
                    data = "[{\"name\":\"sell\",\"show_name\":\"Best sellers\",\"novels\":[{\"novel_name\":\"First\"},"
                            + "{\"novel_name\":\"Second\"}]}]";
                } else if (body.contains("name=sell")) {
                    // type=1 gives week and type=2 gives month. Neither gives "?", which no
                    // assertion accepts.
                    String period = body.contains("type=1") ? "week" : body.contains("type=2") ? "month" : "?";
                    data = "{\"list\":[{\"novel_name\":\"Hit of the " + period + "\"}]}";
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
     * Unlike the library helper, this does no looper pumping; callers read texts only after run().
     */
    private static List<String> shownTexts(View view) {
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
     * Drains started intents until one targets the given type, failing with a NullPointerException
     * if none does, then builds that activity from the intent.
     */
    private static <T extends Activity> T start(Class<T> type, String url) throws InterruptedException {
        Activity home = Robolectric.buildActivity(MGHomeActivity.class).setup().get();
        UrlRouter.openUrl(home, url);
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!type.getName().equals(intent.getComponent().getClassName()));
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        run();
        return activity;
    }

    @Test
    public void theRankingRouteListsTheBoardsAndABoardOpensItsWeekList() throws Exception {
        RankingMainActivity ranking = start(RankingMainActivity.class, "landevan://open_ranking");
        ListView boards = ranking.findViewById(R.id.lv_rank);
        List<String> texts = shownTexts(boards);
        assertTrue(texts.toString(), texts.contains("First") && texts.contains("Second"));

        // Skipping the header views makes the clicked child the first board row. The next started
        // intent is taken as the board screen without checking its class.
        boards.getChildAt(boards.getHeaderViewsCount()).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SellUpdateActivity board = Robolectric.buildActivity(SellUpdateActivity.class, intent).setup().get();
        run();
        // The title is expected to come from the board's show_name.
        assertEquals("Best sellers", ((TextView) board.findViewById(R.id.common_title_bar_title_text_view)).getText().toString());
        texts = shownTexts(board.findViewById(R.id.view_pager));
        // Only the pager's texts are read. A board opened from the list is expected to show the
        // week list, so its request must carry type=1.
        assertTrue(texts.toString(), texts.contains("Hit of the week"));
    }

    @Test
    public void theSellUpdateRouteOfTypeTwoShowsTheMonthList() throws Exception {
        SellUpdateActivity board = start(SellUpdateActivity.class, "landevan://open_sell_update?name=sell&show_name=Best&type=2");
        ViewPager pages = board.findViewById(R.id.view_pager);
        // type=2 in the route is expected to select the pager's second page, index 1.
        assertEquals(1, pages.getCurrentItem());
        // The first shownTexts call only builds the failure message.
        assertTrue(shownTexts(pages).toString(), shownTexts(pages).contains("Hit of the month"));
    }
}
