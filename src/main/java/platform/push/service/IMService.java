/*
 * Runs the push connection as an Android service that owns the socket, reconnect and heartbeat
 * singletons and promotes itself to the foreground in onCreate. A bound client sends a 1001
 * message whose connection settings are stored in static fields before the reconnect manager is
 * started. EventBus delivers login results and incoming messages; each message is relayed to the
 * bound client as a 1002 message, and a push that has content and extra also becomes a broadcast
 * and a system notification. Alarm, connectivity and reconnect commands arrive through
 * onStartCommand and are routed to the heartbeat or reconnect manager, and onDestroy resets all
 * three managers.
 */
package platform.push.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.squareup.wire.Message;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import platform.push.R;
import platform.push.event.LoginEvent;
import platform.push.event.MsgEvent;
import platform.push.network.IMHeartBeatManager;
import platform.push.network.IMReconnectManager;
import platform.push.network.IMSocketManager;
import platform.push.protobuf.im.common.ChannelType;
import platform.push.protobuf.im.common.PushMessage;
import platform.push.util.Logger;

public class IMService extends Service {
    /**
     * Filled in by InnerHandler from the 1001 message; because they are static, every instance and
     * any class in the process sees the same values.
     */
    public static String host;
    public static int port;
    public static String path;
    public static Map<String, String> commonInfo;
    /**
     * Target class of the notification's open intent; it must be assigned before sendNotification
     * runs.
     */
    public static Class<?> receiverClass;
    /**
     * Used to create the notification channel and build notifications on API 26 and later, so both
     * must be set before onCreate or sendNotification run there.
     */
    public static String channelId;
    public static String channelName;
    /**
     * IMService and InnerService both use this id for their foreground notification.
     */
    public static int SERVICE_ID = 1118481;
    public static String COMMAND = "cmd";
    public static String ACTION_RECONNECT = "action_reconnect";
    public static String ACTION_ALERM = "action_alerm";
    public static String ACTION_CONNECTIVITY_CHANGE = "action_connectivity_change";
    /**
     * Starts as the library's default icon and is replaced in onCreate by the host app's icon when
     * that lookup succeeds.
     */
    static int iconResID = R.drawable.icon_push_default;
    Messenger serverMessenger;
    Handler handler;
    Messenger clientMessenger;
    private Logger logger = Logger.getLogger(IMService.class);

    /**
     * Guards initialisation only in onBind; onStartCommand calls onStartIMManager on every start,
     * so those managers must tolerate repeated calls.
     */
    private boolean isInit = false;
    private IMSocketManager socketMgr;
    private IMReconnectManager reconnectMgr;
    private IMHeartBeatManager heartBeatManager;

    public IMService() {
        socketMgr = IMSocketManager.instance();
        reconnectMgr = IMReconnectManager.instance();
        heartBeatManager = IMHeartBeatManager.instance();
    }

    @Override
    public IBinder onBind(Intent intent) {
        logger.i("IMService onBind");
        if (!isInit) {
            Context appContext = getApplicationContext();
            socketMgr.onStartIMManager(appContext);
            reconnectMgr.onStartIMManager(appContext);
            heartBeatManager.onStartIMManager(appContext);
            isInit = true;
        }
        // Each onBind call creates a fresh handler and Messenger, and the binder returned here is
        // what IMClient wraps as its serverMessenger.
        handler = new InnerHandler(this);
        serverMessenger = new Messenger(handler);
        return serverMessenger.getBinder();
    }

    @Override
    public void onCreate() {
        logger.i("IMService onCreate");
        super.onCreate();

        // Registers with priority 10, ranking this service ahead of lower-priority subscribers for
        // the same event.
        EventBus.getDefault().register(this, 10);
        Context appContext = getApplicationContext();
        try {
            // If the lookup throws, the stack trace is printed and the default icon stays in
            // place.
            iconResID = appContext.getPackageManager()
                    .getApplicationInfo(appContext.getPackageName(), 0).icon;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the reconnect and heartbeat managers are initialised here; the socket manager is
        // initialised in onBind or onStartCommand.
        reconnectMgr.onStartIMManager(appContext);
        heartBeatManager.onStartIMManager(appContext);
        Notification notification;
        // From API 26 a notification needs a channel, so the channel is created before the
        // foreground notification is built.
        if (Build.VERSION.SDK_INT >= 26) {
            createNotificationChannel(this);
            notification = new Notification.Builder(this, channelId)
                    .setContentTitle(this.getString(R.string.app_name))
                    .setContentText("")
                    .setAutoCancel(true).build();
        } else {
            notification = new Notification();
        }
        startForeground(IMService.SERVICE_ID, notification);

        // Before API 26, InnerService posts its own foreground notification under the same
        // SERVICE_ID and then stops itself at once.
        if (Build.VERSION.SDK_INT < 26) {
            startService(new Intent(this, IMService.InnerService.class));
        }

    }

    @Override
    public void onDestroy() {
        logger.i("IMService onDestroy");
        EventBus.getDefault().unregister(this);
        handleLoginout();
        super.onDestroy();
    }

    /**
     * 登录状态事件
     */
    public void onEvent(LoginEvent event) {
        // Only LOGIN_OK triggers work; every other login state falls through with no action.
        switch (event) {
            case LOGIN_OK:
                onNormalLoginOk();
                break;
        }
    }

    /**
     * Every event is relayed to the bound client first; only PUSH events with a non-null message
     * go on to the broadcast and notification steps.
     */
    public void onEventMainThread(MsgEvent event) {
        sendMessageToClient(event.type, event.msg);
        ChannelType type = event.type;
        com.squareup.wire.Message msg = event.msg;
        if (type == ChannelType.PUSH && msg != null) {
            // The cast assumes every PUSH event carries a PushMessage.
            PushMessage pushMessage = (PushMessage) msg;
            // Both a non-empty content and a non-null extra are required; otherwise no broadcast
            // or notification is produced.
            if (!TextUtils.isEmpty(pushMessage.content) && pushMessage.extra != null) {
                String schema = pushMessage.extra.jump;
                Intent intent = new Intent();
                intent.setAction("sven.android.intent.NOTIFICATION_RECEIVED");
                intent.addCategory(getPackageName());
                // setPackage limits delivery of the broadcast to receivers in this app's own
                // package.
                intent.setPackage(getPackageName());
                intent.putExtra("schema", schema);
                intent.putExtra("content", pushMessage.content);
                intent.putExtra("additionalInfo", pushMessage.additional_info);
                intent.putExtra("push_id", "" + event.messageId);
                sendBroadcast(intent);
                Map<String, String> extraMap = new HashMap<>();
                extraMap.put("schema", pushMessage.extra.jump);
                extraMap.put("additionalInfo", pushMessage.additional_info);
                extraMap.put("push_id", "" + event.messageId);
                IMService.sendNotification(this, pushMessage.title, pushMessage.content, event.messageId, extraMap);
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        logger.d("IMService onStartCommand");
        Context appContext = getApplicationContext();
        // The managers are initialised again on every start command, including restarts after
        // START_STICKY.
        socketMgr.onStartIMManager(appContext);
        reconnectMgr.onStartIMManager(appContext);
        heartBeatManager.onStartIMManager(appContext);

        if (intent != null) {
            String cmd = intent.getStringExtra(COMMAND);
            if (ACTION_ALERM.equals(cmd)) {
                heartBeatManager.onHeartbeatAlerm();
            } else if (ACTION_CONNECTIVITY_CHANGE.equals(cmd)) {
                // A connectivity change forwards the attached intent to the reconnect manager, or
                // a fresh ACTION_RECONNECT intent when none was attached.
                Intent it = intent.getParcelableExtra("intent");
                if (it == null) {
                    it = new Intent();
                    it.setAction(ACTION_RECONNECT);
                }
                reconnectMgr.onAction(it);
            } else if (ACTION_RECONNECT.equals(cmd)) {
                Intent it = new Intent();
                it.setAction(ACTION_RECONNECT);
                reconnectMgr.onAction(it);
            }
        }

        // START_STICKY asks the system to recreate the service after it is killed, and the restart
        // may pass a null intent, which the check above handles.
        return START_STICKY;
    }

    public void startConnectServer() {
        reconnectMgr.start();
    }


    private void onNormalLoginOk() {
        logger.d("imservice#onLogin Successful");
        // The reconnect manager is told before the heartbeat manager, so heartbeats begin only
        // after reconnection bookkeeping has been updated.
        reconnectMgr.onLoginSuccess();
        heartBeatManager.onloginNetSuccess();
    }

    private void handleLoginout() {
        logger.d("imservice#handleLoginout");
        socketMgr.reset();
        reconnectMgr.reset();
        heartBeatManager.reset();
        // Removes sticky events for the whole EventBus instance, not just those this service
        // posted.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        logger.d("imservice#onTaskRemoved");
    }

    private void sendMessageToClient(ChannelType channelType, com.squareup.wire.Message msg) {
        // No client is known until a 1001 message has arrived, so messages before then are dropped
        // silently.
        if (clientMessenger == null) {
            return;
        }
        android.os.Message message = android.os.Message.obtain();
        message.what = 1002;
        Bundle data = new Bundle();
        data.putSerializable("bundle_channel_type", channelType);
        data.putSerializable("bundle_channel_msg", msg);
        message.obj = data;
        try {
            clientMessenger.send(message);
        } catch (RemoteException e) {
            Log.w("IMService", "send to client failed", e);
            // A failed send drops the messenger, so relaying stops until a new 1001 message
            // supplies another one.
            clientMessenger = null;
        }
    }

    private static void createNotificationChannel(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26 && notificationManager != null) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    public static void sendNotification(Context context, String title, String description, long messageId, Map<String, String> extras) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        createNotificationChannel(context);
        Intent intent = new Intent(context, IMService.receiverClass);
        intent.setAction("sven.android.intent.NOTIFICATION_OPENED");
        intent.addCategory(context.getPackageName());
        if (extras != null && extras.size() > 0) {
            for (String key : extras.keySet()) {
                intent.putExtra(key, extras.get(key));
            }
        }
        // The long id is truncated to int and also used as the notification id, so messages whose
        // low 32 bits match replace each other; for example 4294967297 becomes 1, and
        // FLAG_UPDATE_CURRENT then overwrites the extras of that pending intent.
        int requestCode = (int) messageId;
        PendingIntent contentIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // A null or empty title falls back to the app name.
        if (TextUtils.isEmpty(title)) {
            title = context.getString(R.string.app_name);
        }
        Notification notification = new NotificationCompat.Builder(context, channelId)
                .setContentTitle(title)
                .setContentText(description)
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .setSmallIcon(iconResID)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .setGroup("" + messageId)
                .build();
        notificationManager.notify(requestCode, notification);
    }

    private static class InnerHandler extends Handler {
        WeakReference<IMService> service;

        public InnerHandler(IMService s) {
            service = new WeakReference<>(s);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            IMService thisService = service.get();
            if (thisService == null) {
                Log.i(getClass().getSimpleName(), "weak service is null");
                return;
            }
            int type = msg.what;
            // Only the 1001 setup message is handled; any other what value is ignored.
            if (type == 1001) {
                thisService.clientMessenger = msg.replyTo;

                Bundle bundle = (Bundle) msg.obj;
                // The unchecked cast expects the client to have sent a HashMap under "commonInfo".
                IMService.commonInfo = (HashMap<String, String>) bundle.getSerializable("commonInfo");
                IMService.host = bundle.getString("host");
                IMService.port = bundle.getInt("port");
                IMService.path = bundle.getString("path");

                // Runs only after the static settings are filled in, so they are in place before
                // the reconnect manager starts.
                thisService.startConnectServer();
            }

        }

    }

    public static class InnerService extends Service {
        @Nullable
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public void onCreate() {
            super.onCreate();
            // Enters the foreground with a bare Notification under the shared SERVICE_ID and then
            // stops itself straight away.
            startForeground(IMService.SERVICE_ID, new android.app.Notification());
            this.stopSelf();
        }
    }
}
