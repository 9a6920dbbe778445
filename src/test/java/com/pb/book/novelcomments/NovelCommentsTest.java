/*
 * Tests the comments screen of novel 12, reached through the novel_comment route or from the book
 * detail screen, and the writing flow through MGWriteCommentActivity. The dispatcher answers any
 * request with query novel_id=12 with the book's details and one hot comment. Every other request
 * under /Comment/ or with content= in its body is logged into requests as path and body. Among
 * those, type=new pages get Ann's comment 7 with reply time 99, except on new_list_v2, where Bob's
 * comment 8 is served. All other pages are empty. The hotHeld latch can hold back the hot list
 * reply to test a late page, and each test starts logged out.
 */
package com.pb.book.novelcomments;

import static com.pb.book.ScreenSteps.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pb.book.MGHomeActivity;
import com.pb.book.R;
import com.pb.book.account.AccountManager;
import com.pb.book.common.AppConfig;
import com.pb.book.common.UrlRouter;
import com.pb.book.noveldetail.MGNovelDetailActivity;
import com.pb.book.personalcenter.CommentDetailActivity;
import com.pb.book.personalcenter.LoginActivity;
import com.pb.book.personalcenter.bean.LoginResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NovelCommentsTest {

    private final MockWebServer server = new MockWebServer();
    /** Path and body of each comment request. */
    private final List<String> requests = new ArrayList<>();
    /** While set, the hot comments' reply waits for it. */
    private volatile CountDownLatch hotHeld;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String body = request.getBody().readUtf8();
                String path = request.getRequestUrl().encodedPath();
                String data = "{}";
                // This matches on the URL query only. The comment list requests carry novel_id in
                // their body, as the assertions on the log show, so they fall through to the
                // logging branch.
                if ("12".equals(request.getRequestUrl().queryParameter("novel_id"))) {
                    data = "{\"novel_id\":\"12\",\"novel_name\":\"Night Book\",\"hot_comments\":[{\"id\":\"7\",\"content\":\"Loved it\"}]}";
                } else if (path.startsWith("/Comment/") || body.contains("content=")) {
                    requests.add(path + " " + body);
                    if (path.startsWith("/Comment/")) {
                        // On any /Comment/ path, a type=new page gets Ann's comment 7, whose id
                        // and reply time 99 a next page is expected to send back. Every other page
                        // is an empty list, which marks the end of that list.
                        data = body.contains("type=new") ? "[{\"id\":\"7\",\"user_name\":\"Ann\",\"content\":\"Loved it\","
                                + "\"last_reply_time\":\"99\"}]" : "[]";
                    }
                    // Overrides the line above for the all list, so Bob there and Ann on the hot
                    // list tell which list a row came from.
                    if (path.startsWith("/Comment/new_list_v2") && body.contains("type=new")) {
                        data = "[{\"id\":\"8\",\"user_name\":\"Bob\",\"content\":\"Fine\",\"last_reply_time\":\"98\"}]";
                    }
                    try {
                        // Blocks only this dispatch, on the server's thread, until the test counts
                        // down or 10 seconds pass. The request has already been logged by then.
                        if (hotHeld != null && path.startsWith("/Comment/hot_list_v2")) hotHeld.await(10, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                }
                return new MockResponse().setBody("{\"errno\":0,\"errmsg\":\"\",\"data\":" + data + "}");
            }
        });
        server.start();
        AppConfig.host = server.url("").toString().replaceAll("/$", "");
        // Starts each test logged out, which the login and writing tests rely on.
        AccountManager.getInstance().logout(RuntimeEnvironment.getApplication());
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

    /** Opens the book's comments through their route from home. */
    private ActivityController<MGNovelCommentsActivity> openComments() throws InterruptedException {
        Activity home = Robolectric.buildActivity(MGHomeActivity.class).setup().get();
        UrlRouter.openUrl(home, "landevan://novel_comment?novel_id=12&novel_name=Night%20Book");
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!MGNovelCommentsActivity.class.getName().equals(intent.getComponent().getClassName()));
        ActivityController<MGNovelCommentsActivity> comments = Robolectric.buildActivity(MGNovelCommentsActivity.class, intent).setup();
        run();
        return comments;
    }

    @Test
    public void theCommentsRouteListsTheBooksHotCommentsAndPagesOnFromTheLastOne() throws Exception {
        MGNovelCommentsActivity comments = openComments().get();
        List<String> texts = new ArrayList<>();
        collect(comments.findViewById(R.id.comments_list_view), texts);
        assertTrue(texts.toString(), texts.contains("Ann") && texts.contains("Loved it"));
        assertTrue(texts.toString(), ((TextView) comments.findViewById(R.id.comments_novel_name_text_view)).getText().toString().equals("Night Book"));

        ListView list = comments.findViewById(R.id.comments_list_view);
        // Position 1 with child 1 is expected to be Ann's comment, so the detail screen must
        // receive its id 7.
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent detail = shadowOf(comments).getNextStartedActivity();
        assertEquals(CommentDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("7", detail.getStringExtra("commentId"));

        // The log must hold exactly the first hot page and then a next page carrying
        // last_comment_id=7 and last_reply_time=99 from Ann's comment.
        comments.onLoadMore();
        run();
        assertEquals(2, requests.size());
        assertTrue(requests.get(0), requests.get(0).startsWith("/Comment/hot_list_v2 ") && requests.get(0).contains("novel_id=12"));
        assertTrue(requests.get(1), requests.get(1).contains("type=next") && requests.get(1).contains("last_comment_id=7")
                && requests.get(1).contains("last_reply_time=99"));
    }

    @Test
    public void afterTheHotCommentsEndTheAllTabStillLoadsMore() throws Exception {
        MGNovelCommentsActivity comments = openComments().get();
        ListView list = comments.findViewById(R.id.comments_list_view);
        View more = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list); // the load-more footer
        // This same footer view object is clicked again after the tab switch.
        more.performClick();
        run(); // the hot comments' next page is empty: their end
        // Switching to all must load its first page even though the hot list has ended.
        comments.findViewById(R.id.comments_all_radio_button).performClick();
        run();
        more.performClick();
        run();
        String last = requests.get(requests.size() - 1);
        // Four requests: the hot first page, the hot next page, the all first page, and the all
        // next page sent by the second footer click.
        assertTrue(requests.toString(), requests.size() == 4 && last.startsWith("/Comment/new_list_v2 ") && last.contains("type=next"));
    }

    @Test
    @Config(qualifiers = "h3000dp") // a screen tall enough for both comments
    public void aHotPageThatArrivesAfterTheSwitchToAllStaysOutOfTheAllList() throws Exception {
        // Set before opening so that the first hot page reply is held on the server thread.
        hotHeld = new CountDownLatch(1);
        MGNovelCommentsActivity comments = openComments().get(); // the hot comments' reply is still on its way
        comments.findViewById(R.id.comments_all_radio_button).performClick();
        run();
        // Releases the hot reply only after the switch to all, so it arrives late.
        hotHeld.countDown();
        run();
        List<String> texts = new ArrayList<>();
        collect(comments.findViewById(R.id.comments_list_view), texts);
        // Bob's comment comes from the all list, while Ann's would mean the late hot page was
        // shown there.
        assertTrue(texts.toString(), texts.contains("Bob") && !texts.contains("Ann"));
    }

    @Test
    public void likingACommentPostsTheLikeAndCountsIt() throws Exception {
        MGNovelCommentsActivity comments = openComments().get();
        // findViewById returns the first like button in the hierarchy, which is expected to be on
        // Ann's row.
        TextView like = comments.findViewById(R.id.comments_item_like_button);
        like.performClick();
        run();
        String liked = requests.get(requests.size() - 1);
        // The like goes to /Comment/zan for comment 7 with type=1, and the count then reads 1.
        assertTrue(liked, liked.startsWith("/Comment/zan ") && liked.contains("comment_id=7") && liked.contains("type=1"));
        assertEquals("1", like.getText().toString());
    }

    @Test
    public void writingACommentPostsItsStarsAndTextAndShowsTheNewComments() throws Exception {
        ActivityController<MGNovelCommentsActivity> comments = openComments();
        // Logs in after the comments screen is already open by saving a user with uid 42 and token
        // tk.
        LoginResult.UserInfoContent user = new LoginResult.UserInfoContent();
        user.uid = "42";
        user.token = "tk";
        AccountManager.getInstance().saveUserInfo(RuntimeEnvironment.getApplication(), user, false);
        Thread.sleep(600);
        comments.get().findViewById(R.id.tv_write_comment).performClick();
        // Writing while logged in must start the writing screen for a result.
        Intent intent = shadowOf(comments.get()).getNextStartedActivityForResult().intent;
        assertEquals(MGWriteCommentActivity.class.getName(), intent.getComponent().getClassName());

        MGWriteCommentActivity write = Robolectric.buildActivity(MGWriteCommentActivity.class, intent).setup().get();
        ((RatingBar) write.findViewById(R.id.write_comment_rating_bar)).setRating(4);
        ((EditText) write.findViewById(R.id.write_comment_edit_text)).setText("Great book");
        // The title bar's right text submits the comment.
        write.findViewById(R.id.common_title_bar_right_text_view).performClick();
        run();
        String posted = requests.get(requests.size() - 1);
        // The rating is sent as a float, so 4 becomes 4.0, and the space in the text is
        // URL-encoded as %20.
        assertTrue(posted, posted.contains("novel_id=12") && posted.contains("star_num=4.0") && posted.contains("content=Great%20book"));
        assertTrue(write.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(write).getResultCode());

        // Hands the writing screen's OK result back, after which the comments screen must reload
        // the all list's first page.
        shadowOf(comments.get()).receiveResult(intent, Activity.RESULT_OK, null);
        run();
        assertTrue(requests.get(requests.size() - 1).startsWith("/Comment/new_list_v2 "));
    }

    /** Opens the book's detail route from home. */
    private MGNovelDetailActivity openDetail() throws InterruptedException {
        Activity home = Robolectric.buildActivity(MGHomeActivity.class).setup().get();
        UrlRouter.openUrl(home, "landevan://book_detail?id=12");
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!MGNovelDetailActivity.class.getName().equals(intent.getComponent().getClassName()));
        MGNovelDetailActivity detail = Robolectric.buildActivity(MGNovelDetailActivity.class, intent).setup().get();
        run();
        Thread.sleep(600);
        return detail;
    }

    @Test
    public void theBookDetailsAllCommentsEntryOpensTheNewestComments() throws Exception {
        MGNovelDetailActivity detail = openDetail();
        detail.findViewById(R.id.ll_novel_detail_comment_foot).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        MGNovelCommentsActivity comments = Robolectric.buildActivity(MGNovelCommentsActivity.class, intent).setup().get();
        run();
        assertEquals("Night Book", ((TextView) comments.findViewById(R.id.comments_novel_name_text_view)).getText().toString());
        // Only comment requests are logged. Opening from the detail screen must fetch just the all
        // list's first page, with no hot list request.
        assertTrue(requests.toString(), requests.size() == 1 && requests.get(0).startsWith("/Comment/new_list_v2 ")
                && requests.get(0).contains("novel_id=12"));
    }

    @Test
    public void aLoggedOutReaderWritingFromTheDetailAgreesToTheNormsAndMustLogIn() throws Exception {
        MGNovelDetailActivity detail = openDetail();
        detail.findViewById(R.id.novel_detail_write_comments_button).performClick();
        // The dialog's tv_know button accepts the comment rules before the writing screen starts.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_know).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals("12", intent.getStringExtra("NOVEL_ID"));

        MGWriteCommentActivity write = Robolectric.buildActivity(MGWriteCommentActivity.class, intent).setup().get();
        assertEquals("Night Book", ((TextView) write.findViewById(R.id.write_comment_novel_name_text_view)).getText().toString());
        // While logged out, the writing screen starts login for a result, and a cancelled login
        // must close it.
        Intent login = shadowOf(write).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        shadowOf(write).receiveResult(login, Activity.RESULT_CANCELED, null);
        assertTrue(write.isFinishing());
    }

    @Test
    public void writingACommentWhenLoggedOutOpensLogin() throws Exception {
        MGNovelCommentsActivity comments = openComments().get();
        Thread.sleep(600);
        comments.findViewById(R.id.tv_write_comment).performClick();
        // From the comments screen itself, a logged-out write tap must open login directly.
        assertEquals(LoginActivity.class.getName(), shadowOf(comments).getNextStartedActivity().getComponent().getClassName());
    }
}
