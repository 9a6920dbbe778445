package com.pb.book.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pb.book.MGHomeActivity;
import com.pb.book.R;
import com.pb.book.account.AccountManager;
import com.pb.book.common.AppConfig;
import com.pb.book.common.UrlRouter;
import com.pb.book.personalcenter.bean.LoginResult;

import java.time.Duration;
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
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MineMoneyTest {

    private final MockWebServer server = new MockWebServer();
    private final List<String> bodies = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String body = request.getBody().readUtf8();
                String data = "{}";
                if (body.contains("day=3")) {
                    data = "{\"money\":\"0.3\",\"ac_read_days\":\"3\"}";
                } else if (request.getPath().contains("/Usercenter/consumptionrecord")) {
                    body = request.getPath();
                    data = "{\"list\":[{\"id\":77,\"title\":\"Chapter 9\",\"novel_name\":\"Night Book\"}]}";
                } else if (body.contains("token=")) {
                    data = "{\"userid\":\"42\",\"egold\":300,\"coupon\":7,\"total_money\":\"1.20\",\"ac_read_days\":\"2\",\"read_task\":{\"title\":\"Tasks\",\"list\":["
                            + "{\"day\":3,\"status\":1,\"text\":\"Read 3 days\",\"money_text\":\"0.3\"}]}}";
                }
                synchronized (bodies) {
                    bodies.add(body);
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

    private static void run() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static <T extends Activity> T open(String url, Class<T> type) throws InterruptedException {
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
    public void aReadingTaskThatCanBeReceivedIsClaimedForItsDayAndItsRewardShown() throws Exception {
        ReadRewardActivity reward = open("landevan://read_award", ReadRewardActivity.class);
        assertEquals("1.20", ((TextView) reward.findViewById(R.id.tv_read_reward_total)).getText().toString());
        ViewGroup tasks = reward.findViewById(R.id.ll_read_tasks);
        assertEquals(1, tasks.getChildCount());

        Thread.sleep(600);
        tasks.getChildAt(0).performClick();
        run();
        assertTrue(bodies.toString(), bodies.toString().contains("day=3"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ReadRewardDialog && dialog.isShowing());
        assertEquals("已累计阅读3天，再接再厉哦", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void theAccountShowsTheBalanceTheServerGives() throws Exception {
        LoginResult.UserInfoContent user = new LoginResult.UserInfoContent();
        user.uid = "42";
        user.token = "tk";
        AccountManager.getInstance().saveUserInfo(RuntimeEnvironment.getApplication(), user, false);
        MineAccountActivity account = Robolectric.buildActivity(MineAccountActivity.class).setup().get();
        run();
        assertEquals("300", ((TextView) account.findViewById(R.id.tv_mine_account_balance)).getText().toString());
        assertEquals("7", ((TextView) account.findViewById(R.id.tv_mine_account_coupon)).getText().toString());
    }

    @Test
    public void theFinancialRecordRouteOpensThePurchasesFilteredByItsKey() throws Exception {
        MineAccountFinancialRecordActivity records = open("landevan://financial_record?page=purchasehistory&key=k3",
                MineAccountFinancialRecordActivity.class);
        assertEquals(2, records.getViewPager().getCurrentItem());
        String asked = bodies.toString();
        assertTrue(asked, asked.contains("filter_key=k3"));
        List<String> texts = new ArrayList<>();
        collect(records.getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.contains("Chapter 9"));
    }

    private static void collect(android.view.View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
