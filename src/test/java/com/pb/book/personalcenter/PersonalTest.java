/*
 * Covers personal pages, the author route, system messages and profile editing under Robolectric
 * with a MockWebServer that wraps every answer in an errno 0 envelope. The dispatcher picks data
 * by body substring, in this order: a profile save (user_name=), the user's own page
 * (personal_id=42), a page whose user is null (personal_id=9), any other personal page, and
 * message paging (last_id=). Each match except the own page is appended to asked. setUp logs in
 * user 42 by saving the user directly, and screens are reached by routing landevan URLs and
 * building whichever matching start started finds.
 */
package com.pb.book.personalcenter;

import static com.pb.book.ScreenSteps.run;
import static com.pb.book.ScreenSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.pb.book.MGHomeActivity;
import com.pb.book.R;
import com.pb.book.account.AccountManager;
import com.pb.book.common.AppConfig;
import com.pb.book.common.UrlRouter;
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
public class PersonalTest {

    private final MockWebServer server = new MockWebServer();
    private final List<String> asked = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String body = request.getBody().readUtf8();
                // Any request matching no branch gets this minimal user object.
                String data = "{\"userid\":\"42\"}";
                // Branches are tested in order, so the two exact personal ids must come before the
                // catch-all personal_id= branch.
                if (body.contains("user_name=")) {
                    asked.add(body);
                } else if (body.contains("personal_id=42")) {
                    // The own page is not recorded; its city "Hull" is what the settings screen
                    // later shows prefilled.
                    data = "{\"user\":{\"userid\":\"42\",\"nickname\":\"Ann\",\"city\":\"Hull\"}}";
                } else if (body.contains("personal_id=9")) {
                    asked.add(body);
                    // A null user with one section, to check the page still lists its sections.
                    data = "{\"user\":null,\"content\":[{\"titile\":\"Her comments\",\"type\":2,\"empty_text\":\"None yet\"}]}";
                } else if (body.contains("personal_id=")) {
                    asked.add(body);
                    data = "{\"user\":{\"userid\":\"7\",\"nickname\":\"Bob\",\"is_author\":1,\"author_introduce\":\"Writes at night\"},"
                            + "\"content\":[{\"titile\":\"His comments\",\"type\":2,\"empty_text\":\"None yet\"}]}";
                } else if (body.contains("last_id=")) {
                    asked.add(body);
                    // Messages 31 then 30; paging is expected to continue from 30, the last one
                    // listed.
                    data = "[{\"message_id\":\"31\",\"content\":\"Your book is updated\"},{\"message_id\":\"30\",\"content\":\"Welcome\"}]";
                }
                return new MockResponse().setBody("{\"errno\":0,\"errmsg\":\"\",\"data\":" + data + "}");
            }
        });
        server.start();
        AppConfig.host = server.url("").toString().replaceAll("/$", "");
        // No nickname is saved here, so the name "Ann" on the own page must come from the server
        // reply.
        LoginResult.UserInfoContent user = new LoginResult.UserInfoContent();
        user.uid = "42";
        user.token = "tk";
        AccountManager.getInstance().saveUserInfo(RuntimeEnvironment.getApplication(), user, false);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Skips starts made by the home screen or routing until one targets type, then builds that
     * activity from its intent.
     */
    private static <T extends Activity> T started(Class<T> type) {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!type.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static <T extends Activity> T open(String url, Class<T> type) throws InterruptedException {
        Activity home = Robolectric.buildActivity(MGHomeActivity.class).setup().get();
        UrlRouter.openUrl(home, url);
        T activity = started(type);
        run();
        return activity;
    }

    @Test
    public void anotherUsersPageShowsHisNameAndSectionsWithoutTheSettingsButton() throws Exception {
        PersonalActivity personal = open("landevan://personal?personal_id=7", PersonalActivity.class);
        assertTrue(asked.toString(), asked.get(0).contains("personal_id=7"));
        List<String> shown = texts(personal.findViewById(R.id.listview));
        assertTrue(shown.toString(), shown.contains("Bob") && shown.contains("His comments") && shown.contains("None yet"));
        // The settings button must be hidden on another user's page.
        assertFalse(personal.findViewById(R.id.im_setting).isShown());
        // Viewing another user's page leaves the logged-in user unchanged.
        assertEquals("42", AccountManager.getInstance().getUserId());
    }

    @Test
    public void aPageWhoseUserIsNullStillShowsItsSections() throws Exception {
        PersonalActivity personal = open("landevan://personal?personal_id=9", PersonalActivity.class);
        assertTrue(asked.toString(), asked.get(0).contains("personal_id=9"));
        List<String> shown = texts(personal.findViewById(R.id.listview));
        assertTrue(shown.toString(), shown.contains("Her comments") && shown.contains("None yet"));
    }

    @Test
    public void theAuthorRouteOpensTheAuthorsPageWithHisIntroduction() throws Exception {
        Activity home = Robolectric.buildActivity(MGHomeActivity.class).setup().get();
        UrlRouter.openUrl(home, "landevan://author?author_id=7");
        // The author route starts the author screen first, and building it starts the personal
        // page for the same id.
        started(AuthorActivity.class);
        PersonalActivity personal = started(PersonalActivity.class);
        run();
        assertTrue(asked.toString(), asked.get(0).contains("personal_id=7"));
        // The introduction comes from author_introduce, which the catch-all reply gives user 7.
        assertTrue(texts(personal.findViewById(R.id.listview)).contains("Writes at night"));
    }

    @Test
    public void theSystemMessagesRouteListsTheMessagesAndPagesOnFromTheLastOne() throws Exception {
        MGSystemMesageActivity messages = open("landevan://sys_msg", MGSystemMesageActivity.class);
        List<String> shown = texts(messages.findViewById(R.id.listview_system));
        assertTrue(shown.toString(), shown.contains("Your book is updated") && shown.contains("Welcome"));

        int before = asked.size();
        ((SystemMessageMessageFragment) messages.getSupportFragmentManager().getFragments().get(0)).onLoadMore();
        run();
        assertTrue(asked.get(before), asked.get(before).contains("type=next") && asked.get(before).contains("last_id=30"));
    }

    @Test
    public void theInteractionsTabAsksALoggedOutUserToLogIn() throws Exception {
        // Logs out after setUp so the interactions tab sees no user.
        AccountManager.getInstance().logout(RuntimeEnvironment.getApplication());
        MGSystemMesageActivity messages = open("landevan://sys_msg", MGSystemMesageActivity.class);
        ((ViewPager) messages.findViewById(R.id.pager_system_message)).setCurrentItem(1);
        run();
        View interactions = messages.getSupportFragmentManager().getFragments().get(1).getView();
        assertTrue(interactions.findViewById(R.id.view_unlogin).isShown());
        assertTrue(texts(interactions).contains("请登录后查看互动消息"));
    }

    @Test
    public void theOwnPagesSettingsSaveTheEditedProfile() throws Exception {
        MGHomeActivity home = Robolectric.buildActivity(MGHomeActivity.class).setup().get();
        ((CompoundButton) home.findViewById(R.id.mine_tab)).setChecked(true);
        run();
        Thread.sleep(600);
        // The header on the mine tab opens the logged-in user's own page, which shows the settings
        // button.
        home.findViewById(R.id.rl_mine_header).performClick();
        PersonalActivity personal = started(PersonalActivity.class);
        run();
        assertTrue(texts(personal.findViewById(R.id.listview)).contains("Ann"));
        personal.findViewById(R.id.im_setting).performClick();
        PersonalSettingActivity setting = started(PersonalSettingActivity.class);
        assertEquals("Hull", ((TextView) setting.findViewById(R.id.et_setting_city)).getText().toString());

        ((TextView) setting.findViewById(R.id.et_setting_name)).setText("Annie");
        setting.findViewById(R.id.common_title_bar_right_text_view).performClick();
        run();
        // The save is the last recorded request; the unchanged city is sent back along with the
        // new name.
        String saved = asked.get(asked.size() - 1);
        assertTrue(saved, saved.contains("user_name=Annie") && saved.contains("city=Hull"));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(setting.isFinishing());
    }
}
