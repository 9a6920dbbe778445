/*
 * Robolectric tests of the home screen against a local API server. They cover routing of a schema
 * the app was launched with, one-time opening of schemas from the config, the red dot and tab tag,
 * the double back press, and the recommend feed. Each test starts a MockWebServer through
 * ScreenSteps.serve, which points the app at it. It then drives activities and calls run() so
 * posted work and network replies are handled before asserting. Opened book details are read back
 * from the application's started-activity queue.
 */
package com.pb.book;

import static com.pb.book.ScreenSteps.run;
import static com.pb.book.ScreenSteps.serve;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CompoundButton;

import com.pb.book.common.CommonAgent;
import com.pb.book.common.utils.SharedPrefs;
import com.pb.book.noveldetail.MGNovelDetailActivity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Assigned by each test so that tearDown can stop it.
     */
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** The ids of the book details started from the application since the last call, sorted. */
    private static List<String> detailsOpened() {
        List<String> ids = new ArrayList<>();
        Intent intent;
        // getNextStartedActivity removes what it returns, so the loop drains the queue and also
        // discards starts of other activities.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (MGNovelDetailActivity.class.getName().equals(intent.getComponent().getClassName())) {
                ids.add(intent.getStringExtra("NOVEL_ID"));
            }
        }
        // Sorting makes the result independent of start order, so two opens compare as "[8, 9]".
        java.util.Collections.sort(ids);
        return ids;
    }

    @Test
    public void aSchemaTheAppWasOpenedWithOpensOnceHomeIsUp() throws Exception {
        server = serve((request, body) -> "{}");
        SharedPrefs.putBoolean("privacy_show", true);
        Intent view = new Intent(Intent.ACTION_VIEW,
                Uri.parse("landevan://open?schema=" + Uri.encode("landevan://book_detail?id=7")));
        Robolectric.buildActivity(MGSplashActivity.class, view).setup();
        run();
        Robolectric.buildActivity(MGHomeActivity.class).setup();
        run();
        assertEquals("[7]", detailsOpened().toString());
        // No UrlDecoder may remain as a sticky EventBus event once the schema has been opened.
        assertNull(EventBus.getDefault().getStickyEvent(UrlDecoder.class));
    }

    @Test
    public void theConfigsRecommendAndTheBookCardOpenOnlyOnTheFirstHome() throws Exception {
        // The config names one schema as recommended and one on a book card; both are expected to
        // open, ids 8 and 9.
        server = serve((request, body) -> "{\"tuijian_schema\":\"landevan://book_detail?id=8\","
                + "\"book\":{\"schema\":\"landevan://book_detail?id=9&type=1\"}}");
        CommonAgent.INSTANCE.getAppConfig();
        run();
        Robolectric.buildActivity(MGHomeActivity.class).setup();
        run();
        assertEquals("[8, 9]", detailsOpened().toString());

        // A second home with the same config must open nothing more.
        Robolectric.buildActivity(MGHomeActivity.class).setup();
        run();
        assertEquals("[]", detailsOpened().toString());
    }

    @Test
    public void theConfigsRedDotShowsOnTheMineTabUntilItIsOpened() throws Exception {
        server = serve((request, body) -> "{\"reddots\":[{\"id\":\"mine_sys_msg\",\"timestamp\":100}]}");
        MGHomeActivity home = Robolectric.buildActivity(MGHomeActivity.class).setup().get();
        run();
        View dot = home.findViewById(R.id.iv_mine_tab_reddot);
        // Before the config refresh the dot is hidden. The reply with timestamp 100 for
        // mine_sys_msg shows it, and checking the mine tab hides it.
        assertFalse(dot.isShown());
        CommonAgent.INSTANCE.refreshConfigWithForeground();
        run();
        assertTrue(dot.isShown());
        ((CompoundButton) home.findViewById(R.id.mine_tab)).setChecked(true);
        assertFalse(dot.isShown());
    }

    @Test
    public void aTabsTagFromTheConfigShowsUntilTheTabIsOpenedOnce() throws Exception {
        server = serve((request, body) -> "{\"bottom_icon_info\":[{\"id\":\"mine\",\"text\":\"New\",\"timestamp\":100}]}");
        MGHomeActivity home = Robolectric.buildActivity(MGHomeActivity.class).setup().get();
        CommonAgent.INSTANCE.refreshConfigWithForeground();
        run();
        android.widget.TextView tag = home.findViewById(R.id.tv_tag_5);
        assertTrue(tag.isShown());
        assertEquals("New", tag.getText().toString());
        ((CompoundButton) home.findViewById(R.id.mine_tab)).setChecked(true);
        assertFalse(tag.isShown());

        // A new home receiving the same tag and timestamp keeps it hidden, because the tab was
        // already opened once.
        home = Robolectric.buildActivity(MGHomeActivity.class).setup().get();
        CommonAgent.INSTANCE.refreshConfigWithForeground();
        run();
        assertFalse(home.findViewById(R.id.tv_tag_5).isShown());
    }

    @Test
    public void backAsksForASecondPressBeforeLeaving() throws Exception {
        server = serve((request, body) -> "{}");
        MGHomeActivity home = Robolectric.buildActivity(MGHomeActivity.class).setup().get();
        run();
        // The first back press only shows the toast and leaves the activity running; the second
        // finishes it.
        home.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void theRecommendTabListsTheFeedAndARowOpensItsSchema() throws Exception {
        server = serve((request, body) -> "{\"show_recommend\":1,"
                + "\"list\":[{\"title\":\"Feed Book\",\"desc\":\"A story\",\"schema\":\"landevan://book_detail?id=3\"}]}");
        CommonAgent.INSTANCE.getAppConfig();
        run();
        MGHomeActivity home = Robolectric.buildActivity(MGHomeActivity.class).setup().get();
        // show_recommend 1 from the config makes the recommend tab visible.
        assertTrue(home.findViewById(R.id.recommend_tab).isShown());
        ((CompoundButton) home.findViewById(R.id.recommend_tab)).setChecked(true);
        run();
        android.widget.ListView list = home.findViewById(R.id.lv_recommend);
        // The assertion message lists the shown texts if the feed row is missing.
        assertTrue(ScreenSteps.texts(list).toString(), ScreenSteps.texts(list).contains("Feed Book"));
        // Drains earlier starts so the next check sees only the one from the click.
        detailsOpened();
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("[3]", detailsOpened().toString());
    }

    @Test
    public void anEmptyFeedShowsTheEmptyText() throws Exception {
        server = serve((request, body) -> "{\"show_recommend\":1,\"list\":[]}");
        CommonAgent.INSTANCE.getAppConfig();
        run();
        MGHomeActivity home = Robolectric.buildActivity(MGHomeActivity.class).setup().get();
        ((CompoundButton) home.findViewById(R.id.recommend_tab)).setChecked(true);
        run();
        // An empty list shows the empty-text view.
        assertTrue(home.findViewById(R.id.tv_recommend_empty).isShown());
    }
}
