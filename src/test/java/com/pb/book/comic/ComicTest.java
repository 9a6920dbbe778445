/*
 * Covers the comic home and the comic reader through URL routes against one mock server. The
 * dispatcher tells requests apart by the parameters in path and body. A channel_id=5 request gets
 * one list with one comic, a novel_id=7 request gets a chapter built from its order_num, and
 * anything else gets a bare user object. Chapter requests are logged to chapters, and the payment
 * field lets a test make chapters paid before the reader opens. The onScreen latch holds the
 * channel reply until a test says the page is shown.
 */
package com.pb.book.comic;

import static com.pb.book.ScreenSteps.run;
import static com.pb.book.ScreenSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.pb.book.MGHomeActivity;
import com.pb.book.R;
import com.pb.book.account.AccountManager;
import com.pb.book.common.AppConfig;
import com.pb.book.common.UrlRouter;
import com.pb.book.personalcenter.bean.LoginResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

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
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ComicTest {

    private final MockWebServer server = new MockWebServer();
    /**
     * Written from the mock server's dispatch thread and read from the test thread, hence the
     * synchronized list. Each entry is a chapter order, with " buy" added when the request carried
     * buy=1.
     */
    private final List<String> chapters = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Appended as it stands inside the chapter JSON object, so any value it takes must start with
     * a comma, as the paid test's does. It is volatile because the dispatcher reads it on the
     * server's thread.
     */
    private volatile String payment = "";
    /**
     * Each home test counts this down once after the page is built. The channel reply waits on it
     * for up to five seconds and then goes out anyway.
     */
    private final CountDownLatch onScreen = new CountDownLatch(1);

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Joining path and body with & lets one contains or regex check find a parameter
                // in whichever part of the request carries it.
                String params = request.getPath() + "&" + request.getBody().readUtf8();
                String data = "{\"userid\":\"42\"}";
                if (params.contains("channel_id=5")) {
                    try { // answer once the page is on screen: the channel drops a reply that comes before
                        onScreen.await(5, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                    data = "[{\"template\":\"normal\",\"title\":\"Comics\",\"novels\":[{\"novel_id\":\"7\",\"novel_name\":\"Cat Comic\","
                            + "\"schema\":\"landevan://read_comic?id=7&order_num=1\"}]}]";
                } else if (params.contains("novel_id=7")) {
                    // Pulls the digits after order_num=. For order_num=3 this gives "3", the title
                    // "Episode 3" and next_order_num 4, which is the order the next tap asks for.
                    String order = params.replaceAll(".*order_num=(\\d+).*", "$1");
                    chapters.add(order + (params.contains("buy=1") ? " buy" : ""));
                    data = "{\"order_num\":" + order + ",\"title\":\"Episode " + order + "\",\"next_order_num\":" + (Integer.parseInt(order) + 1)
                            + ",\"images\":[{\"width\":100,\"height\":200},{\"width\":100,\"height\":300}]" + payment + "}";
                }
                return new MockResponse().setBody("{\"errno\":0,\"errmsg\":\"\",\"data\":" + data + "}");
            }
        });
        server.start();
        AppConfig.host = server.url("").toString().replaceAll("/$", "");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static Intent next(Class<?> type) {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!type.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }

    private ComicMGReaderActivity readComic() throws InterruptedException {
        MGHomeActivity home = Robolectric.buildActivity(MGHomeActivity.class).setup().get();
        UrlRouter.openUrl(home, "landevan://read_comic?id=7&order_num=3");
        // The route asks for order 3, so the first chapter request logged is "3".
        ComicMGReaderActivity comic = Robolectric.buildActivity(ComicMGReaderActivity.class, next(ComicMGReaderActivity.class)).setup().get();
        run();
        return comic;
    }

    @Test
    public void theComicHomeListsItsChannelsComicsAndATapOpensTheComicReader() throws Exception {
        MGHomeActivity home = Robolectric.buildActivity(MGHomeActivity.class).setup().get();
        UrlRouter.openUrl(home, "landevan://open_comic_main?channel_id=5");
        ComicMainActivity main = Robolectric.buildActivity(ComicMainActivity.class, next(ComicMainActivity.class)).setup().get();
        // Releases the held channel reply only after the activity is set up.
        onScreen.countDown();
        run();
        TextView name = main.findViewById(R.id.novel_name_text_view);
        assertEquals("Cat Comic", name.getText().toString());
        assertTrue(name.isShown());
        main.findViewById(R.id.novel_1_view).performClick();
        Intent reader = next(ComicMGReaderActivity.class);
        assertEquals("7", reader.getStringExtra("NOVEL_ID"));
        assertEquals(1, reader.getIntExtra(ComicMGReaderActivity.Extras.orderNumKey(), 0));
    }

    @Test
    public void theComicHomeStillListsItsComicsAfterTheSystemRecreatesIt() throws Exception {
        MGHomeActivity home = Robolectric.buildActivity(MGHomeActivity.class).setup().get();
        UrlRouter.openUrl(home, "landevan://open_comic_main?channel_id=5");
        ActivityController<ComicMainActivity> main = Robolectric.buildActivity(ComicMainActivity.class, next(ComicMainActivity.class)).setup();
        onScreen.countDown();
        // The latch is already open here, so the recreated page's own channel request is answered
        // at once.
        main.recreate(); // e.g. a rotation
        run();
        assertTrue(texts(main.get().findViewById(R.id.fl_comic_main_content)).contains("Cat Comic"));
    }

    @Test
    public void theReadComicRouteShowsTheChaptersPicturesAndNextLoadsTheNextChapter() throws Exception {
        ComicMGReaderActivity comic = readComic();
        assertEquals("Episode 3", ((TextView) comic.findViewById(R.id.common_title_bar_title_text_view)).getText().toString());
        // The two pictures in the reply give two entries in the page list.
        assertEquals(2, ((ListView) comic.findViewById(R.id.lv_comic_pages)).getAdapter().getCount());
        comic.findViewById(R.id.tv_comic_next).performClick();
        run();
        // The opening request for 3 comes first, then the next tap's request for 4.
        assertEquals("[3, 4]", chapters.toString());
        assertEquals("Episode 4", ((TextView) comic.findViewById(R.id.common_title_bar_title_text_view)).getText().toString());
    }

    @Test
    public void aPaidChapterShowsThePayPanelAndContinueReadingBuysIt() throws Exception {
        LoginResult.UserInfoContent user = new LoginResult.UserInfoContent();
        user.uid = "42";
        user.token = "tk";
        // Stores an account before the reader opens, so the reader starts with a user in place.
        AccountManager.getInstance().saveUserInfo(RuntimeEnvironment.getApplication(), user, false);
        // Adds pay fields to every chapter reply from here on. This must happen before readComic
        // issues its first request.
        payment = ",\"show_pay\":1,\"has_login\":1,\"egold\":50,\"paragraph_egold\":10";
        ComicMGReaderActivity comic = readComic();
        assertTrue(comic.findViewById(R.id.need_pay_continue_read).isShown());
        Thread.sleep(600);
        comic.findViewById(R.id.need_pay_continue_read).performClick();
        run();
        // The first load of chapter 3 comes first, then the same chapter again with buy=1 after
        // the continue tap.
        assertEquals("[3, 3 buy]", chapters.toString());
    }
}
