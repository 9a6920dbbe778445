/*
 * Singleton that needs a Context from onStartIMManager before any alarm can be set or cancelled.
 * onloginNetSuccess arms the first alarm. Each onHeartbeatAlerm then does one of three things: it
 * hands over to reconnecting, drops a connection that went silent, or sends a Hi and rearms. It
 * detects silence by comparing its own send time with IMSocketManager's last HiResponse time.
 */
package platform.push.network;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import platform.push.service.IMService;
import platform.push.util.Logger;

/**
 * After login, an alarm starts IMService with ACTION_ALERM every few minutes; each alarm sends a
 * HiRequest. When the server did not answer the previous one, the connection is taken as dead.
 */
public class IMHeartBeatManager {

    /**
     * 240000 ms, or four minutes, between alarms.
     */
    private static final long INTERVAL = 4 * 60 * 1000;

    private static final IMHeartBeatManager instance = new IMHeartBeatManager();

    private final Logger logger = Logger.getLogger(IMHeartBeatManager.class);

    private Context context;
    /**
     * Wall-clock time of the last Hi queued; 0 means no Hi is awaiting an answer.
     */
    private long lastHiSent;

    public static IMHeartBeatManager instance() {
        return instance;
    }

    public void onStartIMManager(Context context) {
        this.context = context;
    }

    public void onloginNetSuccess() {
        lastHiSent = 0;
        schedule();
    }

    public void onHeartbeatAlerm() {
        IMSocketManager socketManager = IMSocketManager.instance();
        // When not logged in, reconnecting is handed to IMReconnectManager and no new alarm is set
        // here.
        if (!socketManager.isLoggedIn()) {
            IMReconnectManager.instance().start();
            return;
        }
        // Example: if a Hi was sent at t and the last HiResponse arrived at t minus four minutes,
        // nothing answered it, so the socket is closed, a reconnect is scheduled and no alarm is
        // set.
        if (lastHiSent != 0 && socketManager.getLastHiResponse() < lastHiSent) {
            logger.w("im#no heartbeat answer, reconnecting");
            lastHiSent = 0;
            socketManager.disconnect();
            return;
        }
        socketManager.sendHeartbeat();
        // This time is taken after the send is queued; the next alarm expects a HiResponse later
        // than this.
        lastHiSent = System.currentTimeMillis();
        schedule();
    }

    public void reset() {
        lastHiSent = 0;
        AlarmManager alarmManager = alarmManager();
        if (alarmManager != null) {
            alarmManager.cancel(alarmIntent());
        }
    }

    private void schedule() {
        AlarmManager alarmManager = alarmManager();
        if (alarmManager != null) {
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + INTERVAL, alarmIntent());
        }
    }

    private AlarmManager alarmManager() {
        // Returns null until onStartIMManager runs, so schedule and reset do nothing before then;
        // this also keeps alarmIntent from running with a null context.
        return context == null ? null : (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private PendingIntent alarmIntent() {
        Intent intent = new Intent(context, IMService.class);
        intent.putExtra(IMService.COMMAND, IMService.ACTION_ALERM);
        // The same component, extra and request code 0 give an equal PendingIntent each time, so
        // set replaces the pending alarm and cancel removes it.
        return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
