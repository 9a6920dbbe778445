package com.pb.book;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pb.book.account.AccountManager;
import com.pb.book.common.AppConfig;
import com.pb.book.personalcenter.bean.LoginResult;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.robolectric.RuntimeEnvironment;

/** Steps the screen tests share: the API server, letting replies arrive, the screen started next, the texts shown. */
public final class ScreenSteps {

    /** The data of the reply to a request (its body given read), or null for an HTTP 500. */
    public interface Answer {
        String data(RecordedRequest request, String body);
    }

    /** Starts a server that answers with {"errno":0,"errmsg":"","data":...} and points the app at it. */
    public static MockWebServer serve(final Answer answer) throws IOException {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String data = answer.data(request, request.getBody().readUtf8());
                return data == null ? new MockResponse().setResponseCode(500)
                        : new MockResponse().setBody("{\"errno\":0,\"errmsg\":\"\",\"data\":" + data + "}");
            }
        });
        server.start();
        AppConfig.host = server.url("").toString().replaceAll("/$", "");
        return server;
    }

    /** Lets the main looper run while replies come in on the network threads. */
    public static void run() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** The next screen of that type started from the application (routes start there). */
    public static Intent nextStarted(Class<?> type) {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!type.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }

    /** Logs reader 42 in as a login reply would. */
    public static void login() {
        LoginResult.UserInfoContent user = new LoginResult.UserInfoContent();
        user.uid = "42";
        user.token = "tk";
        AccountManager.getInstance().saveUserInfo(RuntimeEnvironment.getApplication(), user, false);
    }

    /** The texts of the shown text views under view. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
