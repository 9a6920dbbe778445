/*
 * Singleton holding one TCP connection at a time to the push server. Connect and heartbeat tasks
 * run in order on one background executor. Each socket gets its own reader thread, which decodes
 * frames and answers notifications. The socket and its output stream are swapped only under the
 * instance lock. Every failure goes through close plus IMReconnectManager.onDisconnected, which
 * retries with growing delays. connId persists across drops so that later connects resume the
 * session; it is cleared by reset or by a refused login.
 */
package platform.push.network;

import android.content.Context;

import com.squareup.wire.Message;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import de.greenrobot.event.EventBus;
import platform.push.InfoProvider;
import platform.push.event.LoginEvent;
import platform.push.event.MsgEvent;
import platform.push.protobuf.im.ErrCode;
import platform.push.protobuf.im.common.ChannelType;
import platform.push.protobuf.im.common.NotifyMessage;
import platform.push.protobuf.im.common.PushMessage;
import platform.push.protobuf.im.connect.ConnectRequest;
import platform.push.protobuf.im.connect.ConnectResponse;
import platform.push.protobuf.im.connect.HiRequest;
import platform.push.protobuf.im.connect.NotifyMessageRequest;
import platform.push.protobuf.im.connect.NotifyMessageResponse;
import platform.push.protobuf.im.connect.ReConnectRequest;
import platform.push.service.IMService;
import platform.push.util.Logger;

/**
 * The socket to the push server. A frame is a 4-byte big-endian length, then a 2-byte command and the
 * protobuf body (length counts command and body). The client sends ConnectRequest (first time) or
 * ReConnectRequest (same conn_id later); the server answers ConnectResponse, answers HiRequest with
 * HiResponse, and sends NotifyMessageRequest, which the client acknowledges with NotifyMessageResponse.
 * Results go out as EventBus events (LoginEvent, MsgEvent).
 */
public class IMSocketManager {

    /**
     * Command numbers carried in the 2-byte field after the frame length; client and server must
     * use the same values.
     */
    static final short CMD_HI_REQUEST = 1;
    static final short CMD_HI_RESPONSE = 2;
    static final short CMD_CONNECT_REQUEST = 3;
    static final short CMD_CONNECT_RESPONSE = 4;
    static final short CMD_RECONNECT_REQUEST = 5;
    static final short CMD_NOTIFY_REQUEST = 6;
    static final short CMD_NOTIFY_RESPONSE = 7;

    /**
     * 15 seconds allowed for the TCP connect.
     */
    private static final int CONNECT_TIMEOUT = 15 * 1000;

    private static final IMSocketManager instance = new IMSocketManager();

    private final Logger logger = Logger.getLogger(IMSocketManager.class);
    /**
     * One thread runs connect and heartbeat tasks in submission order, so two connects never run
     * at once.
     */
    private final ExecutorService io = Executors.newSingleThreadExecutor();

    private Context context;
    private Socket socket;
    private DataOutputStream out;
    /**
     * Written by the reader thread and read from other threads, hence volatile.
     */
    private volatile boolean loggedIn;
    /**
     * Milliseconds of the last HiResponse; 0 before any has arrived.
     */
    private volatile long lastHiResponse;
    /**
     * Null means the next connect sends a ConnectRequest with a fresh UUID; otherwise a
     * ReConnectRequest resumes with this id.
     */
    private String connId;

    public static IMSocketManager instance() {
        return instance;
    }

    public void onStartIMManager(Context context) {
        this.context = context;
    }

    /**
     * Synchronized because socket is replaced and nulled under the same lock.
     */
    public synchronized boolean isConnected() {
        return socket != null && socket.isConnected() && !socket.isClosed();
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public long getLastHiResponse() {
        return lastHiResponse;
    }

    /** Opens the socket (if not open) and authenticates, off the main thread. */
    public void connect() {
        io.execute(new Runnable() {
            @Override
            public void run() {
                // A connect queued while already connected does nothing, so repeated triggers do
                // not open a second socket.
                if (isConnected()) {
                    return;
                }
                String host = IMService.host;
                int port = IMService.port;
                Map<String, String> info = IMService.commonInfo;
                // The address from IMService takes precedence; only when it has no host is the
                // provider used, and then the port and parameters also come from the provider.
                if (host == null && InfoProvider.provider != null) {
                    host = InfoProvider.provider.getHost();
                    port = InfoProvider.provider.getPort();
                    info = InfoProvider.provider.getCommonInfo();
                }
                // With no address at all, the method logs and returns without scheduling a retry.
                if (host == null) {
                    logger.w("im#no push server address");
                    return;
                }
                try {
                    Socket s = new Socket();
                    s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
                    // Socket and stream are published together under the lock, so isConnected and
                    // write see the same connection.
                    synchronized (IMSocketManager.this) {
                        socket = s;
                        out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
                    }
                    // Reading starts before the request goes out, so the ConnectResponse is
                    // handled as soon as it arrives.
                    startReading(s);
                    if (connId == null) {
                        connId = UUID.randomUUID().toString();
                        // token and sign come from the parameters map; either is null when the map
                        // or its key is absent.
                        String token = info == null ? null : info.get("token");
                        String sign = info == null ? null : info.get("sign");
                        write(CMD_CONNECT_REQUEST, new ConnectRequest(connId, token, sign));
                    } else {
                        write(CMD_RECONNECT_REQUEST, new ReConnectRequest(connId));
                    }
                } catch (IOException e) {
                    // A connect timeout or a failed send closes the connection and lets the
                    // reconnect manager retry after its delay, 2 seconds the first time.
                    logger.e("im#connect failed: %s", e.getMessage());
                    onConnectionLost();
                }
            }
        });
    }

    /** Sends a HiRequest; the server answers HiResponse. */
    public void sendHeartbeat() {
        io.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Fails with "not connected" when there is no stream, which also triggers a
                    // reconnect.
                    write(CMD_HI_REQUEST, new HiRequest(HiRequest.DEFAULT_MSG));
                } catch (IOException e) {
                    logger.e("im#heartbeat failed: %s", e.getMessage());
                    onConnectionLost();
                }
            }
        });
    }

    /** Closes the connection; the reconnect manager opens a new one. */
    public void disconnect() {
        // Keeps connId, so the next connect sends a ReConnectRequest.
        close();
        IMReconnectManager.instance().onDisconnected();
    }

    /** Closes the connection and forgets the session (logout). */
    public void reset() {
        // Also clears connId and schedules no retry, so the next connect starts a new session.
        close();
        connId = null;
    }

    private synchronized void close() {
        // loggedIn drops even when no socket is open.
        loggedIn = false;
        if (socket != null) {
            try {
                // Closing unblocks the reader thread's pending read with an IOException; that
                // reader then finds its socket is no longer current and does not report a second
                // loss.
                socket.close();
            } catch (IOException e) {
                // closing anyway
            }
            socket = null;
            out = null;
        }
    }

    private void onConnectionLost() {
        close();
        IMReconnectManager.instance().onDisconnected();
    }

    private synchronized Socket currentSocket() {
        return socket;
    }

    private void write(short command, Message message) throws IOException {
        // The message is encoded outside any lock.
        byte[] body = message.encode();
        DataOutputStream stream;
        // Snapshot taken under the instance lock; if close nulls out afterwards, the write hits a
        // closed socket and throws IOException to the caller.
        synchronized (this) {
            stream = out;
        }
        if (stream == null) {
            throw new IOException("not connected");
        }
        // Locking the stream keeps frames from the executor and from the reader thread's acks from
        // interleaving. Example: a 10-byte body goes out as the int 12, the command, then the 10
        // bytes, 16 bytes in all.
        synchronized (stream) {
            stream.writeInt(body.length + 2);
            stream.writeShort(command);
            stream.write(body);
            stream.flush();
        }
    }

    private void startReading(final Socket s) {
        // One thread per socket, bound to s rather than to the field, so an old reader never reads
        // from a newer connection.
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
                    while (!s.isClosed()) {
                        // readInt blocks until a frame arrives; end of stream throws EOFException
                        // and ends the loop. Example: a length of 12 gives a 2-byte command and a
                        // 10-byte body.
                        int length = in.readInt();
                        short command = in.readShort();
                        byte[] body = new byte[length - 2];
                        in.readFully(body);
                        // Any IOException from handle, including a refused login or a body that
                        // fails to decode, also ends this thread.
                        handle(command, body);
                    }
                } catch (IOException e) {
                    // Only a reader whose socket is still current reports the loss; after close or
                    // a newer connect the check fails and the thread exits quietly.
                    if (s == currentSocket()) {
                        logger.w("im#connection lost: %s", e.getMessage());
                        onConnectionLost();
                    }
                }
            }
        }, "im-socket-reader");
        reader.start();
    }

    private void handle(short command, byte[] body) throws IOException {
        switch (command) {
            case CMD_CONNECT_RESPONSE:
                ConnectResponse response = ConnectResponse.ADAPTER.decode(body);
                // A missing err_code is not OK, so it counts as a refusal.
                if (response.err_code == ErrCode.OK) {
                    loggedIn = true;
                    EventBus.getDefault().post(LoginEvent.LOGIN_OK);
                } else {
                    logger.w("im#connect refused: %s", response.err_code);
                    // Forgetting connId makes the retry send a fresh ConnectRequest; the throw
                    // ends the reader, and onConnectionLost then schedules that retry.
                    connId = null;
                    EventBus.getDefault().post(LoginEvent.LOGIN_FAILED);
                    throw new IOException("connect refused");
                }
                break;
            case CMD_HI_RESPONSE:
                // Only the arrival time matters and the body is ignored; the heartbeat manager
                // compares this time with the time of its last Hi.
                lastHiResponse = System.currentTimeMillis();
                break;
            case CMD_NOTIFY_REQUEST:
                NotifyMessage notify = NotifyMessageRequest.ADAPTER.decode(body).msg;
                // The ack goes out before the channel is checked, so notifications on another or
                // unknown channel, or with no data, are still acknowledged but not posted.
                write(CMD_NOTIFY_RESPONSE, new NotifyMessageResponse(ErrCode.OK));
                if (notify != null && notify.channel == ChannelType.PUSH && notify.data != null) {
                    // If this decode fails, the IOException drops the connection after the ack has
                    // already been sent.
                    PushMessage push = PushMessage.ADAPTER.decode(notify.data);
                    // An absent msg_id becomes 0.
                    long id = notify.msg_id == null ? 0 : notify.msg_id;
                    EventBus.getDefault().post(new MsgEvent(id, ChannelType.PUSH, push));
                }
                break;
            default:
                // The body has already been read, so the stream stays aligned on the next frame.
                logger.w("im#unknown command %d", command);
        }
    }
}
