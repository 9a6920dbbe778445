/*
 * Covers the reward flow: from a book's detail screen to the amount chooser and the pay center,
 * and the result screen that posts a comment on a reward. setUp serves replies through
 * ScreenSteps.serve and records each body. It answers by the book id in the path, a consumption_id
 * in the body, or the HTTP method. The first test walks routes and started intents from the home
 * screen, and the second builds the result screen directly from extras.
 */
package com.pb.book.reward;

import static com.pb.book.ScreenSteps.login;
import static com.pb.book.ScreenSteps.nextStarted;
import static com.pb.book.ScreenSteps.run;
import static com.pb.book.ScreenSteps.serve;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.pb.book.MGHomeActivity;
import com.pb.book.R;
import com.pb.book.common.UrlRouter;
import com.pb.book.common.paycenter.PayCenterActivity;
import com.pb.book.noveldetail.MGNovelDetailActivity;
import com.pb.book.reward.bean.RewardAddResultObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockWebServer;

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

    private MockWebServer server;
    /**
     * Filled from the server side in arrival order; tests read its last entry as the latest
     * request.
     */
    private final List<String> bodies = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = serve((request, body) -> {
            bodies.add(body);
            // Any path for book 12 gets its name and author, which the chooser's text must
            // contain.
            if (request.getPath().contains("novel_id=12")) return "{\"novel_id\":\"12\",\"novel_name\":\"Night Book\",\"author_name\":\"Ann\"}";
            // The comment post carries consumption_id, and the show_toast text in its reply is
            // what the result screen must toast.
            if (body.contains("consumption_id=")) return "{\"show_toast\":\"Thanks sent\"}";
            // Other POSTs get a user with an egold balance of 100; other requests get an empty
            // object.
            return "POST".equals(request.getMethod()) ? "{\"userid\":\"42\",\"egold\":100}" : "{}";
        });
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void theDetailsRewardNamesTheBookAndSendsAReaderShortOfBeansToRecharge() throws Exception {
        login();
        Activity home = Robolectric.buildActivity(MGHomeActivity.class).setup().get();
        UrlRouter.openUrl(home, "landevan://book_detail?id=12");
        MGNovelDetailActivity detail = Robolectric.buildActivity(MGNovelDetailActivity.class, nextStarted(MGNovelDetailActivity.class)).setup().get();
        run();

        detail.findViewById(R.id.novel_detail_dashang_button).performClick();
        Intent rewardIntent = shadowOf(detail).getNextStartedActivity();
        // The chooser learns the book from the novelId extra, here the 12 from the route.
        assertEquals("12", rewardIntent.getStringExtra("novelId"));
        MGChooseRewardMoneyActivity reward = Robolectric.buildActivity(MGChooseRewardMoneyActivity.class, rewardIntent).setup().get();
        run();

        String content = ((TextView) reward.findViewById(R.id.tv_content)).getText().toString();
        assertTrue(content, content.contains("Night Book") && content.contains("Ann"));
        TextView confirm = reward.findViewById(R.id.tv_confirm);
        // With the user reply served above, the confirm button must show this label, and its click
        // must start PayCenterActivity.
        assertEquals("余额不足 去充值", confirm.getText().toString());
        Thread.sleep(600);
        confirm.performClick();
        assertEquals(PayCenterActivity.class.getName(),
                shadowOf(reward).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theResultScreenShowsTheRewardAndPostsTheReadersWords() throws Exception {
        // Only consumptionId is set on the result object; the book's name, id and author and the
        // amount of 500 travel as separate extras.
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
        // The counter is the typed length over the limit: "Write on" has 8 characters, giving
        // 8/500.
        assertEquals("8/500", ((TextView) screen.findViewById(R.id.tv_comment_num)).getText().toString());
        Thread.sleep(600);
        screen.findViewById(R.id.tv_submit).performClick();
        run();

        // The last recorded body is the comment post: book 12, consumption c9 from the result
        // object, and the typed content.
        String posted = bodies.get(bodies.size() - 1);
        assertTrue(posted, posted.contains("novel_id=12") && posted.contains("consumption_id=c9") && posted.contains("content=Write"));
        // The toast text comes from show_toast in the reply, and the screen must finish after the
        // post.
        assertEquals("Thanks sent", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }
}
