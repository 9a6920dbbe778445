package com.pb.book;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pb.book.account.AccountManager;
import com.pb.book.common.AppConfig;
import com.pb.book.common.UrlRouter;
import com.pb.book.personalcenter.bean.LoginResult;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import sven.push.PushServer;

/**
 * Starts the app as its launcher would, under Robolectric: `mvn -q test -Dtest=Launch`.
 * Prints the screen in front and its visible texts and writes it to target/screen.png.
 * -Dlaunch.url=<schema url> opens that route through UrlRouter after the start;
 * -Dapi.host=http://host:port points the app at an API server; -Dlaunch.reply=<json> starts one on
 * this machine that answers each request with that data; -Dlaunch.push='<title>|<content>|<schema>'
 * starts the push server stand-in, logs a reader in, and after the start pushes that message and
 * prints the notifications shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void launch() throws Exception {
        String reply = System.getProperty("launch.reply");
        if (reply != null && !reply.isEmpty()) {
            MockWebServer server = new MockWebServer();
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    return new MockResponse().setBody("{\"errno\":0,\"errmsg\":\"\",\"data\":" + reply + "}");
                }
            });
            server.start();
            AppConfig.host = server.url("").toString().replaceAll("/$", "");
        }
        // The host knows the media files: every source plays, a minute long
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        String push = System.getProperty("launch.push");
        PushServer pushServer = null;
        if (push != null && !push.isEmpty()) {
            pushServer = new PushServer(0);
            AppConfig.pushPort = pushServer.getPort();
            LoginResult.UserInfoContent user = new LoginResult.UserInfoContent(); // the server takes a token only
            user.uid = "42";
            user.token = "tk";
            AccountManager.getInstance().saveUserInfo(RuntimeEnvironment.getApplication(), user, false);
        }
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity front = follow(Robolectric.buildActivity(MGSplashActivity.class, intent).setup().get());
        String url = System.getProperty("launch.url");
        if (url != null && !url.isEmpty()) {
            System.out.println("open " + url + ": " + UrlRouter.openUrl(front, url));
            front = follow(front);
        }
        if (pushServer != null) {
            for (int i = 0; i < 50 && pushServer.connects.isEmpty(); i++) Thread.sleep(100);
            String[] message = push.split("\\|", 3);
            pushServer.send(message[0], message.length > 1 ? message[1] : "", message.length > 2 ? message[2] : "");
            Thread.sleep(500);
            front = follow(front);
            NotificationManager manager = (NotificationManager) front.getSystemService(Context.NOTIFICATION_SERVICE);
            for (Notification shown : shadowOf(manager).getAllNotifications()) {
                CharSequence text = shown.extras.getCharSequence(Notification.EXTRA_TEXT);
                if (text != null && text.length() > 0) {
                    System.out.println("notification: " + shown.extras.getCharSequence(Notification.EXTRA_TITLE) + " | " + text);
                }
            }
        }
        System.out.println("screen: " + front.getClass().getName());
        print(front.getWindow().getDecorView());
        View root = front.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + png.getAbsolutePath());
    }

    /**
     * Lets the main looper run for a while and follows the activities that get started, as Android
     * would: a finished screen hands its result to the one below it. The privacy notice of a first
     * run is printed and agreed to, as its user would.
     */
    private static Activity follow(Activity front) throws Exception {
        Deque<Activity> below = new ArrayDeque<>();
        for (int round = 0; round < 20; round++) {
            for (int i = 0; i < 30; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                Thread.sleep(10);
            }
            if (front instanceof PrivacyNoticeActivity && !front.isFinishing()) {
                System.out.println("screen: " + front.getClass().getName());
                print(front.getWindow().getDecorView());
                System.out.println("tap: " + ((TextView) front.findViewById(R.id.tv_privacy_agree)).getText());
                Thread.sleep(600); // the button takes no tap in its first half second
                front.findViewById(R.id.tv_privacy_agree).performClick();
                continue;
            }
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (service != null) { // Android starts the service the app asks for
                @SuppressWarnings("unchecked")
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(service.getComponent().getClassName());
                Robolectric.buildService(type, service).create().startCommand(0, 1);
            }
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) next = shadowOf(front).getNextStartedActivity();
            if (next == null) {
                if (!front.isFinishing()) return front;
                if (!below.isEmpty()) {
                    Activity back = below.pop();
                    shadowOf(back).receiveResult(front.getIntent(), shadowOf(front).getResultCode(), shadowOf(front).getResultIntent());
                    front = back;
                }
                continue;
            }
            if (!front.isFinishing()) below.push(front);
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next).setup();
            front = controller.get();
        }
        return front;
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
        }
    }
}
