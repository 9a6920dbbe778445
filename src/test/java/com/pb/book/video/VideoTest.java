/*
 * Follows a book's detail video into MGVideoActivity and back again. The mock server sends a novel
 * with a video_info link when the path has novel_id=12, and empty data otherwise; AppConfig.host
 * points the app at it. Each test opens the detail from MGHomeActivity through UrlRouter and
 * builds it from the started intent. It clicks the fullscreen button, builds MGVideoActivity from
 * the intent started for result, and passes the video's result back to the detail with
 * receiveResult. Both tests read the player through PlayerManager.getInstance(), so the detail and
 * the video activity act on one shared player view and play state.
 */
package com.pb.book.video;

import static com.pb.book.ScreenSteps.nextStarted;
import static com.pb.book.ScreenSteps.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.pb.book.MGHomeActivity;
import com.pb.book.R;
import com.pb.book.common.AppConfig;
import com.pb.book.common.UrlRouter;
import com.pb.book.noveldetail.MGNovelDetailActivity;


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

/** The full-screen video of a book's detail; ExoPlayer gets no playable media here, only its play state is followed. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Only the path with novel_id=12 gets a novel; every other request, including the
                // home screen's, gets "{}" as its data.
                String data = !request.getPath().contains("novel_id=12") ? "{}"
                        : "{\"novel_id\":\"12\",\"novel_name\":\"Night Book\",\"video_info\":{\"link\":\"file:///none/trailer.mp4\"}}";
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

    @Test
    public void theDetailsVideoGoesFullScreenAndComesBackToTheDetailPausedWhenPausedThere() throws Exception {
        MGHomeActivity home = Robolectric.buildActivity(MGHomeActivity.class).setup().get();
        UrlRouter.openUrl(home, "landevan://book_detail?id=12");
        Intent intent;
        // Drains the started-activity queue until an intent targets MGNovelDetailActivity,
        // skipping any others. If no such intent is found, the loop ends on a null intent and
        // fails with a NullPointerException.
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!MGNovelDetailActivity.class.getName().equals(intent.getComponent().getClassName()));
        MGNovelDetailActivity detail = Robolectric.buildActivity(MGNovelDetailActivity.class, intent).setup().get();
        run();
        assertTrue(detail.findViewById(R.id.novel_detail_video_control_view_group).isShown());
        detail.findViewById(R.id.novel_detail_video_fullscreen_button).performClick();
        // The fullscreen screen is started for result, and its NOVEL_ID extra carries the 12 from
        // the book_detail URL.
        Intent full = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(MGVideoActivity.class.getName(), full.getComponent().getClassName());
        assertEquals("12", full.getStringExtra("NOVEL_ID"));

        MGVideoActivity video = Robolectric.buildActivity(MGVideoActivity.class, full).setup().get();
        // The player is set to play as soon as the video activity is set up; the pause click turns
        // playWhenReady off.
        assertTrue(PlayerManager.getInstance().isPlayWhenReady());
        video.findViewById(R.id.pause_or_resume_button).performClick();
        assertFalse(PlayerManager.getInstance().isPlayWhenReady());
        video.findViewById(R.id.cancel_fullscreen_button).performClick();
        assertTrue(video.isFinishing());
        // Leaving fullscreen finishes the activity with RESULT_OK, which the detail gets next.
        assertEquals(Activity.RESULT_OK, shadowOf(video).getResultCode());

        // The detail receives the video's own result code and intent, just as it would on a real
        // return.
        shadowOf(detail).receiveResult(full, shadowOf(video).getResultCode(), shadowOf(video).getResultIntent());
        // The player view must be back under the detail's player group and still paused, rather
        // than resumed on return.
        assertEquals(detail.findViewById(R.id.novel_detail_video_player_view_group), PlayerManager.getInstance().getPlayerView().getParent());
        assertFalse(PlayerManager.getInstance().isPlayWhenReady());
    }

    @Test
    public void closingTheFullScreenVideoLeavesThePlayerToTheDetail() throws Exception {
        MGHomeActivity home = Robolectric.buildActivity(MGHomeActivity.class).setup().get();
        UrlRouter.openUrl(home, "landevan://book_detail?id=12");
        Intent intent = nextStarted(MGNovelDetailActivity.class);
        MGNovelDetailActivity detail = Robolectric.buildActivity(MGNovelDetailActivity.class, intent).setup().get();
        run();
        detail.findViewById(R.id.novel_detail_video_fullscreen_button).performClick();
        Intent full = shadowOf(detail).getNextStartedActivityForResult().intent;
        ActivityController<MGVideoActivity> video = Robolectric.buildActivity(MGVideoActivity.class, full).setup();
        video.get().findViewById(R.id.cancel_fullscreen_button).performClick();
        shadowOf(detail).receiveResult(full, shadowOf(video.get()).getResultCode(), shadowOf(video.get()).getResultIntent());
        // The video activity is destroyed only after the detail has taken the result. This shows
        // that tearing down fullscreen does not pull the player view away from the detail.
        video.pause().stop().destroy();

        assertEquals(detail.findViewById(R.id.novel_detail_video_player_view_group), PlayerManager.getInstance().getPlayerView().getParent());
        // After the return, the player view is left with no click listener.
        assertNull(shadowOf(PlayerManager.getInstance().getPlayerView()).getOnClickListener());
    }
}
