package com.pb.book.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.pb.book.MGHomeActivity;
import com.pb.book.R;
import com.pb.book.account.AccountManager;
import com.pb.book.common.AppConfig;
import com.pb.book.common.UrlRouter;
import com.pb.book.common.paycenter.PayCenterActivity;
import com.pb.book.noveldetail.MGNovelDetailActivity;
import com.pb.book.personalcenter.bean.LoginResult;
import com.pb.book.reward.bean.RewardAddResultObject;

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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RewardTest {

    private final MockWebServer server = new MockWebServer();
    private final List<String> bodies = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String body = request.getBody().readUtf8();
                bodies.add(body);
                String data = "{}";
                if (request.getPath().contains("novel_id=12")) {
                    data = "{\"novel_id\":\"12\",\"novel_name\":\"Night Book\",\"author_name\":\"Ann\"}";
                } else if (body.contains("consumption_id=")) {
                    data = "{\"show_toast\":\"Thanks sent\"}";
                } else if ("POST".equals(request.getMethod())) {
                    data = "{\"userid\":\"42\",\"egold\":100}";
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

    @Test
    public void theDetailsRewardNamesTheBookAndSendsAReaderShortOfBeansToRecharge() throws Exception {
        LoginResult.UserInfoContent user = new LoginResult.UserInfoContent();
        user.uid = "42";
        user.token = "tk";
        AccountManager.getInstance().saveUserInfo(RuntimeEnvironment.getApplication(), user, false);
        Activity home = Robolectric.buildActivity(MGHomeActivity.class).setup().get();
        UrlRouter.openUrl(home, "landevan://book_detail?id=12");
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!MGNovelDetailActivity.class.getName().equals(intent.getComponent().getClassName()));
        MGNovelDetailActivity detail = Robolectric.buildActivity(MGNovelDetailActivity.class, intent).setup().get();
        run();

        detail.findViewById(R.id.novel_detail_dashang_button).performClick();
        Intent rewardIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals("12", rewardIntent.getStringExtra("novelId"));
        MGChooseRewardMoneyActivity reward = Robolectric.buildActivity(MGChooseRewardMoneyActivity.class, rewardIntent).setup().get();
        run();

        String content = ((TextView) reward.findViewById(R.id.tv_content)).getText().toString();
        assertTrue(content, content.contains("Night Book") && content.contains("Ann"));
        TextView confirm = reward.findViewById(R.id.tv_confirm);
        assertEquals("余额不足 去充值", confirm.getText().toString());
        Thread.sleep(600);
        confirm.performClick();
        assertEquals(PayCenterActivity.class.getName(),
                shadowOf(reward).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theResultScreenShowsTheRewardAndPostsTheReadersWords() throws Exception {
        RewardAddResultObject result = new RewardAddResultObject();
        result.consumptionId = "c9";
        Bundle extras = new Bundle();
        extras.putSerializable("rewardAddResultObject", result);
        extras.putString("novelName", "Night Book");
        extras.putString("novelId", "12");
        extras.putString("novelAuthor", "Ann");
        extras.putInt("rewardedMoney", 500);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MGRewardResultActivity.class).putExtras(extras);
        MGRewardResultActivity screen = Robolectric.buildActivity(MGRewardResultActivity.class, intent).setup().get();

        assertEquals("已成功打赏500书豆", ((TextView) screen.findViewById(R.id.tv_rewarded_text)).getText().toString());
        assertTrue(((TextView) screen.findViewById(R.id.tv_comment_title)).getText().toString().contains("Night Book"));
        ((EditText) screen.findViewById(R.id.et_comment_content)).setText("Write on");
        assertEquals("8/500", ((TextView) screen.findViewById(R.id.tv_comment_num)).getText().toString());
        Thread.sleep(600);
        screen.findViewById(R.id.tv_submit).performClick();
        run();

        String posted = bodies.get(bodies.size() - 1);
        assertTrue(posted, posted.contains("novel_id=12") && posted.contains("consumption_id=c9") && posted.contains("content=Write"));
        assertEquals("Thanks sent", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }
}
