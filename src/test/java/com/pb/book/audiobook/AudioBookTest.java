package com.pb.book.audiobook;

import static com.pb.book.ScreenSteps.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pb.book.MGHomeActivity;
import com.pb.book.R;
import com.pb.book.common.AppConfig;
import com.pb.book.common.UrlRouter;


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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AudioBookTest {

    /**
     * The single audio URL; a chapter that should play puts it in audio_url.
     */
    private static final String AUDIO = "http://audio.test/3.mp3";
    private final MockWebServer server = new MockWebServer();
    private volatile String chapter;
    private volatile String played;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Path and body are joined with "&" so that one string can be searched for
                // parameters from either of them.
                String params = request.getPath() + "&" + request.getBody().readUtf8();
                String data = "{}";
                // Order matters: the read request also carries order_num=, so it has to be matched
                // before the later chapter branch.
                if (params.startsWith("/audiobook/read")) {
                    played = params;
                    data = chapter;
                } else if (params.contains("type=new")) {
                    data = "[{\"order_num\":3,\"title\":\"Three\"},{\"order_num\":5,\"title\":\"Five\"}]";
                } else if (params.contains("order_num=")) {
                    data = chapter;
                } else if (params.contains("novel_id=12")) {
                    data = "{\"novel_id\":\"12\",\"novel_name\":\"Night Book\",\"paragraph_num\":2}";
                }
                // Requests that match no branch get an empty object as data.
                return new MockResponse().setBody("{\"errno\":0,\"errmsg\":\"\",\"data\":" + data + "}");
            }
        });
        server.start();
        AppConfig.host = server.url("").toString().replaceAll("/$", "");
        // MediaInfo gives a duration of 60000 ms, shown as "01:00", and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AUDIO), new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    @After
    public void tearDown() throws Exception {
        // Releases the player singleton so that playback does not carry over into the next test.
        AudioPlayerManager.getInstance().release();
        server.shutdown();
    }

    /** Opens the audio book through its route from home, as a link would. */
    private MGAudioBookActivity open() throws InterruptedException {
        MGHomeActivity home = Robolectric.buildActivity(MGHomeActivity.class).setup().get();
        // The route names book 12 and chapter 3, which the read request must carry.
        UrlRouter.openUrl(home, "landevan://audio_book?id=12&order_num=3");
        Intent intent;
        // Every start is recorded on the application; the loop skips the others until it reaches
        // the audio screen's intent.
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!MGAudioBookActivity.class.getName().equals(intent.getComponent().getClassName()));
        MGAudioBookActivity audio = Robolectric.buildActivity(MGAudioBookActivity.class, intent).setup().get();
        // Lets the chapter reply arrive and playback start.
        run();
        return audio;
    }

    @Test
    public void theRoutePlaysTheChapterNextPlaysTheNextAndThePlayButtonPauses() throws Exception {
        // next_order_num 4 tells the screen which chapter the next button loads.
        chapter = "{\"order_num\":3,\"title\":\"Three\",\"audio_url\":\"" + AUDIO + "\",\"before_order_num\":2,\"next_order_num\":4}";
        MGAudioBookActivity audio = open();
        assertTrue(played, played.contains("novel_id=12") && played.contains("order_num=3"));
        assertEquals("Three", ((TextView) audio.findViewById(R.id.audio_title_text_view)).getText().toString());
        assertEquals("01:00", ((TextView) audio.findViewById(R.id.audio_total_time_text_view)).getText().toString());
        assertTrue(AudioPlayerManager.getInstance().isPlaying());

        // Next sends a read request for order_num=4, taken from the chapter's next_order_num.
        audio.findViewById(R.id.audio_next_button).performClick();
        run();
        assertTrue(played, played.contains("order_num=4"));
        // While audio plays, this button pauses it.
        audio.findViewById(R.id.audio_play_or_pause_button).performClick();
        assertFalse(AudioPlayerManager.getInstance().isPlaying());
    }

    @Test
    public void aChapterTappedInTheTableOfContentsIsPlayed() throws Exception {
        chapter = "{\"order_num\":3,\"title\":\"Three\",\"audio_url\":\"" + AUDIO + "\",\"before_order_num\":2,\"next_order_num\":5}";
        MGAudioBookActivity audio = open();
        audio.findViewById(R.id.audio_table_of_contents).performClick();
        View contents = audio.findViewById(R.id.table_of_contents_view_group);
        assertTrue(contents.isShown());
        RecyclerView list = audio.findViewById(R.id.table_of_contents_recycler_view);
        // Child 1 is the second catalog entry, "Five", because the catalog reply lists chapter 3
        // and then chapter 5.
        View row = list.getChildAt(1);
        assertEquals("Five", ((TextView) row.findViewById(R.id.catalog_list_item_title_text_view)).getText().toString());
        // Tapping a row closes the contents and requests chapter 5.
        row.performClick();
        run();
        assertFalse(contents.isShown());
        assertTrue(played, played.contains("order_num=5"));
    }

    @Test
    public void aPaidChapterAsksAGuestToLogIn() throws Exception {
        // show_pay 1 with has_login 0, and no audio_url: the screen starts the login-required
        // activity and plays nothing.
        chapter = "{\"order_num\":3,\"title\":\"Three\",\"show_pay\":1,\"has_login\":0}";
        MGAudioBookActivity audio = open();
        assertFalse(AudioPlayerManager.getInstance().isPlaying());
        assertEquals(MGAudioBookLoginRequiredActivity.class.getName(),
                shadowOf(audio).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aChapterToBuyIsBoughtOnceTheReaderConfirmsThePayment() throws Exception {
        // show_consumption_remind asks the reader to confirm; paragraph_egold 10 is the price the
        // payment screen shows.
        chapter = "{\"order_num\":3,\"title\":\"Three\",\"show_consumption_remind\":1,\"paragraph_egold\":10,\"egold\":50}";
        MGAudioBookActivity audio = open();
        // The payment screen is started for a result, so it is read from that queue.
        Intent intent = shadowOf(audio).getNextStartedActivityForResult().intent;
        assertEquals(MGAudioBookPaymentRequiredActivity.class.getName(), intent.getComponent().getClassName());
        MGAudioBookPaymentRequiredActivity pay = Robolectric.buildActivity(MGAudioBookPaymentRequiredActivity.class, intent).setup().get();
        assertEquals("10", ((TextView) pay.findViewById(R.id.price_text_view)).getText().toString());
        pay.findViewById(R.id.pay_button).performClick();
        // Passes the payment screen's result code and intent back to the audio screen, as the
        // system would.
        shadowOf(audio).receiveResult(intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        run();
        // The read request sent after confirming carries buy=1.
        assertTrue(played, played.contains("buy=1"));
    }
}
