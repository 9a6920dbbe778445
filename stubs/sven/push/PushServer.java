package sven.push;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import okio.ByteString;
import platform.push.protobuf.im.ErrCode;
import platform.push.protobuf.im.common.ChannelType;
import platform.push.protobuf.im.common.NotifyMessage;
import platform.push.protobuf.im.common.PushExtra;
import platform.push.protobuf.im.common.PushMessage;
import platform.push.protobuf.im.connect.ConnectRequest;
import platform.push.protobuf.im.connect.ConnectResponse;
import platform.push.protobuf.im.connect.HiRequest;
import platform.push.protobuf.im.connect.HiResponse;
import platform.push.protobuf.im.connect.NotifyMessageRequest;
import platform.push.protobuf.im.connect.ReConnectRequest;

/**
 * Stand-in for the push server that platform.push connects to (the real one can't be had here).
 * It listens on this machine and speaks IMSocketManager's frames (4-byte length, 2-byte command,
 * protobuf body): it accepts a ConnectRequest that carries a token and refuses one without, accepts
 * a ReConnectRequest of an accepted session, answers HiRequest, and sends each message handed to send() to the accepted clients as a
 * NotifyMessageRequest carrying a PushMessage.
 */
public class PushServer {

    private static final short HI_REQUEST = 1;
    private static final short HI_RESPONSE = 2;
    private static final short CONNECT_REQUEST = 3;
    private static final short CONNECT_RESPONSE = 4;
    private static final short RECONNECT_REQUEST = 5;
    private static final short NOTIFY_REQUEST = 6;

    private final ServerSocket serverSocket;
    private final List<DataOutputStream> accepted = new CopyOnWriteArrayList<>();
    private final List<String> sessions = new CopyOnWriteArrayList<>();
    private final AtomicLong nextId = new AtomicLong(1);
    /** The token of each ConnectRequest received, in order ("" for none). */
    public final List<String> connects = new CopyOnWriteArrayList<>();

    public PushServer(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(() -> {
            try {
                while (true) {
                    Socket socket = serverSocket.accept();
                    new Thread(() -> serve(socket), "push-server-client").start();
                }
            } catch (IOException closed) {
                // stopped
            }
        }, "push-server");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /** Pushes a message to every accepted client. */
    public void send(String title, String content, String schema) throws IOException {
        PushMessage push = new PushMessage(title, content, new PushExtra(schema), "");
        NotifyMessage notify = new NotifyMessage(nextId.getAndIncrement(), ChannelType.PUSH, ByteString.of(push.encode()));
        for (DataOutputStream out : accepted) {
            write(out, NOTIFY_REQUEST, new NotifyMessageRequest(notify).encode());
        }
    }

    public void close() throws IOException {
        serverSocket.close();
    }

    private void serve(Socket socket) {
        DataOutputStream out = null;
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
            while (true) {
                int length = in.readInt();
                short command = in.readShort();
                byte[] body = new byte[length - 2];
                in.readFully(body);
                if (command == CONNECT_REQUEST || command == RECONNECT_REQUEST) {
                    boolean ok;
                    if (command == CONNECT_REQUEST) {
                        ConnectRequest request = ConnectRequest.ADAPTER.decode(body);
                        connects.add(request.token == null ? "" : request.token);
                        ok = request.token != null && !request.token.isEmpty();
                        if (ok) {
                            sessions.add(request.conn_id);
                        }
                    } else {
                        ok = sessions.contains(ReConnectRequest.ADAPTER.decode(body).conn_id);
                    }
                    write(out, CONNECT_RESPONSE, new ConnectResponse(ok ? ErrCode.OK : ErrCode.ERROR).encode());
                    if (ok) {
                        accepted.add(out);
                    }
                } else if (command == HI_REQUEST) {
                    write(out, HI_RESPONSE, new HiResponse(HiRequest.ADAPTER.decode(body).msg).encode());
                }
            }
        } catch (IOException closed) {
            accepted.remove(out);
        }
    }

    private static void write(DataOutputStream out, short command, byte[] body) throws IOException {
        synchronized (out) {
            out.writeInt(body.length + 2);
            out.writeShort(command);
            out.write(body);
            out.flush();
        }
    }
}
