/*
 * Checks that the collections screen shows what the server sends back. The stub server answers
 * every request with one collected book. After the activity is set up and run() is called, the
 * list's texts must be that book's name, description, author and read count, in that order. The
 * title bar's right-hand text must also be visible.
 */
package com.wd.dhedit.personal;

import static com.pb.book.ScreenSteps.run;
import static com.pb.book.ScreenSteps.serve;
import static com.pb.book.ScreenSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pb.book.R;

import java.util.List;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyCollectTest {
    /**
     * Assigned inside the test rather than in a setup method, and shut down after each test.
     */
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void myCollectionsListTheReply() throws Exception {
        server = serve((request, body) -> "{\"page_num\":1,\"has_more\":0,\"items\":[{\"id\":\"5\",\"book_id\":\"b5\","
                + "\"name\":\"Night Book\",\"description\":\"Dark\",\"author_name\":\"Ann\",\"read_num\":\"9 reads\"}]}");
        MyCollectActivity collect = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        run();
        // The reply's read_num string is shown exactly as sent, "9 reads" included, and comes last
        // in the row.
        assertEquals(List.of("Night Book", "Dark", "Ann", "9 reads"), texts(collect.findViewById(R.id.listview)));
        assertTrue(collect.findViewById(R.id.common_title_bar_right_text_view).isShown());
    }
}
