package com.pb.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;

import com.pb.book.bookshelf.BookShelfFragment;
import com.pb.book.common.AppConfig;
import com.pb.book.essence.EssenceFragment;
import com.pb.book.find.CategoriesFragment;
import com.pb.book.personalcenter.MineFragment;
import com.pb.book.recommed.RecommendFragment;

import java.time.Duration;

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

    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody("{\"errno\":0,\"errmsg\":\"\",\"data\":{}}");
            }
        });
        server.start();
        AppConfig.host = server.url("").toString().replaceAll("/$", "");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static void run(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void firstRunShowsThePrivacyNoticeAndAcceptingLeadsHome() throws Exception {
        ActivityController<MGSplashActivity> splash = Robolectric.buildActivity(MGSplashActivity.class).setup();
        Intent notice = shadowOf(splash.get()).getNextStartedActivityForResult().intent;
        assertEquals(PrivacyNoticeActivity.class.getName(), notice.getComponent().getClassName());

        Activity privacy = Robolectric.buildActivity(PrivacyNoticeActivity.class, notice).setup().get();
        Thread.sleep(600); // the button takes no tap in its first half second
        privacy.findViewById(R.id.tv_privacy_agree).performClick();
        assertTrue(privacy.isFinishing());
        assertTrue(PrivacyNoticeActivity.isAccepted());

        shadowOf(splash.get()).receiveResult(notice, Activity.RESULT_OK, null);
        run(3000);
        Intent home = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MGHomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void homeShowsEachOfItsFiveTabs() {
        MGHomeActivity home = Robolectric.buildActivity(MGHomeActivity.class).setup().get();
        int[] tabs = {R.id.bookshelf_tab, R.id.selection_tab, R.id.recommend_tab, R.id.categories_tab, R.id.mine_tab};
        Class<?>[] screens = {BookShelfFragment.class, EssenceFragment.class, RecommendFragment.class,
                CategoriesFragment.class, MineFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            ((CompoundButton) home.findViewById(tabs[i])).setChecked(true);
            run(500);
            Fragment shown = null;
            for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
                if (!fragment.isHidden() && fragment.isAdded()) shown = fragment;
            }
            assertEquals(screens[i], shown.getClass());
            assertTrue(shown.getView() != null && shown.getView().isShown());
        }
        assertFalse(home.isFinishing());
    }
}
