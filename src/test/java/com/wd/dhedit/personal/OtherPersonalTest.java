/*
 * Checks another user's page. It is opened with an authorId extra of "7" and must send exactly one
 * request, to /user/author_page with author=7. From the single stubbed reply it must list the
 * author's name and intro, then the work's type description and name.
 */
package com.wd.dhedit.personal;

import static com.pb.book.ScreenSteps.run;
import static com.pb.book.ScreenSteps.serve;
import static com.pb.book.ScreenSteps.texts;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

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
public class OtherPersonalTest {
    private final List<String> bodies = new ArrayList<>();
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void anotherUsersPageShowsTheUserAndTheirWorks() throws Exception {
        server = serve((request, body) -> {
            // Records the request path plus only the author parameter: a body "author=7&sign=x"
            // becomes "/user/author_page author=7". A body without an author parameter would be
            // recorded whole.
            bodies.add(request.getPath() + " " + body.replaceAll(".*\\b(author=\\w*).*", "$1"));
            return "{\"author\":{\"name\":\"Ann\",\"intro\":\"Writes at night\"},\"page\":{\"items\":[{\"name\":\"Night Book\","
                    + "\"type\":\"1\",\"type_desc\":\"Love\",\"cover\":{\"image\":{\"url\":\"c.png\"}}}]}}";
        });
        OtherPersonalActivity page = Robolectric.buildActivity(OtherPersonalActivity.class,
                new Intent().putExtra("authorId", "7")).setup().get();
        run();
        assertEquals(List.of("/user/author_page author=7"), bodies);
        // The author's texts come before the work's. For the work, type_desc is shown ahead of the
        // name, and the cover gives no text.
        assertEquals(List.of("Ann", "Writes at night", "Love", "Night Book"), texts(page.findViewById(R.id.recylerview)));
    }
}
