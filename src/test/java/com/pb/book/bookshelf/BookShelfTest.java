/*
 * Robolectric tests of the bookshelf on the home screen: its broadcast banner, its more link, its
 * book cells and add-book cell, and the cached shelf when the server fails or the cache file is
 * cut short. home() starts a new ScreenSteps.serve server that answers SHELF, or null once failing
 * is set. It then builds MGHomeActivity and waits out the cells' tap guard. opened() reads the
 * book id from the next started detail screen, so each link is checked by the book it opens.
 */
package com.pb.book.bookshelf;

import static com.pb.book.ScreenSteps.nextStarted;
import static com.pb.book.ScreenSteps.run;
import static com.pb.book.ScreenSteps.serve;
import static com.pb.book.ScreenSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.pb.book.MGHomeActivity;
import com.pb.book.R;
import com.pb.book.account.AccountManager;
import com.pb.book.common.utils.NovelCacheUtils;
import com.pb.book.noveldetail.MGNovelDetailActivity;

import java.io.File;
import java.io.FileWriter;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BookShelfTest {

    /**
     * One book, a broadcast with status "1" pointing at book 5, and a more link pointing at book
     * 6; each id shows which link was followed.
     */
    private static final String SHELF = "{\"list\":[{\"novel_id\":1,\"novel_name\":\"Book One\",\"link\":\"landevan://book_detail?id=1\"}],"
            + "\"broadcast_info\":{\"status\":\"1\",\"descr\":\"New chapters\",\"schema_url\":\"landevan://book_detail?id=5\"},"
            + "\"jump_more\":{\"text\":\"More authors\",\"schema\":\"landevan://book_detail?id=6\"}}";

    /**
     * Replaced on every call to home(), so tearDown only shuts down the last server.
     */
    private MockWebServer server;
    /**
     * Read by the server lambda on each request.
     */
    private boolean failing;

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private MGHomeActivity home() throws Exception {
        server = serve((request, body) -> failing ? null : SHELF);
        MGHomeActivity home = Robolectric.buildActivity(MGHomeActivity.class).setup().get();
        run();
        Thread.sleep(600); // the shelf's cells and links take no tap in their first half second
        return home;
    }

    private static String opened() {
        return nextStarted(MGNovelDetailActivity.class).getStringExtra("NOVEL_ID");
    }

    @Test
    public void theBannerAndTheMoreLinkShowTheirTextsAndOpenTheirSchemas() throws Exception {
        MGHomeActivity home = home();
        TextView banner = home.findViewById(R.id.tv_broadcast);
        assertTrue(banner.isShown());
        assertEquals("New chapters", banner.getText().toString());
        // The click goes to the broadcast's layout, not to its text view.
        home.findViewById(R.id.rl_broadcast).performClick();
        assertEquals("5", opened());

        TextView more = home.findViewById(R.id.tv_jump_more);
        assertEquals("More authors", more.getText().toString());
        more.performClick();
        assertEquals("6", opened());
    }

    @Test
    public void aBookOpensItsLinkAndTheAddBookCellLeadsToTheEssenceTab() throws Exception {
        MGHomeActivity home = home();
        ListView shelf = home.findViewById(R.id.fbl_bookshelf);
        // The cells tapped here sit in the list's child at index 1: the first opens book 1 and the
        // second is the add-book cell.
        View row = shelf.getChildAt(1);
        row.findViewById(R.id.ll_bookshelf_item_1).performClick();
        assertEquals("1", opened());

        row.findViewById(R.id.ll_bookshelf_item_2).performClick();
        // The add-book cell switches home to the essence tab by checking selection_tab.
        assertTrue(((CompoundButton) home.findViewById(R.id.selection_tab)).isChecked());
    }

    @Test
    public void withTheServerFailingTheCachedShelfShowsItsDownloadedBooks() throws Exception {
        NovelCacheUtils.markDownloaded("1"); // as a finished download leaves it
        // The first home() loads the shelf from a working server.
        home();
        // That first server is shut down here because the second home() replaces the field that
        // tearDown uses.
        server.shutdown();
        failing = true;
        MGHomeActivity home = home();
        assertTrue(texts(home.findViewById(R.id.fbl_bookshelf)).contains("Book One"));
        // A request count above 0 shows the shelf did ask the failing server, and Book One was
        // still shown.
        assertTrue(server.getRequestCount() > 0);
    }

    @Test
    public void aShelfCacheCutShortInItsWritingStillLetsTheShelfOpen() throws Exception {
        // The current user's cache folder is named by the user id as text, under the app's cache
        // directory.
        File userDir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "" + AccountManager.getInstance().getUserId());
        userDir.mkdirs();
        // Writes JSON that ends partway through a name into bookshelf1.0; try-with-resources
        // closes the file before the shelf opens.
        try (FileWriter cut = new FileWriter(new File(userDir, "bookshelf1.0"))) {
            cut.write("[{\"novel_id\":1,\"novel_na");
        }
        MGHomeActivity home = home();
        // The shelf still opens and shows the server's Book One.
        assertTrue(texts(home.findViewById(R.id.fbl_bookshelf)).contains("Book One"));
    }
}
