/*
 * Checks the reading reward, account balance and financial record screens against a server from
 * ScreenSteps.serve, given a lambda that maps a request and its body to a JSON reply. Every
 * request is logged into bodies as its path plus body. The lambda has dedicated replies for a day
 * 3 claim and the consumption record path, and answers everything else with one user object
 * carrying balances and a single reading task. Tests open screens by routing a landevan URL from a
 * fresh home screen and building the activity from the intent nextStarted returns, then assert on
 * shown text and on logged request text.
 */
package com.pb.book.personalcenter;

import static com.pb.book.ScreenSteps.login;
import static com.pb.book.ScreenSteps.nextStarted;
import static com.pb.book.ScreenSteps.run;
import static com.pb.book.ScreenSteps.serve;
import static com.pb.book.ScreenSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MineMoneyTest {

    private MockWebServer server;
    /**
     * Appends and the clear below lock the list because the mock server handles requests on its
     * own threads, not the test thread.
     */
    private final List<String> bodies = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = serve((request, body) -> {
            synchronized (bodies) {
                bodies.add(request.getPath() + " " + body);
            }
            // The claim for day 3 is answered with money 0.3 and 3 read days; the dialog text
            // checked in the first test carries that 3.
            if (body.contains("day=3")) return "{\"money\":\"0.3\",\"ac_read_days\":\"3\"}";
            if (request.getPath().contains("/Usercenter/consumptionrecord")) return "{\"list\":[{\"id\":77,\"title\":\"Chapter 9\"}]}";
            // egold 300 and coupon 7 feed the account screen, total_money "1.20" feeds the reward
            // total, and the task list holds one day 3 task with status 1.
            return "{\"userid\":\"42\",\"egold\":300,\"coupon\":7,\"total_money\":\"1.20\",\"read_task\":{\"list\":["
                    + "{\"day\":3,\"status\":1,\"text\":\"Read 3 days\",\"money_text\":\"0.3\"}]}}";
        });
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Routes url from a new home screen, builds the activity started for type with its intent, and
     * runs once before returning it.
     */
    private static <T extends Activity> T open(String url, Class<T> type) throws InterruptedException {
        UrlRouter.openUrl(Robolectric.buildActivity(MGHomeActivity.class).setup().get(), url);
        T activity = Robolectric.buildActivity(type, nextStarted(type)).setup().get();
        run();
        return activity;
    }

    @Test
    public void aReadingTaskThatCanBeReceivedIsClaimedForItsDayAndItsRewardShown() throws Exception {
        ReadRewardActivity reward = open("landevan://read_award", ReadRewardActivity.class);
        assertEquals("1.20", ((TextView) reward.findViewById(R.id.tv_read_reward_total)).getText().toString());
        ViewGroup tasks = reward.findViewById(R.id.ll_read_tasks);
        // One row per task in read_task.list, which the default reply fills with a single task.
        assertEquals(1, tasks.getChildCount());

        Thread.sleep(600);
        // Clicking the only task must send a body with day=3, the day of that task.
        tasks.getChildAt(0).performClick();
        run();
        assertTrue(bodies.toString(), bodies.toString().contains("day=3"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ReadRewardDialog && dialog.isShowing());
        assertEquals("已累计阅读3天，再接再厉哦", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void theAccountShowsTheBalanceTheServerGives() throws Exception {
        login();
        MineAccountActivity account = Robolectric.buildActivity(MineAccountActivity.class).setup().get();
        run();
        assertEquals("300", ((TextView) account.findViewById(R.id.tv_mine_account_balance)).getText().toString());
        assertEquals("7", ((TextView) account.findViewById(R.id.tv_mine_account_coupon)).getText().toString());
    }

    @Test
    public void theFinancialRecordRouteOpensThePurchasesFilteredByItsKey() throws Exception {
        // page=purchasehistory selects the pager's third tab, index 2, and key k3 must be sent as
        // filter_key.
        MineAccountFinancialRecordActivity records = open("landevan://financial_record?page=purchasehistory&key=k3",
                MineAccountFinancialRecordActivity.class);
        assertEquals(2, records.getViewPager().getCurrentItem());
        assertTrue(bodies.toString(), bodies.toString().contains("filter_key=k3"));
        List<String> texts = texts(records.getWindow().getDecorView());
        // "Chapter 9" comes from the consumption record reply, so its presence shows that path was
        // requested and its list drawn.
        assertTrue(texts.toString(), texts.contains("Chapter 9"));
    }

    @Test
    public void aFinancialRecordRebuiltByTheSystemStillAsksForTheChosenAwards() throws Exception {
        UrlRouter.openUrl(Robolectric.buildActivity(MGHomeActivity.class).setup().get(), "landevan://financial_record?page=award&key=k2");
        ActivityController<MineAccountFinancialRecordActivity> records = Robolectric.buildActivity(
                MineAccountFinancialRecordActivity.class, nextStarted(MineAccountFinancialRecordActivity.class)).setup();
        run();
        // Clears the log so the assertion below sees only requests made after the rebuild.
        synchronized (bodies) {
            bodies.clear();
        }
        // Destroys and recreates the activity, as the system does after a configuration change.
        records.recreate();
        run();
        // The rebuilt screen must still send the key from the original route, here as sort_key=k2,
        // so the chosen tab's key has to survive recreation.
        assertTrue(bodies.toString(), bodies.toString().contains("sort_key=k2"));
    }
}
