/*
 * Robolectric tests of the home screen's selection channel, served by a MockWebServer started
 * through ScreenSteps.serve. The dispatcher answers a channel_id=4 request with a fixed "Second"
 * section. A channel_id=3 request waits on the onScreen latch and then takes the next queued reply
 * from sections, and any other request gets the current value of other (the channel list or a
 * config). openChannel queues replies, builds the home once, checks the selection tab, and returns
 * the novels list. The tests then read shown texts, click views, and check started intents, player
 * state or EventBus registration.
 */
package com.pb.book.essence;

import static com.pb.book.ScreenSteps.nextStarted;
import static com.pb.book.ScreenSteps.run;
import static com.pb.book.ScreenSteps.serve;
import static com.pb.book.ScreenSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.pb.book.MGHomeActivity;
import com.pb.book.R;
import com.pb.book.common.UrlRouter;
import com.pb.book.essence.channel.EssenceChannelFragment;
import com.pb.book.noveldetail.MGNovelDetailActivity;
import com.pb.book.search.MGSearchActivity;
import com.pb.book.video.PlayerManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class EssenceChannelTest {

    private MockWebServer server;
    /**
     * Counted down once in openChannel, after which later channel_id=3 requests no longer wait.
     */
    private final CountDownLatch onScreen = new CountDownLatch(1);
    /**
     * Synchronized because the test thread adds replies while the server thread removes them.
     */
    private final List<String> sections = Collections.synchronizedList(new ArrayList<String>());
    private MGHomeActivity home;
    private ActivityController<MGHomeActivity> started;
    /**
     * Volatile because the server thread reads it while tests replace it before opening the
     * screen.
     */
    private volatile String other = "[{\"id\":\"3\",\"name\":\"Picks\",\"template\":\"normal\"}]";

    @Before
    public void setUp() throws Exception {
        server = serve((request, body) -> {
            if (body.contains("channel_id=4")) return "[{\"template\":\"normal\",\"title\":\"Second\"}]";
            if (!body.contains("channel_id=3")) return other;
            try { // answer once the page is on screen: the channel drops a reply that comes before
                onScreen.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            // Each channel_id=3 request consumes one queued reply in order, so pullToRefresh
            // queues two: one for the first load and one for the refresh.
            return sections.remove(0);
        });
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private View openChannel(String... replies) throws InterruptedException {
        Collections.addAll(sections, replies);
        // The home and its controller are built only on the first call. started is what later
        // tests pause or destroy.
        if (home == null) home = (started = Robolectric.buildActivity(MGHomeActivity.class).setup()).get();
        ((CompoundButton) home.findViewById(R.id.selection_tab)).setChecked(true);
        // The latch is released only after this run(), so the reply cannot reach the channel
        // before the page is on screen. The second run() then lets that reply be handled.
        run();
        onScreen.countDown();
        run();
        return home.findViewById(R.id.essence_channel_novels_list_view);
    }

    /**
     * Depth-first search for the first visible view with the id. A hidden view ends the search of
     * its whole subtree, and the method returns null when nothing matches.
     */
    private static View shown(View view, int id) {
        if (!view.isShown()) return null;
        if (view.getId() == id) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    @Config(qualifiers = "h3000dp") // a screen tall enough for every section
    public void aChannelListsItsSectionsBooksAndABookTapOpensItsDetail() throws Exception {
        // One section per template. The "nothing" template titled "Gone" must not appear, and only
        // the first book, Sea Story, has a schema (id=11).
        View list = openChannel("[{\"template\":\"normal\",\"title\":\"New Books\",\"novels\":[{\"novel_id\":\"11\",\"novel_name\":\"Sea Story\","
                + "\"schema\":\"landevan://book_detail?id=11\"},{\"novel_id\":\"12\",\"novel_name\":\"Sky Story\"}]},{\"template\":\"nothing\",\"title\":\"Gone\"},"
                + "{\"template\":\"hot\",\"title\":\"Hot Now\",\"novels\":[{\"novel_name\":\"Fire Book\"}]},"
                + "{\"template\":\"update\",\"title\":\"Updated\",\"novels\":[{\"novel_name\":\"Daily Book\"}]},"
                + "{\"template\":\"free_charge\",\"title\":\"Free Today\",\"novels\":[{\"novel_name\":\"Gift Book\"}]},"
                + "{\"template\":\"hot_comment\",\"title\":\"Readers Say\",\"novels\":[{\"novel_name\":\"Talk Book\",\"long_comment\":\"Loved it\"}]},"
                + "{\"template\":\"audio_4\",\"title\":\"Listen\",\"novels\":[{\"novel_name\":\"Sound Book\"}]},"
                + "{\"template\":\"audio_6\",\"title\":\"Hear\",\"novels\":[{\"novel_name\":\"Voice Book\"}]},"
                + "{\"template\":\"normal_e\",\"title\":\"Eight\",\"novels\":[{\"novel_name\":\"Row Book\"}]},"
                + "{\"template\":\"latest_for_tab\",\"content\":\"Read 30 min\"}]");
        List<String> shown = texts(list);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("New Books", "Sea Story", "Sky Story", "Hot Now", "Fire Book",
                "Updated", "Daily Book", "Free Today", "Gift Book", "Readers Say", "Talk Book", "Loved it", "Listen", "Sound Book",
                "Hear", "Voice Book", "Eight", "Row Book", "Read 30 min")));
        assertTrue(!shown.contains("Gone"));
        // novel_1_view is the first book tile of the first visible section, so the click opens
        // detail 11 from that book's schema.
        shown(list, R.id.novel_1_view).performClick();
        assertEquals("11", nextStarted(MGNovelDetailActivity.class).getStringExtra("NOVEL_ID"));
    }

    @Test
    public void aSixBookSectionOfTwelveShowsTheNextSixOnShuffle() throws Exception {
        StringBuilder novels = new StringBuilder();
        // Builds twelve books named B1 to B12, with a comma before every book but the first.
        for (int i = 1; i <= 12; i++) novels.append(i > 1 ? "," : "").append("{\"novel_name\":\"B").append(i).append("\"}");
        View list = openChannel("[{\"template\":\"normal_six\",\"title\":\"Six\",\"btn_title\":\"Shuffle\",\"novels\":[" + novels + "]}]");
        assertTrue(texts(list).containsAll(Arrays.asList("B1", "B6")));
        // Shuffle replaces the first six shown books (B1 to B6) with the next six (B7 to B12).
        shown(list, R.id.essence_fragment_list_6s_shuffle_button).performClick();
        List<String> shown = texts(list);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("B7", "B12")) && !shown.contains("B1"));
    }

    @Test
    public void aBannerTapOpensItsSchema() throws Exception {
        View list = openChannel("[{\"template\":\"banner\",\"banners\":[{\"pic\":\"\",\"schema\":\"landevan://book_detail?id=21\"}]}]");
        View banner = shown(list, R.id.banner_item_image_view);
        while (!(banner.getTag() instanceof BannerItem)) banner = (View) banner.getParent();
        banner.performClick();
        assertEquals("21", nextStarted(MGNovelDetailActivity.class).getStringExtra("NOVEL_ID"));
    }

    @Test
    public void onWifiTheVideoBannerPlaysItsVideoOverThePictureUntilTheScreenPauses() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // An active, connected Wi-Fi network is the condition under which the video banner starts
        // playing by itself.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The video link points at the mock server so that no outside host is contacted.
        openChannel("[{\"template\":\"video_banner\",\"video_list\":[{\"novel_id\":\"31\",\"novel_name\":\"Film Book\","
                + "\"schema\":\"landevan://book_detail?id=31\",\"link\":\"" + server.url("/v.mp4") + "\"}]}]");
        // The shared player view is added to video_view_group at index 1, above the banner picture
        // at index 0.
        ViewGroup group = (ViewGroup) PlayerManager.getInstance().getPlayerView().getParent();
        assertEquals(R.id.video_view_group, group.getId());
        assertSame(PlayerManager.getInstance().getPlayerView(), group.getChildAt(1));
        assertEquals(R.id.banner_item_image_view, group.getChildAt(0).getId());
        assertTrue(PlayerManager.getInstance().isPlayWhenReady());
        started.pause(); // leaving the screen pauses the video
        assertFalse(PlayerManager.getInstance().isPlayWhenReady());
    }

    @Test
    public void offWifiTheVideoBannerWaitsForATapAndItsBookNameOpensTheDetail() throws Exception {
        // No network is set up here, so the group keeps only its picture and the play button is
        // shown.
        View list = openChannel("[{\"template\":\"video_banner\",\"video_list\":[{\"novel_id\":\"32\",\"novel_name\":\"Still Book\","
                + "\"schema\":\"landevan://book_detail?id=32\",\"link\":\"" + server.url("/v.mp4") + "\"}]}]");
        ViewGroup group = (ViewGroup) shown(list, R.id.video_view_group);
        assertEquals(1, group.getChildCount());
        assertTrue(shown(list, R.id.play_button).isShown());
        shown(list, R.id.novel_name_text_view).performClick();
        assertEquals("32", nextStarted(MGNovelDetailActivity.class).getStringExtra("NOVEL_ID"));
    }

    @Test
    public void aVideoBannerWithoutVideosLeavesTheChannelsOtherSectionsShown() throws Exception {
        // An empty video_list must not stop the following "normal" section from showing.
        View list = openChannel("[{\"template\":\"video_banner\",\"video_list\":[]},{\"template\":\"normal\",\"title\":\"New Books\"}]");
        assertTrue(texts(list).contains("New Books"));
    }

    @Test
    public void aClosedHomesVideoBannerNoLongerTakesTheChannelEvents() throws Exception {
        View list = openChannel("[{\"template\":\"video_banner\",\"video_list\":[{\"novel_id\":\"33\",\"novel_name\":\"Gone Book\"}]}]");
        // The banner's view pager adapter is the object registered on EventBus; destroying the
        // home must unregister it.
        Object banner = ((ViewPager) list.findViewById(R.id.view_pager)).getAdapter();
        assertTrue(EventBus.getDefault().isRegistered(banner));
        started.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(banner));
    }

    @Test
    public void aTappedChannelTitleShowsThatChannelAndTheTabReopensOnIt() throws Exception {
        // Two channels, where id 4 is answered by the dispatcher with the "Second" section.
        other = "[{\"id\":\"3\",\"name\":\"Picks\",\"template\":\"normal\"},{\"id\":\"4\",\"name\":\"More\",\"template\":\"normal\"}]";
        openChannel("[]");
        ViewGroup titles = home.findViewById(R.id.tab_layout_essence_channel);
        View more = titles;
        // Walks down through the last child at each level until it reaches the "More" title, which
        // is listed second and so drawn last.
        while (!(more instanceof ClipPagerTitleView) || !"More".equals(((ClipPagerTitleView) more).getText())) {
            more = more instanceof ViewGroup && ((ViewGroup) more).getChildCount() > 0 ? ((ViewGroup) more).getChildAt(((ViewGroup) more).getChildCount() - 1) : null;
        }
        more.performClick();
        run();
        ViewPager pager = home.findViewById(R.id.essence_view_pager);
        // Page 1 is the second channel, "More".
        assertEquals(1, pager.getCurrentItem());
        assertTrue(texts(pager).contains("Second"));

        // A new home, opened on the same tab, must start on page 1, so the chosen channel outlives
        // the first home.
        home = Robolectric.buildActivity(MGHomeActivity.class).setup().get();
        ((CompoundButton) home.findViewById(R.id.selection_tab)).setChecked(true);
        run();
        assertEquals(1, ((ViewPager) home.findViewById(R.id.essence_view_pager)).getCurrentItem());
    }

    @Test
    public void theSearchBoxShowsTheHotSearchAndOpensTheSearch() throws Exception {
        String channels = other;
        // While the reddot route loads its config, other returns the channel_search block instead
        // of the channel list. It is restored before the channel opens.
        other = "{\"channel_search\":{\"text\":\"Dragon\"}}";
        // Setting home here makes openChannel reuse it, so started stays null in this test.
        home = Robolectric.buildActivity(MGHomeActivity.class).setup().get();
        UrlRouter.openUrl(home, "landevan://reddot"); // the config that names the hot search
        run();
        other = channels;
        openChannel("[]");
        assertTrue(texts(home.findViewById(R.id.hot_search_text_view)).contains("Dragon"));
        Thread.sleep(600);
        home.findViewById(R.id.iv_search).performClick();
        // The search screen is built from the intent the click started, and its hint must carry
        // the hot search word.
        MGSearchActivity search = Robolectric.buildActivity(MGSearchActivity.class, nextStarted(MGSearchActivity.class)).setup().get();
        assertEquals("Dragon", ((EditText) search.findViewById(R.id.search_activity_keyword_edit_text)).getHint().toString());
    }

    @Test
    public void pullToRefreshReloadsTheChannel() throws Exception {
        View list = openChannel("[{\"template\":\"normal\",\"title\":\"Old\"}]", "[{\"template\":\"normal\",\"title\":\"Fresh\"}]");
        assertTrue(texts(list).contains("Old"));
        // Finds the EssenceFragment among the home's fragments. Its first child fragment is the
        // channel, whose onRefresh is called directly instead of swiping.
        EssenceFragment essence = (EssenceFragment) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof EssenceFragment).findFirst().get();
        ((EssenceChannelFragment) essence.getChildFragmentManager().getFragments().get(0)).onRefresh();
        run();
        assertTrue(texts(list).contains("Fresh"));
        // The refreshed list must replace the old sections rather than add to them.
        assertTrue(!texts(list).contains("Old"));
    }
}
