/*
 * Drives the chapter talk screen against an in-process MockWebServer under Robolectric, and checks
 * what the screen shows and what it sends. The dispatcher in setUp sorts each request into one of
 * three kinds. A form body naming novel 12 and chapter 3 is a list load: its cursor goes into
 * lists and it gets one talk by Bob. A request with a content query parameter is a posted talk and
 * is logged into talks. Every other request gets a bare profile. The test opens the route, signs a
 * user in, reads the screen, posts a talk and compares both logs.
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
import android.widget.TextView;

import com.pb.book.MGHomeActivity;
import com.pb.book.R;
import com.pb.book.account.AccountManager;
import com.pb.book.common.AppConfig;
import com.pb.book.common.UrlRouter;
import com.pb.book.personalcenter.bean.LoginResult;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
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
public class ParagraphTalkTest {

    /**
     * Started in setUp and shut down in tearDown, so each test gets its own server on a fresh
     * port.
     */
    private final MockWebServer server = new MockWebServer();
    /** Cursor of each list request and the posted talks. */
    private final List<String> lists = new ArrayList<>();
    private final List<String> talks = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String body = request.getBody().readUtf8();
                HttpUrl url = request.getRequestUrl();
                String data = "{\"userid\":\"42\"}"; // the reader's profile and the other replies
                if (body.contains("order_num=3") && body.contains("novel_id=12")) {
                    // Keeps only the digits after last_add_time=, so a first page logs "0". A body
                    // without that key matches nothing and is logged whole, which would break the
                    // final comparison.
                    lists.add(body.replaceAll(".*last_add_time=(\\d*).*", "$1"));
                    data = "{\"total_num\":1,\"list\":[{\"id\":\"30\",\"userid\":\"4\",\"user_name\":\"Bob\",\"content\":\"What a twist\","
                            + "\"add_time\":800}]}";
                } else if (url.queryParameter("content") != null) {
                    // A talk without reply_comment_id gets null from queryParameter, and string
                    // concatenation turns that into the word "null" seen in the expected "[12 3
                    // Saw it coming null]".
                    talks.add(url.queryParameter("novel_id") + " " + url.queryParameter("order_num") + " "
                            + url.queryParameter("content") + " " + url.queryParameter("reply_comment_id"));
                }
                return new MockResponse().setBody("{\"errno\":0,\"errmsg\":\"\",\"data\":" + data + "}");
            }
        });
        server.start();
        // server.url("") ends with a slash. Dropping it leaves only the scheme, host and port,
        // which the app then uses as its host.
        AppConfig.host = server.url("").toString().replaceAll("/$", "");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Walks the view tree depth first and gathers the text of every shown TextView, including
     * EditText and Button since they extend it. A hidden view is skipped together with all of its
     * children.
     */
    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    @Test
    public void theChaptersTalkListsItsTalksAndAPostedTalkReloadsThem() throws Exception {
        Activity home = Robolectric.buildActivity(MGHomeActivity.class).setup().get();
        UrlRouter.openUrl(home, "landevan://paragraph_talk?novel_id=12&order_num=3&charpter_name=Chapter%203");
        Intent intent;
        // Started intents are taken in order until the talk screen's one turns up. If the queue
        // runs out first, getNextStartedActivity yields null and the loop throws
        // NullPointerException.
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!ParagraphTalkListActivity.class.getName().equals(intent.getComponent().getClassName()));
        run();
        // The user, uid 42 with token tk, is saved after the route has run but before the talk
        // screen is built.
        LoginResult.UserInfoContent user = new LoginResult.UserInfoContent();
        user.uid = "42";
        user.token = "tk";
        AccountManager.getInstance().saveUserInfo(RuntimeEnvironment.getApplication(), user, false);
        ParagraphTalkListActivity talk = Robolectric.buildActivity(ParagraphTalkListActivity.class, intent).setup().get();
        run();
        List<String> texts = new ArrayList<>();
        collect(talk.getWindow().getDecorView(), texts);
        // "Chapter 3" is the route's URL-decoded charpter_name, and Bob and his text are the
        // single list entry. The collected texts serve as the failure message.
        assertTrue(texts.toString(), texts.contains("Chapter 3") && texts.contains("Bob") && texts.contains("What a twist"));

        ((EditText) talk.findViewById(R.id.ed_dis_detail)).setText("Saw it coming");
        Thread.sleep(600);
        talk.findViewById(R.id.bt_dis_detail_pub).performClick();
        run();
        assertEquals("[12 3 Saw it coming null]", talks.toString());
        // Two list loads, both from cursor 0: one when the screen opened, and a reload after the
        // post. The reload starts over rather than paging on from Bob's add_time of 800.
        assertEquals("[0, 0]", lists.toString());
    }
}
