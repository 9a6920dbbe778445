package com.pb.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.pb.book.common.UrlRouter;
import com.pb.book.noveldetail.MGNovelDetailActivity;
import com.pb.book.personalcenter.ReadRewardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebshellTest {

    private static Intent nextStarted(Class<?> type) {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!type.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }

    /** Opens a web link from home as the app does and returns the web shell that shows it. */
    private static MGWebshellActivity open(String url) {
        Activity home = Robolectric.buildActivity(MGHomeActivity.class).setup().get();
        UrlRouter.openUrl(home, url);
        MGWebshellActivity shell = Robolectric.buildActivity(MGWebshellActivity.class, nextStarted(MGWebshellActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return shell;
    }

    private static WebView webView(MGWebshellActivity shell) {
        return shell.findViewById(R.id.webshell_webview);
    }

    @Test
    public void aWebLinkIsLoadedWithTheAppsCommonParams() {
        MGWebshellActivity shell = open("https://pages.test/task?day=3");
        String loaded = shadowOf(webView(shell)).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("https://pages.test/task?day=3&") && loaded.contains("os="));
    }

    @Test
    public void aPageLinkToTheAppOpensItsRouteAndTheRightButtonOpensThePagesSchema() {
        MGWebshellActivity shell = open("landevan://h5?url=https%3A%2F%2Fpages.test%2Ftask");
        WebView web = webView(shell);
        WebViewClient client = shadowOf(web).getWebViewClient();

        assertTrue(client.shouldOverrideUrlLoading(web, "landevan://book_detail?id=12"));
        assertEquals("12", nextStarted(MGNovelDetailActivity.class).getStringExtra("NOVEL_ID"));

        client.shouldOverrideUrlLoading(web, "landevan://setRightButton?title=Rules&schema=landevan%3A%2F%2Fread_award");
        TextView right = shell.findViewById(R.id.common_title_bar_right_button_text);
        assertEquals("Rules", right.getText().toString());
        right.performClick();
        nextStarted(ReadRewardActivity.class);

        client.shouldOverrideUrlLoading(web, "landevan://close?schema=landevan%3A%2F%2Fbook_detail%3Fid%3D7");
        assertTrue(shell.isFinishing());
        assertEquals("7", nextStarted(MGNovelDetailActivity.class).getStringExtra("NOVEL_ID"));
    }
}
