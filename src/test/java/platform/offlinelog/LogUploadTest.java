/*
 * Checks that ImpressLogUploader keeps a logged impression in a .txt file under slogs and deletes
 * it only once an upload of it succeeds. The stub records the content type and body of each
 * upload. It returns null while serverUp is false and "{}" after that. The first hand-over fails
 * and the file stays; after serverUp is set, a second hand-over uploads the same file again and it
 * is gone.
 */
package platform.offlinelog;

import static com.pb.book.ScreenSteps.run;
import static com.pb.book.ScreenSteps.serve;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogUploadTest {
    private final List<String> uploads = new ArrayList<>();
    /**
     * volatile because the stub reads it on the server's thread while the test thread writes it.
     */
    private volatile boolean serverUp;
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = serve((request, body) -> {
            uploads.add(request.getHeader("Content-Type") + "\n" + body);
            return serverUp ? "{}" : null;
        });
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private File[] logs() {
        // Returns null if the slogs folder does not exist, and otherwise only the .txt files in
        // it.
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "slogs").listFiles((dir, name) -> name.endsWith(".txt"));
    }

    /**
     * Starts sendAll, then polls every 100 ms up to 50 times (about five seconds) until the server
     * has counted the given number of uploads. After that run() is called so the app can act on
     * the answer. The count comes from the server side, so an upload that never arrives ends the
     * wait silently.
     */
    private void handOver(int uploaded) throws InterruptedException {
        ImpressLogUploader.sendAll();
        for (int i = 0; i < 50 && uploads.size() < uploaded; i++) Thread.sleep(100);
        run();
    }

    @Test
    public void aHandedOverLogFileIsUploadedAndDeletedOnlyAfterTheServerTookIt() throws Exception {
        // The stat url is encoded so that its own "?" and "=" stay inside one parameter value. The
        // upload body must still carry shown=3.
        ImpressLogUploader.logImpress("landevan://x?stat_url=" + android.net.Uri.encode("http://stat/imp?shown=3"));
        handOver(1);
        assertEquals(1, uploads.size());
        // The log file is sent as a multipart form, and the body is part of the failure message.
        assertTrue(uploads.get(0), uploads.get(0).startsWith("multipart/form-data") && uploads.get(0).contains("shown=3"));
        File kept = logs()[0]; // the failed one stays

        serverUp = true;
        handOver(2);
        assertEquals(2, uploads.size());
        assertFalse(kept.exists());
    }
}
