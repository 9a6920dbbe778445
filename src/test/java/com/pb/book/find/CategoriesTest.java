/*
 * Robolectric tests of the categories tab and the categories screen against a MockWebServer. The
 * server wraps every reply in the errno/errmsg/data envelope. A request whose body has "filter="
 * records that filter and gets the items for it: tags for "boys", and a one-book list for anything
 * else. Every other request gets the categories field. setUp points AppConfig.host at the server.
 * The tests open categories through the tab or the open_categories route, read the visible texts,
 * click rows, and scan the started intents.
 */
package com.pb.book.find;

import static com.pb.book.ScreenSteps.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pb.book.MGHomeActivity;
import com.pb.book.R;
import com.pb.book.common.AppConfig;
import com.pb.book.common.ConfigManager;
import com.pb.book.common.bean.AppConfigObject;
import com.pb.book.common.UrlRouter;
import com.pb.book.noveldetail.MGNovelDetailActivity;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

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

@RunWith(RobolectricTestRunner.class)
public class CategoriesTest {

    /**
     * "Boys" has no left pane. "Girls" has two left-pane entries, and its "rank" entry has a
     * header with week and month options and a footer with switch texts.
     */
    private static final String CATEGORIES = "{\"categories\":[{\"name\":\"Boys\",\"filter\":\"boys\"},"
            + "{\"name\":\"Girls\",\"filter\":\"girls\",\"left_pane\":[{\"key\":\"all\",\"title\":\"All\",\"type\":\"classification\","
            + "\"right_pane_filter\":\"girls\"},{\"key\":\"rank\",\"title\":\"Hot\",\"type\":\"rank\",\"right_pane_header\":"
            + "{\"title\":\"Best read\",\"options\":[{\"value\":\"week\"},{\"value\":\"month\"}]},\"right_pane_footer\":"
            + "{\"switch_text_list\":[{\"text\":\"This week\"},{\"text\":\"This month\"}]}}]}]}";

    private final MockWebServer server = new MockWebServer();
    /** The filter of each request for a category's items. */
    private final List<String> filters = new ArrayList<>();
    /** The data of the categories reply. */
    private String categories = CATEGORIES;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String body = request.getBody().readUtf8();
                String data = categories;
                if (body.contains("filter=")) {
                    // The greedy leading ".*" keeps the lowercase letters after the last "filter="
                    // in the body. For a body ending in "filter=week", the reply lists "Top of the
                    // week".
                    String filter = body.replaceAll(".*filter=([a-z]*).*", "$1");
                    filters.add(filter);
                    // "boys" gets two tags: Fantasy with an open_library schema carrying tag_id=3,
                    // and City with no schema.
                    data = filter.equals("boys") ? "{\"tags\":[{\"tag_name\":\"Fantasy\",\"schema\":\"landevan://open_library?tag_id=3\"},{\"tag_name\":\"City\"}]}"
                            : "{\"list\":[{\"novel_name\":\"Top of the " + filter + "\",\"author_name\":\"Ann\","
                            + "\"schema\":\"landevan://book_detail?id=5\"}]}";
                }
                return new MockResponse().setBody("{\"errno\":0,\"errmsg\":\"\",\"data\":" + data + "}");
            }
        });
        server.start();
        // Drops the trailing slash from the server URL so the host has none.
        AppConfig.host = server.url("").toString().replaceAll("/$", "");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Collects the texts of the shown views under the given view, depth first.
     */
    private static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        // MagicIndicator's ClipPagerTitleView is not a TextView, so its title is read through its
        // own getText.
        if (view instanceof ClipPagerTitleView) texts.add(((ClipPagerTitleView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    @Test
    public void theCategoriesTabShowsTheCategoriesAndTheFirstOnesSubCategoriesWhichOpenTheirBooks() throws Exception {
        MGHomeActivity home = Robolectric.buildActivity(MGHomeActivity.class).setup().get();
        ((CompoundButton) home.findViewById(R.id.categories_tab)).setChecked(true);
        run();
        List<String> texts = shownTexts(home.findViewById(R.id.magic_indicator));
        assertTrue(texts.toString(), texts.contains("Boys") && texts.contains("Girls"));
        texts = shownTexts(home.findViewById(R.id.view_pager));
        assertTrue(texts.toString(), texts.contains("Fantasy") && texts.contains("City"));
        // The first items request is for the first category, "boys".
        assertEquals("boys", filters.get(0));

        // findViewById returns the first name view, Fantasy. The loop climbs to its row directly
        // under the RecyclerView, which takes the click.
        View fantasy = home.findViewById(R.id.category_name_text_view);
        while (!(fantasy.getParent() instanceof RecyclerView)) fantasy = (View) fantasy.getParent();
        fantasy.performClick();
        Intent intent;
        // Skips started intents until the library screen. Its tag_id "3" comes from Fantasy's
        // schema.
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!MGLibraryActivity.class.getName().equals(intent.getComponent().getClassName()));
        assertEquals("3", intent.getStringExtra("tag_id"));
    }

    @Test
    public void theTasksButtonOpensTheConfiguredTasksLink() throws Exception {
        MGHomeActivity home = Robolectric.buildActivity(MGHomeActivity.class).setup().get();
        ((CompoundButton) home.findViewById(R.id.categories_tab)).setChecked(true);
        run();
        // The config is saved after the tab is open, so the button must read the schema when it is
        // clicked.
        AppConfigObject config = new AppConfigObject(); // as the config reply brings it
        config.classification_icon_info.schema = "landevan://book_detail?id=9";
        ConfigManager.getInstance().saveConfig(config);
        home.findViewById(R.id.tasks_button).performClick();
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!MGNovelDetailActivity.class.getName().equals(intent.getComponent().getClassName()));
        assertEquals("9", intent.getStringExtra("NOVEL_ID"));
    }

    @Test
    public void theCategoriesRouteOpenedFromHomeSelectsItsCategoryAndListInTheTab() throws Exception {
        MGHomeActivity home = Robolectric.buildActivity(MGHomeActivity.class).setup().get();
        // With depth=1 the route selects the home's own categories tab. Without it, as in the next
        // test, the route starts MGCategoriesActivity.
        UrlRouter.openUrl(home, "landevan://open_categories?depth=1&filter=girls&key=rank");
        run();
        assertTrue(((CompoundButton) home.findViewById(R.id.categories_tab)).isChecked());
        List<String> texts = shownTexts(home.findViewById(R.id.view_pager));
        assertTrue(texts.toString(), texts.contains("Best read") && texts.contains("Top of the week"));
    }

    @Test
    public void theCategoriesRouteSelectsItsCategoryAndListAndThePeriodSwitchReloadsTheBooksWhichOpen() throws Exception {
        Activity home = Robolectric.buildActivity(MGHomeActivity.class).setup().get();
        UrlRouter.openUrl(home, "landevan://open_categories?filter=girls&key=rank");
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!MGCategoriesActivity.class.getName().equals(intent.getComponent().getClassName()));
        MGCategoriesActivity categories = Robolectric.buildActivity(MGCategoriesActivity.class, intent).setup().get();
        run();
        View page = categories.findViewById(R.id.view_pager);
        List<String> texts = shownTexts(page);
        assertTrue(texts.toString(), texts.contains("Best read") && texts.contains("Top of the week") && texts.contains("This week"));

        ((CompoundButton) page.findViewById(R.id.period_check_box)).setChecked(true);
        run();
        texts = shownTexts(page);
        assertTrue(texts.toString(), texts.contains("Top of the month") && texts.contains("This month"));

        View book = page.findViewById(R.id.name_text_view);
        while (!(book.getParent() instanceof RecyclerView)) book = (View) book.getParent();
        book.performClick();
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!MGNovelDetailActivity.class.getName().equals(intent.getComponent().getClassName()));
        assertEquals("5", intent.getStringExtra("NOVEL_ID"));
    }

    @Test
    public void aCategoriesReplyWithoutDataIsBorneAndTheNextVisitShowsTheCategories() throws Exception {
        // The data field comes back as JSON null. The screen must bear this, and the pause and
        // resume below must fetch the categories again.
        categories = "null";
        ActivityController<MGCategoriesActivity> controller = Robolectric.buildActivity(MGCategoriesActivity.class).setup();
        run();
        categories = CATEGORIES;
        controller.pause().resume();
        run();
        List<String> texts = shownTexts(controller.get().findViewById(R.id.magic_indicator));
        assertTrue(texts.toString(), texts.contains("Boys") && texts.contains("Girls"));
    }

    @Test
    public void aRecreatedHomesRestoredCategoriesPagesStillSelectAndLoadTheRoutesList() throws Exception {
        ActivityController<MGHomeActivity> controller = Robolectric.buildActivity(MGHomeActivity.class).setup();
        UrlRouter.openUrl(controller.get(), "landevan://open_categories?depth=1&filter=girls&key=rank");
        run();
        controller.recreate();
        // The same route is opened again on the recreated home, whose categories fragment was
        // restored by the system.
        UrlRouter.openUrl(controller.get(), "landevan://open_categories?depth=1&filter=girls&key=rank");
        run();
        // the first pager is the restored fragment's; its pages are rebuilt by the system
        List<String> texts = shownTexts(controller.get().findViewById(R.id.view_pager));
        assertTrue(texts.toString(), texts.contains("Best read") && texts.contains("Top of the week"));
    }
}
