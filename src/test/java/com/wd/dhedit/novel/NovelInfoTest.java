/*
 * Opens NovelInfoActivity for novel 12 with a server that answers a detail and a one-chapter page
 * only when the request body has dnovel_id=12, and null otherwise. The first test reads every text
 * in the list in order. The second calls the list's long-click listener at position 1 and expects
 * it to return false and open no dialog.
 */
package com.wd.dhedit.novel;

import static com.pb.book.ScreenSteps.run;
import static com.pb.book.ScreenSteps.serve;
import static com.pb.book.ScreenSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.ListView;

import com.pb.book.R;

import java.util.List;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NovelInfoTest {
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        // Each test assigns server through serve before anything runs, so it is set by teardown.
        server.shutdown();
    }

    @Test
    public void theNovelsInfoShowsItsReply() throws Exception {
        // num holds "<b>2</b> chapters" yet the list shows "2 chapters", so the markup is rendered
        // rather than shown as text; the lone "2" after "Dark" is the page total.
        server = serve((request, body) -> body.contains("dnovel_id=12") ? "{\"detail\":{\"name\":\"Night Book\",\"des\":\"Dark\","
                + "\"num\":\"<b>2</b> chapters\",\"read_num\":\"9 reads\",\"cover\":{\"image\":{}},\"tags\":[{\"name\":\"Love\"}]},"
                + "\"page\":{\"total\":\"2\",\"items\":[{\"chapter_id\":\"1\",\"title\":\"One\",\"desc\":\"Start\"}]}}" : null);
        NovelInfoActivity info = Robolectric.buildActivity(NovelInfoActivity.class,
                new Intent().putExtra("novel_id", "12")).setup().get();
        run();
        assertEquals(List.of("Night Book", "2 chapters", "9 reads", "Love", "编辑", "Dark", "2", "One", "Start"), texts(info.findViewById(R.id.listview)));
    }

    @Test
    public void longPressingTheNovelsHeaderOffersNoDelete() throws Exception {
        // A smaller reply with no des, read_num or tags, since this test only needs the list to
        // exist.
        server = serve((request, body) -> body.contains("dnovel_id=12") ? "{\"detail\":{\"name\":\"Night Book\",\"num\":\"1\",\"cover\":{\"image\":{}}},"
                + "\"page\":{\"total\":\"1\",\"items\":[{\"chapter_id\":\"1\",\"title\":\"One\"}]}}" : null);
        NovelInfoActivity info = Robolectric.buildActivity(NovelInfoActivity.class,
                new Intent().putExtra("novel_id", "12")).setup().get();
        run();
        ListView list = info.findViewById(R.id.listview);
        // The listener is called directly with a null view, so at position 1 it must return false
        // without touching the view or showing a delete dialog.
        assertFalse(list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
