/*
 * Exercises the comment detail screen reached by the comment route. The screen shows comment 7
 * with its replies and posts new replies to it or to a tapped reply. Any request whose comment_id
 * query parameter is 7 counts as a detail load and gets Ann's comment with Bob's reply 21. Any
 * other body containing content= is logged as a posted reply and answered with replyData, and the
 * rest get a bare profile. openComment opens the route, signs a user in and builds the screen; the
 * tests then post, tap, refresh or load more, and check the logged bodies and the detail count.
 */
package com.pb.book.personalcenter;

import static com.pb.book.ScreenSteps.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.limxing.xlistview.view.XListView;
import com.pb.book.MGHomeActivity;
import com.pb.book.R;
import com.pb.book.account.AccountManager;
import com.pb.book.common.AppConfig;
import com.pb.book.common.UrlRouter;
import com.pb.book.personalcenter.bean.LoginResult;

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
public class CommentDetailTest {

    private final MockWebServer server = new MockWebServer();
    /** Bodies of the posted replies and the number of detail requests. */
    private final List<String> replies = new ArrayList<>();
    private int detailRequests;
    /**
     * The data a posted reply is answered with; "null" gives an accepted reply without data.
     */
    private volatile String replyData = "{}";

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String body = request.getBody().readUtf8();
                String data = "{\"userid\":\"42\"}"; // the reader's profile and the other replies
                // Detail loads are told apart by their query and posts by their form body. A
                // request matching both counts as a detail load.
                if ("7".equals(request.getRequestUrl().queryParameter("comment_id"))) {
                    detailRequests++;
                    data = "{\"parent_com\":{\"id\":\"7\",\"novel_id\":\"12\",\"userid\":\"3\",\"user_name\":\"Ann\","
                            + "\"content\":\"Loved it\"},\"reply_list\":[{\"id\":\"21\",\"userid\":\"4\",\"user_name\":\"Bob\","
                            + "\"content\":\"Me too\"}]}";
                } else if (body.contains("content=")) {
                    replies.add(body);
                    data = replyData;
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

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** Opens the comment's route from home, then logs a reader in. */
    private CommentDetailActivity openComment() throws InterruptedException {
        Activity home = Robolectric.buildActivity(MGHomeActivity.class).setup().get();
        UrlRouter.openUrl(home, "landevan://comment?id=7");
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!CommentDetailActivity.class.getName().equals(intent.getComponent().getClassName()));
        // The route is run and settled first, then the user is saved, and only then is the screen
        // built.
        run();
        LoginResult.UserInfoContent user = new LoginResult.UserInfoContent();
        user.uid = "42";
        user.token = "tk";
        AccountManager.getInstance().saveUserInfo(RuntimeEnvironment.getApplication(), user, false);
        CommentDetailActivity detail = Robolectric.buildActivity(CommentDetailActivity.class, intent).setup().get();
        run();
        return detail;
    }

    @Test
    public void theCommentRouteShowsTheCommentAndItsRepliesAndAReplyIsPosted() throws Exception {
        CommentDetailActivity detail = openComment();
        List<String> texts = new ArrayList<>();
        collect(detail.findViewById(R.id.lv_comment), texts);
        assertTrue(texts.toString(), texts.contains("Loved it") && texts.contains("Ann") && texts.contains("Me too"));

        ((EditText) detail.findViewById(R.id.ed_dis_detail)).setText("Agreed");
        detail.findViewById(R.id.bt_dis_detail_pub).performClick();
        run();
        assertEquals(1, replies.size());
        String body = replies.get(0);
        // novel_id and reply_userid come from the parent comment: novel 12 and Ann's userid 3.
        // With no reply tapped, no parent_reply_cid is sent.
        assertTrue(body, body.contains("parent_cid=7") && body.contains("novel_id=12") && body.contains("reply_userid=3")
                && body.contains("content=Agreed") && !body.contains("parent_reply_cid"));
        // Two detail loads: the first on opening, and a reload after the accepted post.
        assertEquals(2, detailRequests);
    }

    @Test
    public void aReplyAcceptedWithoutDataClearsTheBoxAndRefreshesTheReplies() throws Exception {
        replyData = "null";
        CommentDetailActivity detail = openComment();
        EditText box = detail.findViewById(R.id.ed_dis_detail);
        box.setText("Agreed");
        detail.findViewById(R.id.bt_dis_detail_pub).performClick();
        run();
        // An answer with errno 0 and null data still counts as accepted: the box is emptied and,
        // per the next assertion, the replies are loaded again.
        assertEquals("", box.getText().toString());
        assertEquals(2, detailRequests);
    }

    @Test
    public void aTappedReplyIsAnsweredWithItsId() throws Exception {
        CommentDetailActivity detail = openComment();
        ListView list = detail.findViewById(R.id.lv_comment);
        // Position 2 has to fall on Bob's reply for the post to carry its id, 21.
        list.performItemClick(list.getChildAt(2), 2, 0);
        ((EditText) detail.findViewById(R.id.ed_dis_detail)).setText("Thanks");
        detail.findViewById(R.id.bt_dis_detail_pub).performClick();
        run();
        assertTrue(replies.toString(), replies.size() == 1 && replies.get(0).contains("parent_reply_cid=21"));
    }

    @Test
    public void aSecondReplyTappedAfterAnAcceptedOneIsPostedToo() throws Exception {
        CommentDetailActivity detail = openComment();
        View pub = detail.findViewById(R.id.bt_dis_detail_pub);
        for (String reply : new String[]{"Agreed", "Indeed"}) {
            ((EditText) detail.findViewById(R.id.ed_dis_detail)).setText(reply);
            // A down and an up at (1,1), inside the button, make a tap through the touch path. The
            // second tap comes after the first post's answer has been run.
            pub.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
            pub.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
            run();
        }
        assertEquals(2, replies.size());
        // The second post must go out with its own text, not be held back after the first.
        assertTrue(replies.toString(), replies.get(1).contains("content=Indeed"));
    }

    @Test
    public void theRepliesCanBePulledAndLoadedAgainOnceEachListArrived() throws Exception {
        CommentDetailActivity detail = openComment();
        XListView list = detail.findViewById(R.id.lv_comment);
        int before = detailRequests;
        for (int i = 0; i < 2; i++) {
            // Each round pulls to refresh, then taps the load-more footer built from the adapter's
            // last position, running each answer in between. Two rounds of two loads add four
            // detail requests, which happens only if both actions work again once a list has
            // arrived.
            list.autoRefresh();
            run();
            list.getAdapter().getView(list.getCount() - 1, null, list).performClick(); // the load-more footer
            run();
        }
        assertEquals(before + 4, detailRequests);
    }
}
