package platform.push.network;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import platform.push.util.Logger;

/**
 * Keeps the push connection up: connects on start, on network changes and after a loss, waiting
 * longer after each failed try (2s, 4s, 8s ... at most 5 minutes) until a login succeeds.
 */
public class IMReconnectManager {

    private static final long FIRST_DELAY = 2000;
    private static final long MAX_DELAY = 5 * 60 * 1000;

    private static final IMReconnectManager instance = new IMReconnectManager();

    private final Logger logger = Logger.getLogger(IMReconnectManager.class);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable reconnectTask = new Runnable() {
        @Override
        public void run() {
            start();
        }
    };

    private Context context;
    private int retryCount;

    public static IMReconnectManager instance() {
        return instance;
    }

    public void onStartIMManager(Context context) {
        this.context = context;
    }

    public void start() {
        handler.removeCallbacks(reconnectTask);
        IMSocketManager.instance().connect();
    }

    /** A reconnect command or a connectivity change: connect now when the network is up. */
    public void onAction(Intent intent) {
        logger.d("im#reconnect action %s", intent.getAction());
        if (IMSocketManager.instance().isConnected()) {
            return;
        }
        if (isNetworkAvailable()) {
            start();
        }
    }

    public void onLoginSuccess() {
        retryCount = 0;
        handler.removeCallbacks(reconnectTask);
    }

    /** The connection failed or dropped: try again later. */
    void onDisconnected() {
        long delay = Math.min(FIRST_DELAY << Math.min(retryCount, 16), MAX_DELAY);
        retryCount++;
        logger.i("im#reconnect in %d ms", delay);
        handler.removeCallbacks(reconnectTask);
        handler.postDelayed(reconnectTask, delay);
    }

    public void reset() {
        handler.removeCallbacks(reconnectTask);
        retryCount = 0;
    }

    private boolean isNetworkAvailable() {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
