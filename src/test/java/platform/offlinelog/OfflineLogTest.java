/*
 * Holds two offline-log tests. The first opens comic channel 5 through the URL router and checks
 * that the impressions of the novels shown are stored one per line in files under slogs: ten
 * lines, although twelve novels are shown. The second puts CrashHandler in front of a default
 * handler that ends the thread, raises an exception through it, and checks that a single file
 * under logs holds the exception's class and message.
 */
package platform.offlinelog;

import static com.pb.book.ScreenSteps.nextStarted;
import static com.pb.book.ScreenSteps.run;
import static com.pb.book.ScreenSteps.serve;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.pb.book.MGHomeActivity;
import com.pb.book.comic.ComicMainActivity;
import com.pb.book.common.UrlRouter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // all three rows of novels on screen
public class OfflineLogTest {
    /**
     * Counted down by the test once the comic screen is built; the stub waits on it before
     * answering channel 5.
     */
    private final CountDownLatch onScreen = new CountDownLatch(1);
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        // Builds three rows of four novels with ids 1 to 12. The id of item i in row r is r*4+i,
        // so item 3 of row 2 is 11. Each schema carries a percent-encoded stat url ending in
        // shown=<id>.
        StringBuilder rows = new StringBuilder();
        for (int row = 0; row < 3; row++) {
            StringBuilder novels = new StringBuilder();
            for (int i = 1; i <= 4; i++) {
                int id = row * 4 + i;
                // A comma goes only before the second and later novels, and the same pattern joins
                // the rows, so the JSON arrays stay valid.
                novels.append(i > 1 ? "," : "").append("{\"novel_id\":\"").append(id).append("\",\"novel_name\":\"Book ").append(id)
                        .append("\",\"schema\":\"landevan://novel_detail?novel_id=").append(id)
                        .append("&stat_url=http%3A%2F%2Fstat%2Fimp%3Fshown%3D").append(id).append("\"}");
            }
            rows.append(row > 0 ? "," : "").append("{\"template\":\"normal\",\"title\":\"Row ").append(row)
                    .append("\",\"novels\":[").append(novels).append("]}");
        }
        server = serve((request, body) -> {
            // Only the channel 5 request gets the rows; every other request gets an empty object.
            if (!body.contains("channel_id=5")) return "{}";
            try { // answer once the page is on screen: the channel drops a reply that comes before
                // Waits at most five seconds, then answers whether or not the page is up.
                onScreen.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            return "[" + rows + "]";
        });
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void theImpressionsOfTheShownNovelsAreStoredInTensInTheLogFile() throws Exception {
        Activity home = Robolectric.buildActivity(MGHomeActivity.class).setup().get();
        UrlRouter.openUrl(home, "landevan://open_comic_main?channel_id=5");
        Robolectric.buildActivity(ComicMainActivity.class, nextStarted(ComicMainActivity.class)).setup().get();
        // Released only after the activity's setup, so the stub's reply comes after the page is on
        // screen.
        onScreen.countDown();
        run();

        File[] logs = new File(RuntimeEnvironment.getApplication().getFilesDir(), "slogs").listFiles();
        StringBuilder stored = new StringBuilder();
        // Joins the contents of every file in slogs before splitting them into lines.
        for (File log : logs) stored.append(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8));
        List<String> lines = Arrays.asList(stored.toString().split("\n"));
        // split drops trailing empty strings, so a final newline does not count as an eleventh
        // line. All joined contents are the failure message.
        assertEquals(stored.toString(), 10, lines.size());
        // Each line holds the stat url decoded from the schema, with its shown parameter.
        for (String line : lines) assertTrue(line, line.contains("http://stat/imp?") && line.contains("shown="));
    }

    @Test
    public void aCrashIsWrittenToTheLogFileBeforeThePreviousHandlerEndsTheApp() throws Exception {
        // Saved and restored in finally, so later tests keep the default handler they had.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> {
            throw new ThreadDeath(); // as Android's handler, which ends the process
        });
        try {
            // Installed after the throwing handler is set, so that handler is already the default
            // when CrashHandler is installed.
            CrashHandler.install(RuntimeEnvironment.getApplication());
            // Calls the now-default handler directly on the test thread. A ThreadDeath that
            // escapes from here is caught below.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("Boom"));
        } catch (ThreadDeath ended) {
            // the app is gone
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // Crashes go to a logs folder, not to slogs, and exactly one file is expected there.
        File[] logs = new File(RuntimeEnvironment.getApplication().getFilesDir(), "logs").listFiles();
        assertTrue("no crash log", logs != null && logs.length == 1);
        String stored = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(stored, stored.contains("IllegalStateException") && stored.contains("Boom"));
    }
}
