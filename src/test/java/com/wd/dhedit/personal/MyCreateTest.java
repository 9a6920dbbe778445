/*
 * Checks paging and refresh on the creations screen. The stub pulls the page number out of each
 * request body and records it in pages. It answers page 1 with has_more 1 and any other page with
 * has_more 0. The test shows page 1, asks for the next page, and then posts an EditCompleteEvent
 * on the default EventBus. The screen must then reload from page 1.
 */
package com.wd.dhedit.personal;

import static com.pb.book.ScreenSteps.run;
import static com.pb.book.ScreenSteps.serve;
import static com.pb.book.ScreenSteps.texts;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.pb.book.R;
import com.wd.dhedit.account.bean.EditCompleteEvent;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyCreateTest {
    private final List<String> pages = new ArrayList<>();
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void myCreationsListTheNextPageAndRefreshWhenAnEditCompletes() throws Exception {
        server = serve((request, body) -> {
            // Keeps only the digits after the first "page=" word boundary. A body such as
            // "uid=1&page=2&sign=x" becomes "2".
            String page = body.replaceAll(".*\\bpage=(\\d+).*", "$1");
            pages.add(page);
            return page.equals("1") ? "{\"page\":1,\"has_more\":1,\"items\":[{\"name\":\"Night Book\"}]}"
                    : "{\"page\":2,\"has_more\":0,\"items\":[{\"name\":\"Day Book\"}]}";
        });
        MyCreateActivity create = Robolectric.buildActivity(MyCreateActivity.class).setup().get();
        View list = create.findViewById(R.id.listview);
        run();
        // Each item in the reply has only a name, so the row's two other texts are empty. Because
        // has_more is 1, a "查看更多" row follows the book.
        assertEquals(List.of("Night Book", "", "", "查看更多"), texts(list));

        create.onLoadMore();
        run();
        // Page 2 is appended after page 1. Its has_more 0 removes the "查看更多" row.
        assertEquals(List.of("Night Book", "", "", "Day Book", "", ""), texts(list));

        EventBus.getDefault().post(new EditCompleteEvent());
        run();
        // The event triggers a fresh request for page 1, so the bodies seen are 1, 2 and then 1
        // again. The list goes back to page 1 alone.
        assertEquals(List.of("1", "2", "1"), pages);
        assertEquals(List.of("Night Book", "", "", "查看更多"), texts(list));
    }
}
