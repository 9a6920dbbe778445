/*
 * Drives the phone login screens under Robolectric against a local MockWebServer and checks what
 * the app sends and how the account and screens end up. The dispatcher records requests whose body
 * carries a phone number, and bodies that carry a novel id, into sent. Only phone requests that
 * also carry a password or code get loginReply, which a test may overwrite to simulate a refusal.
 * Each test starts logged out with AppConfig.host pointed at the server. Most tests reach the
 * password screen through openPasswordLogin, which also stores the LoginActivity in login so
 * assertions can check that it finishes.
 */
package com.pb.book.personalcenter;

import static com.pb.book.ScreenSteps.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.pb.book.MGHomeActivity;
import com.pb.book.R;
import com.pb.book.account.AccountManager;
import com.pb.book.common.AppConfig;
import com.pb.book.common.UrlRouter;
import com.pb.book.common.net.Md5Hex;
import com.pb.book.noveldetail.MGNovelDetailActivity;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Payload of both the login reply and the default reply, so any successful login leaves user
     * id "42", as the first test asserts.
     */
    private static final String USER = "{\"userid\":\"42\",\"token\":\"tk\",\"nickname\":\"Ann\"}";

    /**
     * JUnit makes a new instance for each test, so every test gets its own server and an empty
     * sent list.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * Entries are added in arrival order: path plus "?" plus body for phone requests, and the bare
     * body for novel id requests; tests count entries and index into them.
     */
    private final List<String> sent = new ArrayList<>();
    /**
     * Success envelope with errno 0; the dispatcher reads this field when each request arrives, so
     * a test only has to change it before the login click.
     */
    private String loginReply = "{\"errno\":0,\"errmsg\":\"\",\"data\":" + USER + "}";

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The body is read once into a local because reading the okio buffer consumes it,
                // and it is tested several times below.
                String body = request.getBody().readUtf8();
                // A phone request without a password or code, such as an SMS code request, is
                // still recorded but falls through to the default reply.
                if (body.contains("phone=")) {
                    sent.add(request.getPath() + "?" + body);
                    if (body.contains("password=") || body.contains("code=")) return new MockResponse().setBody(loginReply);
                }
                // The novel detail load carries novel_id=12 in its path and is answered here
                // without being recorded, so it never changes the counts in sent.
                if (request.getPath().contains("novel_id=12")) {
                    return new MockResponse().setBody("{\"errno\":0,\"errmsg\":\"\",\"data\":{\"novel_id\":\"12\",\"novel_name\":\"Night Book\"}}");
                }
                // The bookshelf add carries novel_id in its body; recording it is what lets the
                // last test see that request.
                if (body.contains("novel_id=")) sent.add(body);
                return new MockResponse().setBody("{\"errno\":0,\"errmsg\":\"\",\"data\":" + USER + "}");
            }
        });
        server.start();
        AppConfig.host = server.url("").toString().replaceAll("/$", "");
        // Resets the shared AccountManager so no login from an earlier test in the same process
        // leaks into this one.
        AccountManager.getInstance().logout(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Takes the next activity start recorded on from, asserts it targets type, and builds that
     * activity through setup with the same intent, so extras carry over.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The mine tab's login button opens the login screen, whose phone link opens the password login. */
    private LoginPhonePwdActivity openPasswordLogin() throws InterruptedException {
        MGHomeActivity home = Robolectric.buildActivity(MGHomeActivity.class).setup().get();
        ((CompoundButton) home.findViewById(R.id.mine_tab)).setChecked(true);
        run();
        Thread.sleep(600);
        home.findViewById(R.id.btn_mine_login).performClick();
        // Stored in the field so tests can later assert that the login screen finished along with
        // the screen opened from it.
        login = next(home, LoginActivity.class);
        login.findViewById(R.id.tv_third_login_to_phone).performClick();
        return next(login, LoginPhonePwdActivity.class);
    }

    /**
     * Set by openPasswordLogin, or directly by the book detail test; null until one of them runs.
     */
    private LoginActivity login;

    @Test
    public void loggingInWithPhoneAndPasswordKeepsTheUserAndClosesTheLoginScreens() throws Exception {
        LoginPhonePwdActivity pwd = openPasswordLogin();
        ((EditText) pwd.findViewById(R.id.et_mine_login_phone)).setText("13800000000");
        ((EditText) pwd.findViewById(R.id.et_mine_login_pwd)).setText("secret1");
        pwd.findViewById(R.id.btn_mine_login_pwd).performClick();
        run();

        // Exactly one phone request is expected, the login itself; nothing else may carry a phone
        // number.
        assertEquals(1, sent.size());
        // The password goes out as the MD5 hex of the typed text, never the plain text.
        assertTrue(sent.get(0), sent.get(0).contains("phone=13800000000")
                && sent.get(0).contains("password=" + Md5Hex.md5Hex("secret1")));
        assertTrue(AccountManager.getInstance().isLoggedIn());
        assertEquals("42", AccountManager.getInstance().getUserId());
        // Both the password screen and the login screen below it finish, and the login screen
        // reports RESULT_OK, the code the book detail test forwards to its caller.
        assertTrue(pwd.isFinishing());
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    @Test
    public void aRefusedPasswordShowsTheServersMessageAndKeepsTheScreen() throws Exception {
        // A nonzero errno with an errmsg; no user data comes back.
        loginReply = "{\"errno\":10002,\"errmsg\":\"wrong password\",\"data\":null}";
        LoginPhonePwdActivity pwd = openPasswordLogin();
        ((EditText) pwd.findViewById(R.id.et_mine_login_phone)).setText("13800000000");
        ((EditText) pwd.findViewById(R.id.et_mine_login_pwd)).setText("secret1");
        pwd.findViewById(R.id.btn_mine_login_pwd).performClick();
        run();

        // The toast shows the server's errmsg verbatim.
        assertEquals("wrong password", ShadowToast.getTextOfLatestToast());
        assertFalse(AccountManager.getInstance().isLoggedIn());
        assertFalse(pwd.isFinishing());
    }

    @Test
    public void aPhoneNumberWithoutElevenDigitsIsRefusedBeforeAnythingIsSent() throws Exception {
        LoginPhonePwdActivity pwd = openPasswordLogin();
        ((EditText) pwd.findViewById(R.id.et_mine_login_phone)).setText("1380000000");
        ((EditText) pwd.findViewById(R.id.et_mine_login_pwd)).setText("secret1");
        pwd.findViewById(R.id.btn_mine_login_pwd).performClick();
        run();

        assertTrue(sent.isEmpty());
        assertEquals(pwd.getString(R.string.msg_invalid_phone_number), ShadowToast.getTextOfLatestToast());
        assertFalse(pwd.isFinishing());
    }

    @Test
    public void loggingInWithAnSmsCodeSendsTheCodeAndKeepsTheUser() throws Exception {
        LoginPhonePwdActivity pwd = openPasswordLogin();
        // Switching to SMS login finishes the password screen, as asserted just below.
        pwd.findViewById(R.id.tv_quick_login).performClick();
        LoginQuickActivity quick = next(pwd, LoginQuickActivity.class);
        assertTrue(pwd.isFinishing());

        ((EditText) quick.findViewById(R.id.et_mine_login_phone)).setText("13800000000");
        Thread.sleep(600);
        quick.findViewById(R.id.tv_mine_login_get_verigy).performClick();
        run();
        // The SMS code request carries only the phone, so it is recorded but answered with the
        // default reply rather than loginReply.
        assertEquals(1, sent.size());
        assertTrue(sent.get(0), sent.get(0).contains("phone=13800000000"));
        // Only the suffix is checked, so the leading part of the label may hold any value.
        assertTrue(((TextView) quick.findViewById(R.id.tv_mine_login_get_verigy)).getText().toString().endsWith("后重试"));

        ((EditText) quick.findViewById(R.id.et_mine_login_vcode)).setText("1234");
        quick.findViewById(R.id.btn_mine_login_phone).performClick();
        run();
        // The second entry is the code login, answered with loginReply because its body contains
        // code=.
        assertEquals(2, sent.size());
        assertTrue(sent.get(1), sent.get(1).contains("phone=13800000000") && sent.get(1).contains("code=1234"));
        assertTrue(AccountManager.getInstance().isLoggedIn());
        assertTrue(quick.isFinishing());
        assertTrue(login.isFinishing());
    }

    @Test
    public void aForgottenPasswordIsResetWithTheSmsCode() throws Exception {
        LoginPhonePwdActivity pwd = openPasswordLogin();
        pwd.findViewById(R.id.tv_forget_pwd).performClick();
        MineForgetActivity forget = next(pwd, MineForgetActivity.class);
        ((EditText) forget.findViewById(R.id.et_regist_phone)).setText("13800000000");
        // Sends the reset code request with type=3; no run follows, so both requests are checked
        // after the single run below.
        forget.findViewById(R.id.tv_timer).performClick();
        ((EditText) forget.findViewById(R.id.et_regist_code)).setText("1234");
        ((EditText) forget.findViewById(R.id.et_regist_pwd)).setText("newpass1");
        forget.findViewById(R.id.btn_regist).performClick();
        run();

        // Two phone requests are expected: the code request and the reset carrying the code and
        // the new password.
        assertEquals(2, sent.size());
        assertTrue(sent.get(0), sent.get(0).contains("phone=13800000000") && sent.get(0).contains("type=3"));
        assertTrue(sent.get(1), sent.get(1).contains("code=1234") && sent.get(1).contains("password=" + Md5Hex.md5Hex("newpass1")));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(forget.isFinishing());
        // Only the forgot password screen closes; the password login screen stays open.
        assertFalse(pwd.isFinishing());
    }

    @Test
    public void aBookDetailThatAskedForTheLoginAddsTheBookToTheShelfAfterIt() throws Exception {
        Activity home = Robolectric.buildActivity(MGHomeActivity.class).setup().get();
        // Routes to the book detail for id 12; the loop below skips any other starts until the
        // detail screen's intent appears.
        UrlRouter.openUrl(home, "landevan://book_detail?id=12");
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!MGNovelDetailActivity.class.getName().equals(intent.getComponent().getClassName()));
        MGNovelDetailActivity detail = Robolectric.buildActivity(MGNovelDetailActivity.class, intent).setup().get();
        run();
        detail.findViewById(R.id.novel_detail_add_to_bookshelf_button).performClick();
        // While logged out, the add button asks for the login screen for a result; asked holds
        // that request so its result can be delivered back.
        ShadowActivity.IntentForResult asked = shadowOf(detail).getNextStartedActivityForResult();
        login = Robolectric.buildActivity(LoginActivity.class, asked.intent).setup().get();
        login.findViewById(R.id.tv_third_login_to_phone).performClick();
        LoginPhonePwdActivity pwd = next(login, LoginPhonePwdActivity.class);
        ((EditText) pwd.findViewById(R.id.et_mine_login_phone)).setText("13800000000");
        ((EditText) pwd.findViewById(R.id.et_mine_login_pwd)).setText("secret1");
        pwd.findViewById(R.id.btn_mine_login_pwd).performClick();
        run();
        assertTrue(login.isFinishing());
        // Snapshot after the login request, so the assertion below counts only what the detail
        // screen sends once it has the result.
        int before = sent.size();

        // Delivers the login screen's result code, RESULT_OK after a successful login, back to the
        // detail screen as the answer to its request.
        shadowOf(detail).receiveResult(asked.intent, shadowOf(login).getResultCode(), null);
        run();
        // Exactly one new entry is expected: the bookshelf add whose body names novel 12.
        assertEquals(before + 1, sent.size());
        assertTrue(sent.toString(), sent.get(before).contains("novel_id=12"));
    }
}
