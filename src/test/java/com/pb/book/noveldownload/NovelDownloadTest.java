/*
 * Runs the chapter download flow end to end under Robolectric. The reader's download menu opens a
 * dialog, and the dialog quotes a cost. On confirm, it either buys and caches the chapters or
 * sends the reader to recharge. One dispatcher answers every endpoint by matching query and body
 * parameters together, in a fixed order of checks, and counts chapter-content requests. cost is
 * swapped per test, a user is signed in before each test, and results are read back through
 * NovelCacheUtils and the reader's catalog.
 */
package com.pb.book.noveldownload;

import static com.pb.book.ScreenSteps.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.pb.book.MGHomeActivity;
import com.pb.book.R;
import com.pb.book.account.AccountManager;
import com.pb.book.common.AppConfig;
import com.pb.book.common.UrlRouter;
import com.pb.book.common.utils.NovelCacheUtils;
import com.pb.book.personalcenter.bean.LoginResult;
import com.pb.book.reader.MGReaderActivity;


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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NovelDownloadTest {

    private final MockWebServer server = new MockWebServer();
    /**
     * Answers both the cost request and the purchase, since both carry download_num. It is
     * volatile because the server's thread reads what a test wrote.
     */
    private volatile String cost = "{\"show_pay\":0,\"download_paragraph_text\":\"2 chapters\",\"list\":[1,2]}";
    /**
     * Incremented on the server's thread for each chapter-content request. The recharge test
     * expects it to stay 0.
     */
    private volatile int chapterRequests;
    private ActivityController<MGReaderActivity> readerController;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Joins the path with its query and the form body with "&", so every check below
                // sees parameters from both places.
                String params = request.getPath() + "&" + request.getBody().readUtf8();
                // The reader's own chapter request fails, so it draws no text page.
                if (params.contains("preload=0")) return new MockResponse().setResponseCode(500);
                String data = "{\"novel_id\":\"12\",\"novel_name\":\"Night Book\",\"paragraph_num\":2}";
                // A request takes the first branch it matches, so any request with download_num
                // gets cost even if it also carries userid and order_num. A request carrying
                // red_packet_time falls through to the book info.
                if (!params.contains("novel_id=")) { // the signed-in user's profile
                    data = "{\"userid\":\"42\"}";
                } else if (params.contains("type=new")) {
                    data = "[{\"order_num\":1,\"title\":\"One\"},{\"order_num\":2,\"title\":\"Two\"}]";
                } else if (params.contains("download_num=")) { // the cost of a choice, and the purchase
                    data = cost;
                } else if (params.contains("userid=") && params.contains("order_num=")) {
                    data = "{\"download_type_list\":[2,20],\"download_paragraph_cnt\":30,\"user_level\":\"0\"}";
                } else if (params.contains("order_num=") && !params.contains("red_packet_time=")) {
                    chapterRequests++;
                    // The greedy leading .* picks the last order_num= in params, so a body value
                    // wins over one in the path. For example, "order_num=2" gives a chapter titled
                    // "Chapter 2".
                    String order = params.replaceAll(".*order_num=(\\d+).*", "$1");
                    data = "{\"order_num\":" + order + ",\"title\":\"Chapter " + order + "\",\"content\":[\"text\"]}";
                }
                return new MockResponse().setBody("{\"errno\":0,\"errmsg\":\"\",\"data\":" + data + "}");
            }
        });
        server.start();
        AppConfig.host = server.url("").toString().replaceAll("/$", "");
        LoginResult.UserInfoContent user = new LoginResult.UserInfoContent();
        user.uid = "42";
        user.token = "tk";
        // Saved before any screen is built, as uid 42 with token tk.
        AccountManager.getInstance().saveUserInfo(RuntimeEnvironment.getApplication(), user, false);
    }

    @After
    public void tearDown() throws Exception {
        if (readerController != null) readerController.destroy(); // off the EventBus, which outlives a test
        server.shutdown();
    }

    @Test
    public void theReadersDownloadMenuBuysAndStoresTheChosenChapters() throws Exception {
        MGHomeActivity home = Robolectric.buildActivity(MGHomeActivity.class).setup().get();
        UrlRouter.openUrl(home, "landevan://open_reader?id=12&order_num=2");
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!MGReaderActivity.class.getName().equals(intent.getComponent().getClassName()));
        readerController = Robolectric.buildActivity(MGReaderActivity.class, intent).setup();
        MGReaderActivity reader = readerController.get();
        run();
        reader.findViewById(R.id.menu_view_group_download_menu_item).performClick();
        // The dialog is started by the reader itself, so its intent is read from the reader's
        // shadow rather than from the application's.
        intent = shadowOf(reader).getNextStartedActivity();
        assertEquals(NovelDownLoadDialogActivity.class.getName(), intent.getComponent().getClassName());

        NovelDownLoadDialogActivity dialog = Robolectric.buildActivity(NovelDownLoadDialogActivity.class, intent).setup().get();
        run();
        assertEquals("Night Book", ((TextView) dialog.findViewById(R.id.tv_novel_name)).getText().toString());
        // The total line shows download_paragraph_text from the cost reply, word for word.
        assertEquals("2 chapters", ((TextView) dialog.findViewById(R.id.tv_total_chapter)).getText().toString());
        assertFalse(NovelCacheUtils.isDownloaded("12"));
        dialog.findViewById(R.id.tv_confirm).performClick();
        run();
        assertTrue(dialog.isFinishing());
        assertTrue(NovelCacheUtils.isDownloaded("12"));
        // "Chapter 1" is the title the dispatcher builds for order_num=1, so chapter 1 was fetched
        // and stored, not only marked.
        assertEquals("Chapter 1", NovelCacheUtils.loadChapterCache("12", "1").title);
        assertTrue(NovelCacheUtils.isChapterCached("12", "2"));
        // the reader's catalog marks both chapters downloaded
        reader.findViewById(R.id.menu_view_group_catalog_menu_item).performClick();
        // Runs the main looper's queued work so the catalog list has its rows before they are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView catalog = reader.findViewById(R.id.catalog_view_inner_list);
        // Checks child rows 1 and 2. getChildAt counts only the list's current children.
        for (int row = 1; row <= 2; row++) {
            assertEquals("已下载", ((TextView) catalog.getChildAt(row).findViewById(R.id.catalog_list_item_price_text_view)).getText().toString());
        }
    }

    @Test
    public void aCostBeyondTheBalanceSendsTheReaderToRechargeAndBuysNothing() throws Exception {
        // show_pay 1 turns the confirm button into the recharge label "充值" instead of a purchase.
        cost = "{\"show_pay\":1,\"download_paragraph_text\":\"2 chapters\",\"list\":[1,2]}";
        // the extras the reader's download menu puts
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NovelDownLoadDialogActivity.class)
                .putExtra("novel_id", "12").putExtra("order_num", "2")
                .putExtra("current_chapter_name", "").putExtra("novel_name", "Night Book");
        NovelDownLoadDialogActivity dialog = Robolectric.buildActivity(NovelDownLoadDialogActivity.class, intent).setup().get();
        run();
        TextView confirm = dialog.findViewById(R.id.tv_confirm);
        assertEquals("充值", confirm.getText().toString());
        confirm.performClick();
        run();
        // The recharge path stops at the toast asking for WeChat to be installed, and no chapter
        // is fetched or stored.
        assertEquals("请安装微信后再使用微信支付。", ShadowToast.getTextOfLatestToast());
        assertEquals(0, chapterRequests);
        assertFalse(NovelCacheUtils.isDownloaded("12"));
    }
}
