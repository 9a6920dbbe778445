/*
 * Drives the settings screen through the account logoff and push-reminder screens against a local
 * MockWebServer, and checks both what the screens show and what requests they send. setUp installs
 * a dispatcher that answers every API path with an errno 0 envelope. It also points the app's host
 * at the server, saves a config whose logoff entry show flag is 1, and saves a signed-in user.
 * Each test opens a screen from SettingActivity with openFromSettings, follows started activities
 * with next, and answers dialogs with confirm. The dispatcher fills sent in arrival order and the
 * tests index into it, so the order of requests in a flow is part of what they check.
 */
package com.pb.book.personalcenter;

import static com.pb.book.ScreenSteps.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.limxing.xlistview.view.XListView;
import com.pb.book.R;
import com.pb.book.account.AccountManager;
import com.pb.book.common.AppConfig;
import com.pb.book.common.ConfigManager;
import com.pb.book.common.bean.AppConfigObject;
import com.pb.book.personalcenter.bean.LoginResult;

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
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    /**
     * Started in setUp and shut down in tearDown; the app reaches it through AppConfig.host.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * Holds one entry per recorded request, formatted as "path query body". Tests read entries by
     * index, so a flow that adds or drops a request shifts every later index.
     */
    private final List<String> sent = new ArrayList<>();
    /**
     * Read by the dispatcher at the moment the logoff info is requested, so each logoff test sets
     * it before opening the warning screen; 1 and 0 pick the two flows.
     */
    private int bindPhone;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Strips the API prefix so the branches below compare bare paths such as
                // /v2/user/logoff_info.
                String path = request.getRequestUrl().encodedPath().replaceFirst("^" + AppConfig.apiPrefix, "");
                // Default payload for any path not matched below: a user object for uid 42.
                String data = "{\"userid\":\"42\"}";
                if (path.equals("/v2/user/logoff_info")) {
                    // check_item is the phone number the SMS step must send to, and the warning
                    // item's info text is what the first test looks for on screen.
                    data = "{\"bind_phone\":" + bindPhone + ",\"check_item\":\"13800000000\",\"warn_title\":\"Before you go\","
                            + "\"warn_info\":[{\"title\":\"Balance\",\"info\":\"Your coins are lost\"}]}";
                } else if (path.equals("/remind/booklist")) {
                    // sign_remind_status 1 is what the push test expects as the sign-up switch's
                    // starting checked state, and the single list entry supplies the book name it
                    // looks for.
                    data = "{\"sign_remind_info\":{\"sign_remind_status\":1,\"text\":\"Sign-up books\"},"
                            + "\"list\":[{\"id\":\"71\",\"novel_id\":\"5\",\"novel_name\":\"Night Book\"}]}";
                } else if (path.equals("/")) {
                    // The root path is answered without being recorded, so it never takes an index
                    // in sent.
                    return new MockResponse().setBody("{\"errno\":0,\"errmsg\":\"\",\"data\":" + data + "}");
                }
                // A request with no query records the word null in the middle slot, since query()
                // returns null then.
                sent.add(path + " " + request.getRequestUrl().query() + " " + request.getBody().readUtf8());
                return new MockResponse().setBody("{\"errno\":0,\"errmsg\":\"\",\"data\":" + data + "}");
            }
        });
        server.start();
        // The trailing slash of the server's root URL is removed, so joining a path that starts
        // with a slash does not double it.
        AppConfig.host = server.url("").toString().replaceAll("/$", "");
        AppConfigObject config = new AppConfigObject();
        config.user_logoff_info.show_entry = 1;
        // Saved before any SettingActivity is built, so the screen reads this config when it
        // starts.
        ConfigManager.getInstance().saveConfig(config);
        LoginResult.UserInfoContent user = new LoginResult.UserInfoContent();
        user.uid = "42";
        user.token = "tk";
        // Saves uid 42 with a token so each test starts signed in; the logoff tests then assert
        // the account is signed out.
        AccountManager.getInstance().saveUserInfo(RuntimeEnvironment.getApplication(), user, false);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Takes the next activity started from `from` and fails unless it targets type. It then builds
     * that activity from the intent through setup and calls run before returning it. If nothing
     * was started, the null intent makes the call throw.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        run();
        return activity;
    }

    /**
     * Builds a fresh SettingActivity and waits 600 ms of wall-clock time. It then clicks the given
     * row and returns the activity the click started, built through next.
     */
    private static <T extends Activity> T openFromSettings(int row, Class<T> type) throws InterruptedException {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Thread.sleep(600);
        setting.findViewById(row).performClick();
        return next(setting, type);
    }

    /**
     * Fails unless the most recent dialog exists and is showing, then clicks its standard positive
     * button; callers call run afterwards.
     */
    private static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        dialog.findViewById(R.id.standard_dialog_positive_button).performClick();
    }

    /**
     * Collects the text of every TextView in the tree, depth first, the root included; tests only
     * check membership, so order and duplicates do not matter.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    @Test
    public void anAccountWithAPhoneIsUnregisteredWithTheSmsCode() throws Exception {
        // With 1, the flow goes through the SMS code screen: entry 1 must be the SMS send to the
        // check_item number, and entry 2 the logoff carrying the typed code.
        bindPhone = 1;
        MGUnregisterActivity1 warning = openFromSettings(R.id.rl_setting_unregister, MGUnregisterActivity1.class);
        assertTrue(texts(warning.findViewById(R.id.warn_info_view_group)).contains("Your coins are lost"));
        ((CheckBox) warning.findViewById(R.id.agree_check_box)).setChecked(true);
        warning.findViewById(R.id.next_step_button).performClick();
        MGUnregisterActivity2 code = next(warning, MGUnregisterActivity2.class);
        assertTrue(sent.toString(), sent.get(1).startsWith("/Sms/send_sms") && sent.get(1).contains("phone=13800000000"));

        ((EditText) code.findViewById(R.id.captcha_edit_text)).setText("5678");
        code.findViewById(R.id.next_step_button).performClick();
        confirm();
        run();
        assertTrue(sent.toString(), sent.get(2).startsWith("/v2/user/do_logoff") && sent.get(2).contains("code=5678"));
        assertFalse(AccountManager.getInstance().isLoggedIn());
        assertTrue(code.isFinishing() && warning.isFinishing());
    }

    @Test
    public void anAccountWithoutAPhoneIsUnregisteredAfterTheConfirmation() throws Exception {
        // With 0, the warning's next step goes straight to the confirm dialog with no code screen,
        // so the logoff request is entry 1.
        bindPhone = 0;
        MGUnregisterActivity1 warning = openFromSettings(R.id.rl_setting_unregister, MGUnregisterActivity1.class);
        ((CheckBox) warning.findViewById(R.id.agree_check_box)).setChecked(true);
        warning.findViewById(R.id.next_step_button).performClick();
        confirm();
        run();
        assertTrue(sent.toString(), sent.get(1).startsWith("/v2/user/do_logoff") && sent.get(1).contains("bind_phone=0"));
        assertFalse(AccountManager.getInstance().isLoggedIn());
        assertTrue(warning.isFinishing());
    }

    @Test
    public void pushSettingsListTheRemindedBooksAndTurnTheSignUpReminderOff() throws Exception {
        PushSettingActivity push = openFromSettings(R.id.rl_setting_push, PushSettingActivity.class);
        assertTrue(texts(push.findViewById(R.id.lv_push_book)).contains("Night Book"));
        CompoundButton signUp = push.findViewById(R.id.sw_push_set_signup);
        // The switch must be visible and already checked from the booklist reply before it is
        // turned off.
        assertTrue(signUp.isShown() && signUp.isChecked());

        // Unchecking the switch from code is the action under test; it must produce
        // set_sign_remind with open_remind=0 as entry 1.
        signUp.setChecked(false);
        run();
        assertTrue(sent.toString(), sent.get(1).startsWith("/remind/set_sign_remind") && sent.get(1).contains("open_remind=0"));
    }

    @Test
    public void pushSettingsLoadMoreBooksAndRefreshAgainAfterEachListArrives() throws Exception {
        PushSettingActivity push = openFromSettings(R.id.rl_setting_push, PushSettingActivity.class);
        XListView list = push.findViewById(R.id.lv_push_book);
        // Two clicks on the list's last child each ask for another page; autoRefresh then asks for
        // the first page again.
        for (int i = 0; i < 2; i++) {
            list.getChildAt(list.getChildCount() - 1).performClick(); // the load-more footer
            run();
        }
        list.autoRefresh();
        run();
        List<String> types = new ArrayList<>();
        // Reduces each entry to the value of its type parameter; an entry without one is left
        // whole and would break the equality. The expected [new, next, next, new] therefore also
        // says that exactly four requests were recorded and each carried a type.
        for (String request : sent) types.add(request.replaceAll(".*\\btype=(\\w+).*", "$1"));
        assertEquals(List.of("new", "next", "next", "new"), types);
    }
}
