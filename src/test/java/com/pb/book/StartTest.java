/*
 * Robolectric tests of app start-up and the home screen, run against a local MockWebServer whose
 * dispatcher answers from the replies map. setUp points AppConfig.host at the server and seeds a
 * default reply, and tearDown shuts the server down. Each test may add replies before it builds
 * MGHomeActivity. run advances main-looper time. until alternates looper time with real sleeps so
 * that replies from network threads get delivered. shownTexts walks the visible view tree to read
 * what a screen shows.
 */
package com.pb.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pb.book.bookshelf.BookShelfFragment;
import com.pb.book.common.AppConfig;
import com.pb.book.common.utils.SharedPrefs;
import com.pb.book.essence.EssenceFragment;
import com.pb.book.find.CategoriesFragment;
import com.pb.book.personalcenter.MineFragment;
import com.pb.book.recommed.RecommendFragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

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
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Each test instance gets its own server and so its own request count, which
     * aFailedBookRequestShowsTheLibrarysEmptyView waits on.
     */
    private final MockWebServer server = new MockWebServer();

    /** Replies by path and parameters; "" stands for the hidden paths. */
    private final Map<String, String> replies = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        // The dispatcher runs on the server's threads for each request. It wraps the stored JSON
        // in the app's reply envelope, with errno 0 and that JSON as data.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The body is read first because requests are told apart by their form parameters
                // as well as by their path.
                String body = request.getBody().readUtf8();
                // Strips the API prefix so keys stay short: a request to AppConfig.apiPrefix +
                // "/classification/filter" yields the key "/classification/filter", and one to the
                // prefix plus "/" yields "/".
                String path = request.getRequestUrl().encodedPath().replaceFirst("^" + AppConfig.apiPrefix, "");
                // A body carrying channel_id= maps to "channel" whatever its path. Otherwise the
                // bare "/" maps to "", and every other path is its own key.
                String key = body.contains("channel_id=") ? "channel" : path.equals("/") ? "" : path;
                String data = replies.get(key);
                // A key with no reply gets HTTP 500, so a test can make a request fail just by
                // leaving its key out.
                if (data == null) return new MockResponse().setResponseCode(500);
                return new MockResponse().setBody("{\"errno\":0,\"errmsg\":\"\",\"data\":" + data + "}");
            }
        });
        server.start();
        AppConfig.host = server.url("").toString().replaceAll("/$", "");
        // Default for the "" key, so screens that ask the hidden paths get an empty object unless
        // a test puts its own data there first.
        replies.put("", "{}");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Advances the main looper's clock by millis and runs each task that falls due; no real time
     * passes.
     */
    private static void run(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void firstRunShowsThePrivacyNoticeAndAcceptingLeadsHome() throws Exception {
        ActivityController<MGSplashActivity> splash = Robolectric.buildActivity(MGSplashActivity.class).setup();
        // The splash starts the notice for a result, so the notice is read from that queue and
        // later built from the very same intent.
        Intent notice = shadowOf(splash.get()).getNextStartedActivityForResult().intent;
        assertEquals(PrivacyNoticeActivity.class.getName(), notice.getComponent().getClassName());

        Activity privacy = Robolectric.buildActivity(PrivacyNoticeActivity.class, notice).setup().get();
        Thread.sleep(600); // the button takes no tap in its first half second
        privacy.findViewById(R.id.tv_privacy_agree).performClick();
        assertTrue(privacy.isFinishing());
        assertTrue(PrivacyNoticeActivity.isAccepted());

        // Hands the splash an OK result for the intent it started, as the system would once the
        // notice finishes.
        shadowOf(splash.get()).receiveResult(notice, Activity.RESULT_OK, null);
        // Three seconds of looper time let any delayed start of home fire before the started
        // activities are read.
        run(3000);
        Intent home = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MGHomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        // A fresh splash, built once the notice has been accepted, must start home as its next
        // activity.
        splash = Robolectric.buildActivity(MGSplashActivity.class).setup();
        run(3000);
        assertEquals(MGHomeActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeShowsEachOfItsFiveTabs() {
        MGHomeActivity home = Robolectric.buildActivity(MGHomeActivity.class).setup().get();
        int[] tabs = {R.id.bookshelf_tab, R.id.selection_tab, R.id.recommend_tab, R.id.categories_tab, R.id.mine_tab};
        Class<?>[] screens = {BookShelfFragment.class, EssenceFragment.class, RecommendFragment.class,
                CategoriesFragment.class, MineFragment.class};
        // Tabs and screens pair by index: checking a tab must leave its fragment on screen.
        for (int i = 0; i < tabs.length; i++) {
            ((CompoundButton) home.findViewById(tabs[i])).setChecked(true);
            run(500);
            // The last fragment that is added and not hidden wins, so fragments from earlier tabs
            // that are now hidden are skipped.
            Fragment shown = null;
            for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
                if (!fragment.isHidden() && fragment.isAdded()) shown = fragment;
            }
            assertEquals(screens[i], shown.getClass());
            assertTrue(shown.getView() != null && shown.getView().isShown());
        }
        assertFalse(home.isFinishing());
    }

    @Test
    public void bookshelfListsTheBooksOfTheReply() throws Exception {
        // Overrides the default "" reply so the shelf request gets a list of two books.
        replies.put("", "{\"list\":[{\"novel_id\":1,\"novel_name\":\"Book One\"},{\"novel_id\":2,\"novel_name\":\"Book Two\"}]}");
        MGHomeActivity home = Robolectric.buildActivity(MGHomeActivity.class).setup().get();
        // Waits until "Book Two" shows; if the assertion below fails, its message prints the texts
        // that were seen.
        until(() -> shownTexts(home.findViewById(R.id.fbl_bookshelf)).contains("Book Two"));
        List<String> texts = shownTexts(home.findViewById(R.id.fbl_bookshelf));
        assertTrue(texts.toString(), texts.contains("Book One") && texts.contains("Book Two"));
    }

    @Test
    public void essenceShowsItsChannelsTitles() throws Exception {
        // One channel gives its label as name and the other as title; the assertion expects both
        // labels, in order.
        replies.put("", "[{\"channelId\":\"1\",\"name\":\"Boys\"},{\"channelId\":\"2\",\"title\":\"Girls\"}]");
        // Requests for channel content, which carry channel_id=, get an empty list.
        replies.put("channel", "[]");
        MGHomeActivity home = Robolectric.buildActivity(MGHomeActivity.class).setup().get();
        ((CompoundButton) home.findViewById(R.id.selection_tab)).setChecked(true);
        until(() -> shownTexts(home.findViewById(R.id.tab_layout_essence_channel)).size() == 2);
        assertEquals(Arrays.asList("Boys", "Girls"), shownTexts(home.findViewById(R.id.tab_layout_essence_channel)));
    }

    @Test
    public void aFailedBookRequestShowsTheLibrarysEmptyView() throws Exception {
        replies.put("", "[{\"channelId\":\"1\",\"name\":\"Library\",\"template\":\"\"}]");
        // Only the "" key and the filter have replies here, so every other request falls to the
        // 500 branch.
        replies.put("/classification/filter", "[{\"key\":\"s_channel\",\"values\":[{\"id\":\"1\",\"name\":\"All\","
                + "\"tag_info\":{\"key\":\"tag\",\"values\":[{\"id\":\"9\",\"name\":\"Any\"}]}}]}]");
        MGHomeActivity home = Robolectric.buildActivity(MGHomeActivity.class).setup().get();
        ((CompoundButton) home.findViewById(R.id.selection_tab)).setChecked(true);
        // Waits until five requests have reached the server, then gives the looper one more second
        // to show the outcome.
        until(() -> server.getRequestCount() == 5);
        run(1000);
        assertTrue(home.findViewById(R.id.rl_filter_none).isShown());
        assertFalse(home.isFinishing());
    }

    /** Runs the main looper until the replies that the server has been asked for have arrived. */
    private static void until(BooleanSupplier condition) throws InterruptedException {
        // At most 100 rounds of 100 ms looper time. If the condition never holds, the method
        // simply returns and the caller's assertion reports it.
        for (int i = 0; i < 100; i++) {
            run(100);
            if (condition.getAsBoolean()) return;
            // The real sleep between rounds gives the server and HTTP threads time to hand their
            // replies to the main looper.
            Thread.sleep(50);
        }
    }

    private static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    /** Texts of the shown text views and channel titles under view. */
    private static void collect(View view, List<String> texts) {
        // A view that is not shown hides its whole subtree, so nothing under it is collected.
        if (!view.isShown()) return;
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        // Indicator titles are read through their own getText, which yields a String directly.
        if (view instanceof ClipPagerTitleView) texts.add(((ClipPagerTitleView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
