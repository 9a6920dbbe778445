/*
 * Opens CataLogActivity for novel 12 with a server that answers two chapters only when the request
 * body has dnovel_id=12, and null otherwise. It checks the screen's texts in order, then taps the
 * second row and expects that chapter's id back as the activity result.
 */
package com.wd.dhedit.novel;

import static com.pb.book.ScreenSteps.run;
import static com.pb.book.ScreenSteps.serve;
import static com.pb.book.ScreenSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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

@RunWith(RobolectricTestRunner.class)
public class CataLogTest {
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        // server is only set inside the test, so tearDown relies on the test having called serve.
        server.shutdown();
    }

    @Test
    public void theCatalogListsTheChaptersAndReturnsThePickedOne() throws Exception {
        server = serve((request, body) -> body.contains("dnovel_id=12")
                ? "{\"total\":2,\"items\":[{\"id\":1,\"title\":\"One\"},{\"id\":2,\"title\":\"Two\"}]}" : null);
        CataLogActivity catalog = Robolectric.buildActivity(CataLogActivity.class, new Intent().putExtra("novel_id", "12")
                .putExtra("novel_name", "Night Book").putExtra("chapter_id", "1")).setup().get();
        run();
        assertEquals(List.of("Night Book", "共2章", "One", "Two", ""), texts(catalog.getWindow().getDecorView()));

        shadowOf((ListView) catalog.findViewById(R.id.listview)).performItemClick(1);
        // Position 1 is the second chapter, whose numeric id 2 comes back as the string "2" under
        // chapter_id.
        assertEquals("2", shadowOf(catalog).getResultIntent().getStringExtra("chapter_id"));
    }
}
