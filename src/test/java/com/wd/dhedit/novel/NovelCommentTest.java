/*
 * Checks NovelCommentActivity against one handler that sorts request bodies. A body with comment=
 * is a post, and its comment value goes to posted; any other body with novel_id is a load and goes
 * to loads. Bodies without novel_id get a userid reply, and bodies with it get one comment for
 * Night Book. After a login the test opens comments for novel 12, checks the shown texts, posts a
 * typed comment, then logs in again and expects exactly one more load.
 */
package com.wd.dhedit.novel;

import static com.pb.book.ScreenSteps.login;
import static com.pb.book.ScreenSteps.run;
import static com.pb.book.ScreenSteps.serve;
import static com.pb.book.ScreenSteps.texts;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.pb.book.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NovelCommentTest {
    private final List<String> posted = new ArrayList<>();
    private final List<String> loads = new ArrayList<>();
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void theCommentsAreListedAPostedCommentReachesTheServerAndALoginReloadsThem() throws Exception {
        server = serve((request, body) -> {
            // The regex keeps only the word characters after comment=, so "Nice" is recorded
            // whole, but a comment is cut off at its first space or encoded character.
            if (body.contains("comment=")) posted.add(body.replaceAll(".*\\bcomment=(\\w*).*", "$1"));
            else if (body.contains("novel_id")) loads.add(body);
            return !body.contains("novel_id") ? "{\"userid\":\"42\"}" : "{\"name\":\"Night Book\",\"author\":\"Ann\",\"has_more\":0,\"comments\":[{\"comment_id\":\"3\",\"user_id\":\"8\","
                    + "\"nickname\":\"Bob\",\"content\":\"Great\",\"time\":\"today\"}]}";
        });
        login();
        NovelCommentActivity comments = Robolectric.buildActivity(NovelCommentActivity.class,
                new Intent().putExtra("novel_id", "12")).setup().get();
        run();
        assertEquals(List.of("", "Night Book", "Ann", "Bob", "Great", "today", "", "发送", ""), texts(comments.getWindow().getDecorView()));

        ((EditText) comments.findViewById(R.id.ed_dis_detail)).setText("Nice");
        comments.findViewById(R.id.bt_dis_detail_pub).performClick();
        run();
        assertEquals(List.of("Nice"), posted);

        // The count is taken before the second login, so only the reload that login causes is
        // measured.
        int before = loads.size();
        login(); // a login reloads the comments
        run();
        assertEquals(before + 1, loads.size());
    }
}
