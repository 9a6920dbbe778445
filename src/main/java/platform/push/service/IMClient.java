/*
 * Gives app code one entry point to start and stop the push connection, choosing a path by Android
 * version. On Lollipop and later, connect starts the socket, reconnect and heartbeat singletons
 * directly in this process; on older versions it binds IMService and, once bound, sends it a 1001
 * message carrying InfoProvider settings, with this client's Messenger as replyTo. The service
 * answers with 1002 messages, which ClientHandler unpacks and hands to every registered Observer
 * through PushObservable. connect and disconnect each check the SDK level on their own, so they
 * pair up only within the same version branch.
 */
package platform.push.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.lang.ref.WeakReference;
import java.util.Observable;
import java.util.Observer;

import platform.push.InfoProvider;
import platform.push.network.IMHeartBeatManager;
import platform.push.network.IMReconnectManager;
import platform.push.network.IMSocketManager;
import platform.push.protobuf.im.common.ChannelType;
import platform.push.util.Logger;

/**
 * im的manager 示例
 * 可暂时用做参考，可继承。
 * 也可直接使用IMSocketManager
 */
public class IMClient {
    protected static Logger logger = Logger.getLogger(IMClient.class);
    /**
     * Both are set only by the binding callbacks; serviceConnected becomes true only after the
     * 1001 setup message was delivered.
     */
    Messenger serverMessenger;
    boolean serviceConnected;
    private PushObservable pushObservable = new PushObservable();
    /**
     * Used only on the pre-Lollipop path, where bindService and unbindService pass it to the
     * system.
     */
    private ServiceConnection imServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            logger.i("onService(imService)Disconnected");
            // Clears the binder proxy so nothing keeps sending to a service that has gone away.
            serverMessenger = null;
            serviceConnected = false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            logger.i("im#onService(imService)Connected");
            serverMessenger = new Messenger(service);
            //init serverMessager
            Message message = Message.obtain();
            message.what = 1001;
            // IMService stores this replyTo as its own clientMessenger, which is how later 1002
            // messages find their way back to ClientHandler.
            message.replyTo = clientMessenger;

            Bundle data = new Bundle();
            // These four keys must match the ones IMService.InnerHandler reads; commonInfo is read
            // back there as a HashMap.
            data.putSerializable("commonInfo", InfoProvider.provider.getCommonInfo());
            data.putString("host", InfoProvider.provider.getHost());
            data.putInt("port", InfoProvider.provider.getPort());
            data.putString("path", InfoProvider.provider.getPath());
            message.obj = data;
            try {
                logger.i("begin send");
                serverMessenger.send(message);
                logger.i("after send");
            } catch (RemoteException e) {
                logger.e("im#send imService failed");
                // If the setup message cannot be delivered, the connection is treated as unusable
                // and serviceConnected stays false.
                serverMessenger = null;
                serviceConnected = false;
                return;
            }
            logger.d("im#get imService ok");
            serviceConnected = true;
        }
    };


    Handler handler;

    Messenger clientMessenger;


    public IMClient() {
        // Handler's no-argument constructor binds to the current thread's Looper, so IMClient must
        // be constructed on a thread that has one, and replies are handled on that thread.
        handler = new ClientHandler(this);
        clientMessenger = new Messenger(handler);
    }

    public boolean connect(Context context) {
        return bindService(context);
    }


    public void disconnect(Context context) {
        logger.d("im#disconnect");
        // On Lollipop and later, disconnect only resets the three in-process managers; on older
        // versions it unbinds, and with BIND_AUTO_CREATE the service may then be destroyed, which
        // runs its own reset.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            IMSocketManager.instance().reset();
            IMReconnectManager.instance().reset();
            IMHeartBeatManager.instance().reset();
        } else {
            unbindService(context);
        }
    }

    protected boolean bindService(Context context) {
        logger.d("im#bindService");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Context appContext = context.getApplicationContext();
            IMSocketManager.instance().onStartIMManager(appContext);
            IMReconnectManager.instance().onStartIMManager(appContext);
            IMHeartBeatManager.instance().onStartIMManager(appContext);
            // All three managers are initialised first, and only the reconnect manager is then
            // started.
            IMReconnectManager.instance().start();
        } else {
            Intent intent = new Intent();
            intent.setClass(context, IMService.class);

            // bind
            boolean ret = context.bindService(intent, imServiceConnection, Context.BIND_AUTO_CREATE);
            if (!ret) {
                logger.e("im#bindService(imService) failed");
                return false;
            }
            logger.i("im#bindService(imService) ok");
        }

        return true;
    }


    protected void unbindService(Context context) {
        try {
            // Unbinding a connection that was never bound throws IllegalArgumentException;
            // catching it keeps disconnect from crashing after a failed or skipped bind.
            context.unbindService(imServiceConnection);
        } catch (IllegalArgumentException ex) {
            logger.w("im#got exception becuase of unmatched bind/unbind, we sould place to onStop next version.e:%s", ex.getMessage());
        }
        logger.i("unbindservice ok");
    }


    public void addObserver(Observer observer) {
        pushObservable.addObserver(observer);
    }

    public void deleteObserver(Observer observer) {
        pushObservable.deleteObserver(observer);
    }


    /**
     * Runs the handler's logic immediately on the caller's thread instead of queuing, so a caller
     * can inject a 1002 message by hand.
     */
    public void handleMessage(Message message) {
        handler.handleMessage(message);
    }

    private class PushObservable extends Observable {

        public void notifyPush(Object data) {
            // notifyObservers does nothing unless setChanged was called first, so the two must
            // stay together.
            setChanged();
            notifyObservers(data);
        }
    }

    public static class ClientHandler extends Handler {
        /**
         * A weak reference stops a queued message from keeping a discarded IMClient alive; after
         * collection, messages are only logged.
         */
        WeakReference<IMClient> ref;

        public ClientHandler(IMClient client) {
            ref = new WeakReference<>(client);
        }

        @Override
        public void handleMessage(Message message) {
            IMClient client = ref.get();
            int type = message.what;

            // Only 1002 messages are acted on; any other what value is ignored.
            if (type == 1002) {
                Bundle bundle = (Bundle) message.obj;
                ChannelType channelType = (ChannelType) bundle.getSerializable("bundle_channel_type");
                com.squareup.wire.Message msg = (com.squareup.wire.Message) bundle.getSerializable("bundle_channel_msg");
                if (client != null && client.pushObservable != null) {
                    // Observers receive the whole Bundle and must read "bundle_channel_type" and
                    // "bundle_channel_msg" from it themselves.
                    client.pushObservable.notifyPush(bundle);
                }
                logger.i("server to client: " + msg);
            }
        }
    }
}
