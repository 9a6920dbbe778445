/*
 * Robolectric tests of AccountManager's login state, how it persists, and how it reacts to a reply
 * that reports an expired session. setUp starts a MockWebServer, points AppConfig.host at it and
 * registers the test on the default EventBus. The test's onEvent methods then collect LoginEvent
 * and LogoutEvent in order, and tearDown undoes the registration and stops the server. One test
 * saves a user, reads it back through a fresh AccountManager and logs out. The other sends a real
 * ApiRequest whose reply carries an error code, then checks the logout and the start of
 * LoginActivity.
 */
package com.pb.book.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.pb.book.account.bean.LoginEvent;
import com.pb.book.account.bean.LogoutEvent;
import com.pb.book.common.ActivityStack;
import com.pb.book.common.AppConfig;
import com.pb.book.common.net.ApiRequest;
import com.pb.book.personalcenter.LoginActivity;
import com.pb.book.personalcenter.bean.LoginResult;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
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

import platform.http.callback.HttpCallback;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {

    private final MockWebServer server = new MockWebServer();
    /**
     * Events in the order EventBus delivered them to this test.
     */
    private final List<Object> posted = new ArrayList<>();
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * EventBus finds this handler by the onEvent name and its parameter type once the test is
     * registered.
     */
    public void onEvent(LoginEvent event) {
        posted.add(event);
    }

    public void onEvent(LogoutEvent event) {
        posted.add(event);
    }

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // /user/info gets errno 10007 with the message "expired"; every other path gets
                // errno 0.
                return new MockResponse().setBody(request.getPath().contains("/user/info")
                        ? "{\"errno\":10007,\"errmsg\":\"expired\"}" : "{\"errno\":0}");
            }
        });
        server.start();
        AppConfig.host = server.url("").toString().replaceAll("/$", "");
        // Unregistered in tearDown, so a later test instance does not receive events from this
        // one.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        server.shutdown();
    }

    private static LoginResult.UserInfoContent user(String uid, String token) {
        LoginResult.UserInfoContent data = new LoginResult.UserInfoContent();
        data.uid = uid;
        data.token = token;
        data.nick_name = "reader";
        return data;
    }

    @Test
    public void loginIsKeptAcrossANewReadAndLogoutClearsIt() {
        AccountManager.getInstance().saveUserInfo(context, user("42", "tk"), false);

        // A new AccountManager, not the singleton, shows that the login is read back from where
        // saveUserInfo stored it, not from the singleton's fields.
        AccountManager reread = new AccountManager();
        assertTrue(reread.isLoggedIn());
        assertEquals("42", reread.getUserId());
        assertEquals("tk", reread.getToken());
        assertEquals("reader", reread.getUserInfo().nick_name);

        AccountManager.getInstance().logout(context);
        assertFalse(new AccountManager().isLoggedIn());
        assertEquals("", new AccountManager().getToken());
        // The first event is the login posted by saveUserInfo and the last is the logout; any
        // events in between are not checked.
        assertTrue(posted.get(0) instanceof LoginEvent);
        assertTrue(posted.get(posted.size() - 1) instanceof LogoutEvent);
    }

    @Test
    public void anExpiredSessionReplyLogsTheAccountOutAndOpensLogin() throws Exception {
        AccountManager.getInstance().saveUserInfo(context, user("42", "tk"), false);
        // Pushed onto ActivityStack as the top activity, so the app has an activity to start
        // LoginActivity from, and the shadow records that start.
        Activity top = Robolectric.buildActivity(Activity.class).create().get();
        ActivityStack.push(top);
        final boolean[] finished = {false};
        new ApiRequest("/user/info").get(null, new HttpCallback() {
            @Override
            public void onFinish() {
                finished[0] = true;
            }
        });
        // Up to 500 rounds of idling plus 10 ms of real sleep, stopping as soon as onFinish has
        // run.
        for (int i = 0; i < 500 && !finished[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Removed before the assertions, so a failing assertion does not leave the activity on the
        // shared stack.
        ActivityStack.remove(top);
        assertTrue(finished[0]);
        assertFalse(AccountManager.getInstance().isLoggedIn());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(top).getNextStartedActivity().getComponent().getClassName());
    }
}
