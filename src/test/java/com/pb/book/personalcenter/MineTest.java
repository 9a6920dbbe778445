/*
 * Exercises the mine tab and the screens it opens, namely settings, phone binding, feedback chat,
 * night mode, the account screen and monthly membership, against a local MockWebServer. The
 * dispatcher joins path and body and picks a reply by substring, in this order: older feedback
 * (type=next), the first feedback page (type=new), a sent message (content=), phone requests
 * (phone=), and otherwise a user profile whose tail is the member field. Only the older feedback,
 * sent message and phone requests are recorded. Tests log in by saving a user straight into
 * AccountManager rather than through the login screens, and each test starts logged out.
 */
package com.pb.book.personalcenter;

import static com.pb.book.ScreenSteps.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.pb.book.MGHomeActivity;
import com.pb.book.R;
import com.pb.book.account.AccountManager;
import com.pb.book.common.net.Md5Hex;
import com.pb.book.common.AppConfig;
import com.limxing.xlistview.view.XListView;
import com.pb.book.personalcenter.bean.CommentsObject;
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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MineTest {

    private final MockWebServer server = new MockWebServer();
    /**
     * Holds the joined path and body of recorded requests in arrival order; the first feedback
     * page is never recorded, so index 0 is the first later request.
     */
    private final List<String> recorded = new ArrayList<>();
    /**
     * Appended inside the profile's data object, so a nonempty value must start with a comma, as
     * the membership test's value does.
     */
    private String member = "";

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Joining path and body lets one substring check match a parameter whether it
                // travels in the query or the form body.
                String sent = request.getPath() + "&" + request.getBody().readUtf8();
                // The older page holds id 8 and the first page id 9; the paging tests expect
                // last_recommend_id to follow these ids.
                if (sent.contains("type=next")) {
                    recorded.add(sent);
                    return new MockResponse().setBody("{\"errno\":0,\"errmsg\":\"\",\"data\":{\"list\":[{\"id\":\"8\","
                            + "\"content\":\"Older answer\",\"reply_uid\":1}]}}");
                }
                if (sent.contains("type=new")) {
                    return new MockResponse().setBody("{\"errno\":0,\"errmsg\":\"\",\"data\":{\"list\":[{\"id\":\"9\","
                            + "\"content\":\"How can we help\",\"reply_uid\":1}]}}");
                }
                // Echoes "Missing" as the reply content, which the feedback test expects to see in
                // the list.
                if (sent.contains("content=")) {
                    recorded.add(sent);
                    return new MockResponse().setBody("{\"errno\":0,\"errmsg\":\"\",\"data\":{\"content\":\"Missing\"}}");
                }
                // Matches both the bind code request and the bind itself; the text "Bound" is what
                // the bind test expects as its toast.
                if (sent.contains("phone=")) {
                    recorded.add(sent);
                    return new MockResponse().setBody("{\"errno\":0,\"errmsg\":\"\",\"data\":{\"text\":\"Bound\"}}");
                }
                // Default profile: egold 120 and coupon 30 are the balances the tests expect;
                // member is spliced in just before the closing braces.
                return new MockResponse().setBody("{\"errno\":0,\"errmsg\":\"\",\"data\":{\"userid\":\"42\","
                        + "\"nickname\":\"Ann\",\"egold\":120,\"coupon\":30,\"bind_phone\":1" + member + "}}");
            }
        });
        server.start();
        AppConfig.host = server.url("").toString().replaceAll("/$", "");
        AccountManager.getInstance().logout(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Checks the mine tab without running any queued work; callers decide when to run.
     */
    private static MGHomeActivity mineTab() throws InterruptedException {
        MGHomeActivity home = Robolectric.buildActivity(MGHomeActivity.class).setup().get();
        ((CompoundButton) home.findViewById(R.id.mine_tab)).setChecked(true);
        return home;
    }

    /**
     * Saves user 42 with token "tk" and name "Ann" directly, so tests start logged in without any
     * network request.
     */
    private static void logIn() {
        LoginResult.UserInfoContent data = new LoginResult.UserInfoContent();
        data.uid = "42";
        data.token = "tk";
        data.nick_name = "Ann";
        AccountManager.getInstance().saveUserInfo(RuntimeEnvironment.getApplication(), data, false);
    }

    private static String text(MGHomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void theMineTabShowsTheLoginEntryThenTheUsersNameAndBalancesFromTheServer() throws Exception {
        MGHomeActivity home = mineTab();
        run();
        // Before login the login button is shown and the logged-in header is hidden.
        assertTrue(home.findViewById(R.id.btn_mine_login).isShown());
        assertFalse(home.findViewById(R.id.rl_mine_loged).isShown());

        // Logging in while the home screen is open; after the run the same tab must show the name
        // and the balances 120 and 30 from the default profile reply.
        logIn();
        run();
        assertFalse(home.findViewById(R.id.btn_mine_login).isShown());
        assertTrue(home.findViewById(R.id.rl_mine_loged).isShown());
        assertEquals("Ann", text(home, R.id.tv_mine_name));
        assertEquals("120", text(home, R.id.tv_mine_account_banlance));
        assertEquals("30", text(home, R.id.tv_bond));
    }

    @Test
    public void loggingOutInTheSettingsShowsTheLoginEntryAgain() throws Exception {
        logIn();
        MGHomeActivity home = mineTab();
        run();
        Thread.sleep(600);
        home.findViewById(R.id.rl_mine_header_setting).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        Thread.sleep(600);
        setting.findViewById(R.id.btn_setting_logout).performClick();

        // No run precedes these checks, so logout must take effect at once on the account, the
        // settings screen and the home screen behind it.
        assertFalse(AccountManager.getInstance().isLoggedIn());
        assertFalse(setting.findViewById(R.id.btn_setting_logout).isShown());
        assertTrue(home.findViewById(R.id.btn_mine_login).isShown());
    }

    @Test
    public void aUserAskedToBindAPhoneBindsItWithTheSmsCode() throws Exception {
        logIn();
        MGHomeActivity home = mineTab();
        run();
        Thread.sleep(600);
        home.findViewById(R.id.rl_mine_header_bindphone).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, intent).setup().get();
        ((EditText) bind.findViewById(R.id.et_mine_bind_phone)).setText("13800000000");
        Thread.sleep(600);
        bind.findViewById(R.id.tv_mine_bind_get_verigy).performClick();
        ((EditText) bind.findViewById(R.id.et_mine_bind_vcode)).setText("1234");
        ((EditText) bind.findViewById(R.id.et_mine_bind_pwd)).setText("secret1");
        bind.findViewById(R.id.btn_mine_bind_phone).performClick();
        run();

        // The code request with type=1 and the bind request are the only two phone requests.
        assertEquals(2, recorded.size());
        assertTrue(recorded.get(0), recorded.get(0).contains("type=1"));
        assertTrue(recorded.get(1), recorded.get(1).contains("userid=42") && recorded.get(1).contains("code=1234")
                && recorded.get(1).contains("password=" + Md5Hex.md5Hex("secret1")));
        assertEquals("Bound", ShadowToast.getTextOfLatestToast());
        assertTrue(bind.isFinishing());
    }

    /**
     * Logs in, opens feedback from the header, and runs so the first page, answered by the
     * type=new branch, is loaded before returning.
     */
    private MGTalkActivity openFeedback() throws InterruptedException {
        logIn();
        MGHomeActivity home = mineTab();
        run();
        Thread.sleep(600);
        home.findViewById(R.id.rl_mine_header_feedback).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        MGTalkActivity talk = Robolectric.buildActivity(MGTalkActivity.class, intent).setup().get();
        run();
        return talk;
    }

    @Test
    public void feedbackShowsTheConversationAndSendsTheUsersMessage() throws Exception {
        MGTalkActivity talk = openFeedback();
        ((EditText) talk.findViewById(R.id.ed_dis_detail)).setText("Missing");
        talk.findViewById(R.id.bt_dis_detail_pub).performClick();
        run();

        // Index 0 is the sent message because the first page request is not recorded.
        assertTrue(recorded.toString(), recorded.get(0).contains("content=Missing") && recorded.get(0).contains("userid=42"));
        List<String> shown = new ArrayList<>();
        // Gathers the visible texts of the list so both the first page's message and the echoed
        // message can be checked.
        collect(talk.findViewById(R.id.topics_pull_list_view), shown);
        assertTrue(shown.toString(), shown.contains("How can we help") && shown.contains("Missing"));
    }

    @Test
    public void theNightModeSwitchDimsThisAndLaterScreens() throws Exception {
        MGHomeActivity home = mineTab();
        run();
        ((CompoundButton) home.findViewById(R.id.switch_night_mode)).setChecked(true);
        // Both the home screen and a settings screen built after the switch carry this overlay
        // color, so the choice must outlive the screen where it was made.
        int dim = home.getResources().getColor(R.color.t_66000000);
        assertEquals(dim, ((ColorDrawable) home.overlayView.getBackground()).getColor());
        SettingActivity later = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(dim, ((ColorDrawable) later.overlayView.getBackground()).getColor());
    }

    @Test
    public void theAccountEntryAsksALoggedOutUserToLogInAndShowsTheBalancesAfterwards() throws Exception {
        MGHomeActivity home = mineTab();
        run();
        Thread.sleep(600);
        home.findViewById(R.id.rl_mine_header_account).performClick();
        // While logged out, the account entry starts the login screen instead of the account
        // screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        logIn();
        Thread.sleep(600);
        home.findViewById(R.id.rl_mine_header_account).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        MineAccountActivity account = Robolectric.buildActivity(MineAccountActivity.class, intent).setup().get();
        run();
        assertEquals("120", ((TextView) account.findViewById(R.id.tv_mine_account_balance)).getText().toString());
        assertEquals("30", ((TextView) account.findViewById(R.id.tv_mine_account_coupon)).getText().toString());
    }

    @Test
    public void aMonthlyMemberSeesTheEndDateAndTheExpiryBannerOpensItsLink() throws Exception {
        // expire_time is in seconds; will_expire shows the banner and expire_schema is the route
        // it opens.
        member = ",\"is_month_user\":1,\"expire_time\":1800000000,\"will_expire\":1,\"expire_schema\":\"landevan://sys_msg\"";
        logIn();
        MGHomeActivity home = mineTab();
        run();
        assertTrue(home.findViewById(R.id.ll_type).isShown());
        // Seconds times 1000 gives 1800000000000 ms, formatted as yyyy-MM-dd in the default time
        // zone.
        assertEquals("有效期至:" + new java.text.SimpleDateFormat("yyyy-MM-dd").format(1800000000000L), text(home, R.id.tv_mine_pay));
        home.findViewById(R.id.iv_expired).performClick();
        Intent intent;
        // Skips started intents until the system message screen appears; if none does, the next
        // intent is null and the loop fails.
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!MGSystemMesageActivity.class.getName().equals(intent.getComponent().getClassName()));
    }

    @Test
    public void pullingTheFeedbackDownLoadsTheMessagesBeforeTheFirstOne() throws Exception {
        MGTalkActivity talk = openFeedback();
        XListView list = talk.findViewById(R.id.topics_pull_list_view);
        // Pulling down requests messages before the first shown one, whose id is 9.
        list.autoRefresh();
        run();
        assertTrue(recorded.toString(), recorded.get(0).contains("last_recommend_id=9"));
        // The older message is now the first item after the list's header views.
        assertEquals("Older answer", ((CommentsObject.CommentEntry) list.getAdapter().getItem(list.getHeaderViewsCount())).content);
    }

    @Test
    public void theFeedbackCanBePulledAgainOnceTheEarlierMessagesArrived() throws Exception {
        MGTalkActivity talk = openFeedback();
        XListView list = talk.findViewById(R.id.topics_pull_list_view);
        list.autoRefresh();
        run();
        // A second pull must work once the first result arrived, and must ask before id 8, the
        // oldest message now held.
        list.autoRefresh();
        run();
        assertEquals(recorded.toString(), 2, recorded.size());
        assertTrue(recorded.get(1), recorded.get(1).contains("last_recommend_id=8"));
    }

    /**
     * Depth first, skipping any view that is not shown along with all its children, so only
     * visible texts are collected.
     */
    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
