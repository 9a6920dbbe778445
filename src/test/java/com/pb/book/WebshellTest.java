package com.pb.book;

import static com.pb.book.ScreenSteps.login;
import static com.pb.book.ScreenSteps.nextStarted;
import static com.pb.book.ScreenSteps.serve;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.pb.book.common.UrlRouter;
import com.pb.book.noveldetail.MGNovelDetailActivity;
import com.pb.book.personalcenter.LoginActivity;
import com.pb.book.personalcenter.ReadRewardActivity;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
public class WebshellTest {

    /** Opens a web link from home as the app does and returns the web view of the shell that shows it. */
    private static WebView open(String url) {
        // A real home activity is the context UrlRouter starts the shell from.
        Activity home = Robolectric.buildActivity(MGHomeActivity.class).setup().get();
        UrlRouter.openUrl(home, url);
        // The shell is built from the intent that home started, so it receives the URL exactly as
        // it was routed.
        MGWebshellActivity shell = Robolectric.buildActivity(MGWebshellActivity.class, nextStarted(MGWebshellActivity.class)).setup().get();
        // Idles the main looper so that work posted while the shell was set up has run before the
        // web view is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return shell.findViewById(R.id.webshell_webview);
    }

    @Test
    public void aWebLinkIsLoadedWithTheAppsCommonParams() {
        String loaded = shadowOf(open("https://pages.test/task?day=3")).getLastLoadedUrl();
        // The common params follow the page's own query after "&", so day=3 stays first and os= is
        // added.
        assertTrue(loaded, loaded.startsWith("https://pages.test/task?day=3&") && loaded.contains("os="));
    }

    @Test
    public void aPageLinkToTheAppOpensItsRouteAndTheRightButtonOpensThePagesSchema() {
        // The page is passed percent-encoded as the url parameter of the h5 route.
        WebView web = open("landevan://h5?url=https%3A%2F%2Fpages.test%2Ftask");
        Activity shell = (Activity) web.getContext();
        WebViewClient client = shadowOf(web).getWebViewClient();

        // true means the shell handled the link itself instead of letting the web view load it;
        // here it opens the detail screen for book 12.
        assertTrue(client.shouldOverrideUrlLoading(web, "landevan://book_detail?id=12"));
        assertEquals("12", nextStarted(MGNovelDetailActivity.class).getStringExtra("NOVEL_ID"));

        // The schema is percent-encoded inside the link; the button it sets must open
        // ReadRewardActivity when clicked.
        client.shouldOverrideUrlLoading(web, "landevan://setRightButton?title=Rules&schema=landevan%3A%2F%2Fread_award");
        TextView right = shell.findViewById(R.id.common_title_bar_right_button_text);
        assertEquals("Rules", right.getText().toString());
        right.performClick();
        nextStarted(ReadRewardActivity.class);

        client.shouldOverrideUrlLoading(web, "landevan://close?schema=landevan%3A%2F%2Fbook_detail%3Fid%3D7");
        assertTrue(shell.isFinishing());
        assertEquals("7", nextStarted(MGNovelDetailActivity.class).getStringExtra("NOVEL_ID"));
    }

    @Test
    public void aPageOfAnotherSiteReachedFromTheShellCannotUseTheAppsLinks() {
        WebView web = open("https://pages.test/task");
        // Moves the web view to a page on another host before the app link is sent.
        web.loadUrl("https://other.test/page");
        // The link is still consumed, but the shell stays open, so the close route did not run.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "landevan://close"));
        assertFalse(((Activity) web.getContext()).isFinishing());
    }

    @Test
    public void aPageThatFailsShowsTheReloadViewWhichLoadsItAgain() throws Exception {
        WebView web = open("https://pages.test/task");
        View reload = ((Activity) web.getContext()).findViewById(R.id.ll_reload);
        // Reports a host-lookup failure for the page, as the web view would.
        shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "no host", "https://pages.test/task");
        assertTrue(reload.isShown());

        // Loading about:blank first means the page URL checked below can only come from the reload
        // view's click.
        web.loadUrl("about:blank");
        Thread.sleep(600);
        reload.performClick();
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://pages.test/task?"));
        // After reloading, the view is hidden with GONE rather than INVISIBLE.
        assertEquals(View.GONE, reload.getVisibility());
    }

    @Test
    public void aPageThatAsksForLoginIsReloadedWithTheReadersIdOnceTheyLogIn() {
        WebView web = open("https://pages.test/task");
        // The login link is consumed and starts LoginActivity.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "landevan://login"));
        nextStarted(LoginActivity.class);

        // The uid and token expected below must match what login() stores for the reader.
        login();
        String loaded = shadowOf(web).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("https://pages.test/task?") && loaded.contains("uid=42") && loaded.contains("token=tk"));
    }

    /** The Alipay app, set by this test to answer that the order was paid. */
    @Implements(PayTask.class)
    public static class PaidAlipay {
        /**
         * Robolectric runs this instead of PayTask.payV2, so no payment app is needed; it returns
         * a map with only resultStatus set.
         */
        @Implementation
        public Map<String, String> payV2(String orderInfo, boolean showLoading) {
            Map<String, String> result = new HashMap<>();
            result.put("resultStatus", "9000");
            return result;
        }
    }

    /**
     * instrumentedPackages makes Robolectric instrument the com.alipay.sdk classes, which the
     * shadow needs in order to take effect.
     */
    @Test
    @Config(shadows = PaidAlipay.class, instrumentedPackages = "com.alipay.sdk")
    public void anOrderPaidFromAPageTellsThePageItWasPaid() throws Exception {
        final StringBuilder order = new StringBuilder();
        // Any body with pay_type= is recorded as the order, and every request gets the same order
        // data back.
        MockWebServer server = serve((request, body) -> {
            if (body.contains("pay_type=")) order.append(body);
            return "{\"app_id\":\"2021\",\"sign\":\"s\"}";
        });
        // Registers a package under that name with the shadow package manager, so lookups of
        // installed packages find it.
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
        WebView web = open("https://pages.test/user/app_pay");

        // The id p2 and the pay type 3 must come back in the order request body.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "landevan://unifiedorder?id=p2&pay_type=3");
        // Forty rounds of 100 ms looper time with short real sleeps give the order request, the
        // shadowed payment and the page callback time to finish.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // This class has no tearDown, so the test stops the server it started itself.
        server.shutdown();
        // "type=3" is also matched by "pay_type=3".
        assertTrue(order.toString(), order.toString().contains("id=p2") && order.toString().contains("type=3"));
        // The page hears of the payment through a javascript: URL loaded into the web view.
        assertEquals("javascript:pay_success()", shadowOf(web).getLastLoadedUrl());
    }
}
