package com.pb.book.find;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pb.book.MGHomeActivity;
import com.pb.book.R;
import com.pb.book.common.AppConfig;
import com.pb.book.common.UrlRouter;

import java.time.Duration;
import java.util.ArrayList;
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

@RunWith(RobolectricTestRunner.class)
public class RedPacketTest {

    private final MockWebServer server = new MockWebServer();
    /** Reply to the packet request (body with redpacket_id=77&redpacket_token=abc). */
    private String packetReply;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String body = request.getBody().readUtf8();
                // Both values must match, so the route's redPacketId and redPacketToken are
                // expected to reach the body under these names. packetReply is read here on the
                // server's thread, so each test sets it before calling openPacket.
                boolean packet = body.contains("redpacket_id=77") && body.contains("redpacket_token=abc");
                return new MockResponse().setBody(packet ? packetReply : "{\"errno\":0,\"errmsg\":\"\",\"data\":{}}");
            }
        });
        server.start();
        AppConfig.host = server.url("").toString().replaceAll("/$", "");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Routes from a set-up home activity, drains started intents until the popup's appears, builds
     * it and pumps the main looper before returning it.
     */
    private ReceiveRedPacketActivity openPacket() throws InterruptedException {
        Activity home = Robolectric.buildActivity(MGHomeActivity.class).setup().get();
        UrlRouter.openUrl(home, "landevan://red_packet?redPacketId=77&redPacketToken=abc");
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!ReceiveRedPacketActivity.class.getName().equals(intent.getComponent().getClassName()));
        ReceiveRedPacketActivity packet = Robolectric.buildActivity(ReceiveRedPacketActivity.class, intent).setup().get();
        // Twenty rounds of 100 ms virtual time on the paused main looper, each followed by a 20 ms
        // real sleep, let the packet reply, handled off the main thread, post back and run.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return packet;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    @Test
    public void theRedPacketRouteShowsTheReceivedAmountAndTheBook() throws Exception {
        packetReply = "{\"errno\":0,\"errmsg\":\"\",\"data\":{\"packet_info\":{\"my_status\":1,\"num\":\"50\",\"unit\":\"beans\"},"
                + "\"novel_info\":{\"novel_name\":\"Night Book\"},\"author_info\":{\"author_name\":\"Ann\"}}}";
        ReceiveRedPacketActivity packet = openPacket();
        List<String> texts = new ArrayList<>();
        // Only shown texts under rl_root count.
        collect(packet.findViewById(R.id.rl_root), texts);
        assertTrue(texts.toString(), texts.contains("50") && texts.contains("beans") && texts.contains("Night Book") && texts.contains("Ann"));
        assertFalse(packet.isFinishing());
    }

    @Test
    public void aFailedRedPacketRequestClosesThePopup() throws Exception {
        // A non-zero errno with null data is the failed request, and the popup must then be
        // finishing.
        packetReply = "{\"errno\":30001,\"errmsg\":\"gone\",\"data\":null}";
        assertTrue(openPacket().isFinishing());
    }
}
