package com.pb.book.active;

import static com.pb.book.ScreenSteps.login;
import static com.pb.book.ScreenSteps.nextStarted;
import static com.pb.book.ScreenSteps.run;
import static com.pb.book.ScreenSteps.serve;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.pb.book.MGHomeActivity;
import com.pb.book.R;
import com.pb.book.active.bean.ReadRecord;
import com.pb.book.active.bean.ReaderRedPacketObject;
import com.pb.book.common.AppConfig;
import com.pb.book.common.UrlRouter;
import com.pb.book.noveldetail.MGNovelDetailActivity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActiveTest {

    private MockWebServer server;
    /**
     * Each entry is the request path, a space, then the body, in arrival order.
     */
    private final List<String> bodies = new ArrayList<>();
    private Activity home;

    @Before
    public void setUp() throws Exception {
        server = serve((request, body) -> {
            synchronized (bodies) {
                bodies.add(request.getPath() + " " + body);
            }
            // The claim request is matched first, so it gets the claimed reply and not the default
            // plan.
            if (body.contains("getmyreadingaward=1")) return "{\"toast\":\"Got 50 beans\",\"myreading\":30,\"btn\":{\"status\":0,\"text\":\"Claimed\"}}";
            // The red package address used below has a path starting with "/bag".
            if (request.getPath().startsWith("/bag")) return "{\"money\":\"1.88\",\"is_jump\":1,\"link\":\"landevan://book_detail?id=12\"}";
            // Any body with packet_id= gets the cash packet sums.
            if (body.contains("packet_id=")) return "{\"money\":\"0.50\",\"double_money\":\"1.00\",\"share_status\":1}";
            // Every other request gets the read plan: 30 read, a "Claim" button and one
            // recommended book.
            return "{\"userid\":\"42\",\"myreading\":30,\"btn\":{\"status\":1,\"text\":\"Claim\"},"
                    + "\"rec_book\":[{\"novel_id\":12,\"novel_name\":\"Night Book\",\"schema\":\"landevan://book_detail?id=12\"}]}";
        });
        login();
        home = Robolectric.buildActivity(MGHomeActivity.class).setup().get();
        run();
        synchronized (bodies) {
            // Home's own requests are cleared, so lastBody only reports what each test sent.
            bodies.clear();
        }
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Throws an index error when nothing was recorded, which also fails the calling test.
     */
    private String lastBody() {
        synchronized (bodies) {
            return bodies.get(bodies.size() - 1);
        }
    }

    @Test
    public void theReadPlanShowsTheReadersTimeAndClaimsTheAward() throws Exception {
        UrlRouter.openUrl(home, "landevan://open_read_plan");
        ReadPlanActivity plan = Robolectric.buildActivity(ReadPlanActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        run();
        assertEquals("30", ((TextView) plan.findViewById(R.id.tv_time)).getText().toString());
        TextView claim = plan.findViewById(R.id.tv_confirm);
        assertEquals("Claim", claim.getText().toString());

        Thread.sleep(600);
        // The click sends the claim request; the toast and the new button text both come from its
        // reply.
        claim.performClick();
        run();
        assertEquals("Got 50 beans", ShadowToast.getTextOfLatestToast());
        assertEquals("Claimed", claim.getText().toString());
    }

    @Test
    public void aRedPackageIsClaimedAtItsAddressAndItsButtonFollowsTheLink() throws Exception {
        // The package's own address goes URL-encoded into request_url and points at the test
        // server's /bag?id=5.
        UrlRouter.openUrl(home, "landevan://open_red_package?request_url=" + java.net.URLEncoder.encode(AppConfig.host + "/bag?id=5", "UTF-8"));
        RedPackageActivity bag = Robolectric.buildActivity(RedPackageActivity.class, nextStarted(RedPackageActivity.class)).setup().get();
        run();
        // The recorded path shows that the screen fetched exactly that address.
        assertTrue(lastBody(), lastBody().startsWith("/bag?id=5"));
        assertEquals("1.88", ((TextView) bag.findViewById(R.id.tv_money)).getText().toString());

        // The button follows the reply's link: it finishes the screen and opens book 12.
        bag.findViewById(R.id.tv_btn).performClick();
        assertTrue(bag.isFinishing());
        assertEquals("12", nextStarted(MGNovelDetailActivity.class).getStringExtra("NOVEL_ID"));
    }

    @Test
    public void aCashPacketIsOpenedAndItsDoubledSumShown() throws Exception {
        // The request comes from the route itself; run lets its reply arrive before the started
        // screen is looked for.
        UrlRouter.openUrl(home, "landevan://get_cash_packet?packet_id=p7&pieces_id=3");
        run();
        assertTrue(lastBody(), lastBody().contains("packet_id=p7") && lastBody().contains("pieces_id=3"));
        GetCashPacketDialogActivity packet = Robolectric.buildActivity(GetCashPacketDialogActivity.class,
                nextStarted(GetCashPacketDialogActivity.class)).setup().get();
        assertEquals("0.50", ((TextView) packet.findViewById(R.id.tv_money)).getText().toString());
        TextView doubled = packet.findViewById(R.id.tv_double_money);
        assertEquals("1.00", doubled.getText().toString());
        // With share_status 1 in the reply, the doubled sum is visible.
        assertTrue(doubled.isShown());
    }

    @Test
    public void aPopupOnTopOfTheStackAnswersWhetherPopupsShowWithoutAskingItself() {
        // Built directly with an empty packet object, with no route and no server reply involved.
        GetCashPacketDialogActivity packet = Robolectric.buildActivity(GetCashPacketDialogActivity.class,
                new Intent().putExtra("data", new ReaderRedPacketObject())).setup().get();
        assertTrue(packet.shouldShowPopup());
    }

    /**
     * The record ends now and starts the given number of minutes earlier: 5 gives a span of 300000
     * ms.
     */
    private static ReadRecord record(long minutes) {
        ReadRecord record = new ReadRecord();
        record.startTime = System.currentTimeMillis() - minutes * 60000;
        record.endTime = System.currentTimeMillis();
        record.bookId = "12";
        record.segment = 3;
        return record;
    }

    @Test
    public void readingTimeIsSentOnceItPassesTheConfiguredTimeAndThenCleared() throws Exception {
        // Five minutes are not enough to send anything, and the total is kept, within 1000 ms, to
        // allow for time passing between the clock reads.
        ReadPlanManager.recordRead(record(5));
        run();
        assertEquals(0, bodies.size());
        assertEquals(5 * 60000, ReadPlanManager.getTotalReadTime(), 1000);

        // Six more minutes bring the total to about eleven, which passes the configured time: a
        // report with sent= goes out and the total resets to 0.
        ReadPlanManager.recordRead(record(6));
        run();
        String sent = lastBody();
        assertTrue(sent, sent.contains("sent="));
        assertEquals(0, ReadPlanManager.getTotalReadTime());
    }
}
