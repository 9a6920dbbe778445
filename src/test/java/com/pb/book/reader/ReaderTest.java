/*
 * Exercises the reader screen opened through the app's routes: the book and catalog requests, the
 * recommendation dialog, the catalog and bookmark tabs, the update reminder, the shelf button and
 * the more-settings screen. A MockWebServer records each request as its path plus body and fails
 * every chapter request that has preload=0. openReader starts a home screen, follows the route to
 * the reader's started intent, and keeps the controller so tearDown can destroy it. Tests then
 * click menu items and check recorded requests with requested, views with find, or started
 * intents.
 */
package com.pb.book.reader;

import static com.pb.book.ScreenSteps.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.pb.book.MGHomeActivity;
import com.pb.book.R;
import com.pb.book.account.AccountManager;
import com.pb.book.common.AppConfig;
import com.pb.book.common.UrlRouter;
import com.pb.book.common.utils.NovelCacheUtils;
import com.pb.book.personalcenter.MGReadThroughRecommendationDialogActivity;
import com.pb.book.personalcenter.bean.LoginResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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
import org.robolectric.shadows.ShadowToast;

/** The reader's parts that draw no text page: a chapter's content request fails, so the reader shows its reload view. */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

    private final MockWebServer server = new MockWebServer();
    /**
     * Synchronized because the dispatcher adds from server threads while tests read; requested
     * holds its lock while iterating, as a synchronized list requires.
     */
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Set by a test while the dispatcher reads it on another thread. Once non-null, it replaces
     * the whole reply, envelope included, for every request naming book 12 except chapter content.
     */
    private volatile String bookReply;
    /**
     * Holds every reader started through start, so tearDown can destroy each one.
     */
    private final List<ActivityController<MGReaderActivity>> readers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Joins the path and query with the form body using &, so the contains checks
                // below match a parameter in either place.
                String params = request.getPath() + "&" + request.getBody().readUtf8();
                requests.add(params);
                // Checked before bookReply, so chapter requests keep failing even when a test
                // overrides the book's reply.
                if (params.contains("preload=0")) return new MockResponse().setResponseCode(500);
                if (bookReply != null && params.contains("novel_id=12")) return new MockResponse().setBody(bookReply);
                String data = "{\"novel_id\":\"12\",\"novel_name\":\"Night Book\",\"paragraph_num\":2}";
                if (!params.contains("novel_id=")) { // the signed-in user's profile
                    data = "{\"userid\":\"42\"}";
                } else if (params.contains("last_id=0")) {
                    data = "{\"list\":[{\"id\":\"5\",\"order_num\":1,\"schedule\":0.5,\"title\":\"One\",\"snap\":\"A marked line\"}]}";
                } else if (params.contains("type=new")) {
                    data = "[{\"order_num\":1,\"title\":\"One\"},{\"order_num\":2,\"title\":\"Two\"}]";
                }
                return new MockResponse().setBody("{\"errno\":0,\"errmsg\":\"\",\"data\":" + data + "}");
            }
        });
        server.start();
        AppConfig.host = server.url("").toString().replaceAll("/$", "");
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<MGReaderActivity> reader : readers) reader.destroy(); // off the EventBus, which outlives a test
        server.shutdown();
    }

    /**
     * Builds the reader through setup, keeps its controller for tearDown, and returns the
     * activity.
     */
    private MGReaderActivity start(Intent intent) {
        readers.add(Robolectric.buildActivity(MGReaderActivity.class, intent).setup());
        return readers.get(readers.size() - 1).get();
    }

    /**
     * Depth-first search returning the first TextView, the root included, whose whole text equals
     * text, or null when none does.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * True only when a single recorded request contains every part. Parts met in different
     * requests do not count: novel_id=12 in one request and preload=0 in another would fail.
     */
    private boolean requested(String... parts) {
        synchronized (requests) {
            for (String params : requests) {
                boolean all = true;
                for (String part : parts) all &= params.contains(part);
                if (all) return true;
            }
        }
        return false;
    }

    /** Opens the reader through its route from home, as a link would. */
    private MGReaderActivity openReader() throws InterruptedException {
        // Book 12 at chapter 2, the order_num the first test expects in the chapter request.
        return openReader("landevan://open_reader?id=12&order_num=2");
    }

    /**
     * Opens the route from a new home screen, then drains the application's started intents until
     * one targets the reader. If none does, the queue runs out and the null intent throws. The
     * reader is built from that intent, and run is called before it is returned.
     */
    private MGReaderActivity openReader(String url) throws InterruptedException {
        MGHomeActivity home = Robolectric.buildActivity(MGHomeActivity.class).setup().get();
        UrlRouter.openUrl(home, url);
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!MGReaderActivity.class.getName().equals(intent.getComponent().getClassName()));
        MGReaderActivity reader = start(intent);
        run();
        return reader;
    }

    @Test
    public void theRouteLoadsTheBookAndAsksForTheChapter() throws Exception {
        MGReaderActivity reader = openReader();
        // type=new is the catalog request; the second check is the failing chapter request behind
        // the visible bt_reload.
        assertTrue(requests.toString(), requested("novel_id=12", "type=new"));
        assertTrue(requests.toString(), requested("novel_id=12", "order_num=2", "preload=0"));
        assertTrue(reader.findViewById(R.id.bt_reload).isShown());
    }

    @Test
    public void theRecommendRouteOpensItsChapterAndShowsTheBooksRecommendation() throws Exception {
        NovelCacheUtils.clearNovels(); // no book read before in this run
        MGReaderActivity reader = openReader("landevan://open_reader_recommend?id=12&order_num=1&recommend=1");
        assertTrue(requests.toString(), requested("novel_id=12", "order_num=1", "preload=0"));
        // The dialog's book name must come from the novel_name in the book info reply.
        Intent dialog = shadowOf(reader).getNextStartedActivity();
        assertEquals(MGReadThroughRecommendationDialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals("Night Book", dialog.getStringExtra(MGReadThroughRecommendationDialogActivity.EXTRA_BOOK_NAME));
    }

    @Test
    public void theCatalogMenuListsTheChaptersAndATapAsksForThatChapter() throws Exception {
        MGReaderActivity reader = openReader();
        reader.findViewById(R.id.menu_view_group_catalog_menu_item).performClick();
        assertTrue(reader.findViewById(R.id.reader_catalog_view_group).isShown());
        View row = find(reader.findViewById(R.id.reader_catalog_view), "One");
        assertTrue("One not listed", row != null && row.isShown());
        ((View) row.getParent()).performClick();
        run();
        assertFalse(reader.findViewById(R.id.reader_catalog_view_group).isShown());
        assertTrue(requests.toString(), requested("novel_id=12", "order_num=1", "preload=0"));
    }

    @Test
    public void aBookmarkInTheCatalogLeadsToItsChapter() throws Exception {
        MGReaderActivity reader = openReader();
        reader.findViewById(R.id.menu_view_group_catalog_menu_item).performClick();
        ((ViewPager) reader.findViewById(R.id.catalog_view_pager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        ListView bookmarks = reader.findViewById(R.id.catalog_view_bookmark_list);
        assertTrue(find(bookmarks, "A marked line").isShown());
        // Position 0 is the single bookmark, whose order_num 1 is the chapter expected in the
        // request.
        bookmarks.performItemClick(bookmarks.getChildAt(0), 0, 0);
        run();
        assertFalse(reader.findViewById(R.id.reader_catalog_view_group).isShown());
        assertTrue(requests.toString(), requested("novel_id=12", "order_num=1", "preload=0"));
    }

    /**
     * Saves uid 42 with a token as the signed-in user; tests call it before the reader opens.
     */
    private static void logIn() {
        LoginResult.UserInfoContent user = new LoginResult.UserInfoContent();
        user.uid = "42";
        user.token = "tk";
        AccountManager.getInstance().saveUserInfo(RuntimeEnvironment.getApplication(), user, false);
    }

    @Test
    public void theUpdateReminderMenuTurnsTheBooksReminderOn() throws Exception {
        logIn();
        MGReaderActivity reader = openReader();
        reader.findViewById(R.id.menu_view_group_notification_menu_item).performClick();
        run();
        // type=1 with book 12 is the reminder request, and the latest toast must be the reader's
        // confirmation text.
        assertTrue(requests.toString(), requested("novel_id=12", "type=1"));
        assertEquals("更新提醒已打开", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBookAlreadyOnTheShelfIsMarkedShelvedAndItsAddButtonHides() throws Exception {
        logIn();
        MGReaderActivity reader = openReader();
        View add = reader.findViewById(R.id.tv_add_to_shelf);
        assertEquals(View.VISIBLE, add.getVisibility());
        // Set after the reader opened, so only later book-12 requests, such as the shelf add, get
        // the errno 20004 reply; the add button must still end up GONE.
        bookReply = "{\"errno\":20004,\"errmsg\":\"in shelf\",\"data\":null}";
        Thread.sleep(600);
        add.performClick();
        run();
        assertEquals(View.GONE, add.getVisibility());
    }

    @Test
    public void theMoreSettingsAreStoredAndReadBackByTheReader() throws Exception {
        MGReaderActivity reader = openReader();
        Thread.sleep(600);
        reader.findViewById(R.id.menu_view_group_more).performClick();
        Intent intent = shadowOf(reader).getNextStartedActivity();
        assertEquals(MGReaderMoreSettingActivity.class.getName(), intent.getComponent().getClassName());
        MGReaderMoreSettingActivity settings = Robolectric.buildActivity(MGReaderMoreSettingActivity.class, intent).setup().get();
        // Silk is the checked page-turn style when the settings screen first opens.
        assertTrue(((android.widget.Checkable) settings.findViewById(R.id.ctv_page_turn_silk)).isChecked());
        Thread.sleep(600);
        settings.findViewById(R.id.ctv_page_turn_ar).performClick();
        ((android.widget.Switch) settings.findViewById(R.id.switch_volume_control)).setChecked(false);
        // The settings screen is finished, and a second reader started from the first reader's
        // intent must pass the stored choices on.
        settings.finish();

        MGReaderActivity again = start(reader.getIntent());
        Thread.sleep(600);
        again.findViewById(R.id.menu_view_group_more).performClick();
        intent = shadowOf(again).getNextStartedActivity();
        // The ar style chosen above must read back as 0 in pageTurnStyle, and the volume switch as
        // false; the defaults -1 and true would show a missing extra.
        assertEquals(0, intent.getIntExtra("pageTurnStyle", -1));
        assertFalse(intent.getBooleanExtra("volumeControl", true));
    }
}
