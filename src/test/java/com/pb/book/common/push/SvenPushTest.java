/*
 * Runs the push path from end to end with a local PushServer. The splash activity asks for
 * IMService, the test starts that service, and the server records each connect's token and can
 * send messages. The tests check the token sent on connect and that a pushed message becomes a
 * notification whose intent opens its schema. They also check that a refused connect is retried,
 * that a later login reconnects with its token, and that nothing arrives after a disconnect. Each
 * test must call start() before tearDown destroys the service.
 */
package com.pb.book.common.push;

import static com.pb.book.ScreenSteps.login;
import static com.pb.book.ScreenSteps.nextStarted;
import static com.pb.book.ScreenSteps.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.pb.book.MGSplashActivity;
import com.pb.book.account.AccountManager;
import com.pb.book.common.AppConfig;
import com.pb.book.common.utils.SharedPrefs;
import com.pb.book.noveldetail.MGNovelDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;

import platform.push.network.IMReconnectManager;
import platform.push.service.IMClient;
import platform.push.service.IMService;
import sven.push.PushServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ThirdPushTest.DeviceTasks.class)
public class SvenPushTest {
    private PushServer server;
    private ServiceController<IMService> service;

    @Before
    public void setUp() throws Exception {
        server = new PushServer(0);
        // Set before start() builds the splash activity.
        SharedPrefs.putBoolean("privacy_show", true);
    }

    @After
    public void tearDown() throws Exception {
        service.destroy();
        // Resets the reconnect manager's shared instance, so its state does not carry into the
        // next test.
        IMReconnectManager.instance().reset();
        server.close();
    }

    /** Starts the app as its launcher would, with the push server at the stand-in, and starts the service it asks for. */
    private void start() throws Exception {
        AppConfig.pushPort = server.getPort();
        Robolectric.buildActivity(MGSplashActivity.class).setup();
        // The service intent the splash asked for; IMService is built from it, so the service
        // starts as the app would start it.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        service = Robolectric.buildService(IMService.class, started).create().startCommand(0, 1);
        waitFor(1);
    }

    private void waitFor(int connects) throws InterruptedException {
        // Polls every 100 ms for up to 50 rounds, about five seconds, until the server has seen
        // the given number of connects. waitFor(0) skips the loop at once and only adds the fixed
        // pause.
        for (int i = 0; i < 50 && server.connects.size() < connects; i++) Thread.sleep(100);
        // The fixed pause and run() follow even when the count was already reached, so work
        // started by the last connect or message gets time before the checks.
        Thread.sleep(300);
        run();
    }

    /** The notification of the first pushed message (its id is the message's). */
    private Notification pushed() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns null when nothing was shown under id 1, which the no-message tests assert.
        return shadowOf(manager).getNotification(1);
    }

    @Test
    public void theAppConnectsWithTheAccountsTokenAndAPushedMessageShowsAndOpensItsSchema() throws Exception {
        login();
        start();
        // The last connect carries the logged-in token tk.
        assertEquals("tk", server.connects.get(server.connects.size() - 1));

        server.send("New chapter", "Night Book goes on", "landevan://book_detail?id=12");
        waitFor(0);
        Notification shown = pushed();
        assertEquals("New chapter", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Night Book goes on", shown.extras.getString(Notification.EXTRA_TEXT));

        // Fires the notification's pending intent, which the test expects to open the novel detail
        // for id 12 from the schema.
        shown.contentIntent.send();
        run();
        assertEquals("12", nextStarted(MGNovelDetailActivity.class).getStringExtra("NOVEL_ID"));
    }

    @Test
    public void aRefusedConnectShowsNoMessageAndTheAppTriesAgainAndALoginConnectsWithItsToken() throws Exception {
        AccountManager.getInstance().logout(RuntimeEnvironment.getApplication());
        start();
        // After logout, the first connect sends an empty token.
        assertEquals("", server.connects.get(0));
        server.send("New chapter", "Night Book goes on", "landevan://book_detail?id=12");
        waitFor(0);
        assertNull(pushed());

        waitFor(2); // the reconnect manager waits two seconds, then connects again
        assertTrue(server.connects.toString(), server.connects.size() >= 2);

        // Counts the connects so far, so waiting for one more shows that the login caused a new
        // connect.
        int tries = server.connects.size();
        login(); // a login connects again with its token
        waitFor(tries + 1);
        assertEquals("tk", server.connects.get(server.connects.size() - 1));
    }

    @Test
    public void afterTheClientDisconnectsAPushedMessageNoLongerArrives() throws Exception {
        login();
        start();
        // Disconnects through a fresh IMClient. The server's later message must then produce no
        // notification.
        new IMClient().disconnect(RuntimeEnvironment.getApplication());
        waitFor(0);
        server.send("New chapter", "Night Book goes on", "landevan://book_detail?id=12");
        waitFor(0);
        assertNull(pushed());
    }
}
