package com.igexin.host;

// Stands in for the push server the SDK's TCP link talks to. It listens on 127.0.0.1 (the SDK is pointed at it by
// SDKUrlConfig.setConnectAddress / the igexin.push.servers property), reads the link's frames, decodes the packets it
// is sent and answers them: session (9) -> a session with a new id, login (20) -> a login result for that id,
// heartbeat (0) -> heartbeat, handshake (96) -> connect result (97), message (25) -> status ack (5).
// Frame: headerLength, options, mode, flags (1 each), sequence (4), data length (2), type (1), data.

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PushServer implements AutoCloseable {
    /** One frame as received: its type and body. */
    public static final class Frame {
        public final int type;
        public final byte[] data;

        Frame(int type, byte[] data) {
            this.type = type;
            this.data = data;
        }
    }

    public final List<Frame> received = new CopyOnWriteArrayList<>();
    /** False: read and record, answer nothing (a server that stopped replying). */
    public volatile boolean answering = true;
    private final ServerSocket server;
    private final List<Socket> clients = new CopyOnWriteArrayList<>();
    private long nextSession = 1000;
    private long issuedSession = -1;

    public PushServer() throws IOException {
        server = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::acceptLoop, "push-server");
        accept.setDaemon(true);
        accept.start();
    }

    public String address() {
        return "tcp://127.0.0.1:" + server.getLocalPort();
    }

    public int connections() {
        return clients.size();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket client = server.accept();
                clients.add(client);
                Thread t = new Thread(() -> serve(client), "push-server-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        try {
            DataInputStream in = new DataInputStream(client.getInputStream());
            OutputStream out = client.getOutputStream();
            byte[] header = new byte[11];
            while (true) {
                in.readFully(header);
                ByteBuffer h = ByteBuffer.wrap(header);
                int sequence = h.getInt(4);
                byte[] data = new byte[h.getShort(8) & 0xFFFF];
                in.readFully(data);
                int type = header[10];
                received.add(new Frame(type, data));
                byte[] answer = answering ? answer(type, data) : null;
                if (answer != null) {
                    out.write(frame(answerType(type), sequence, answer));
                    out.flush();
                }
            }
        } catch (IOException ignored) {
        }
    }

    private static int answerType(int type) {
        return type == 96 ? 97 : type == 25 ? 5 : type;
    }

    private synchronized byte[] answer(int type, byte[] data) {
        ByteBuffer in = ByteBuffer.wrap(data);
        switch (type) {
            case 0:
                return new byte[0];
            case 96:
                return new byte[]{0};
            case 9: {
                int appLen = data.length > 8 ? data[8] & 0xFF : 0;
                String app = new String(data, 9, appLen, StandardCharsets.UTF_8);
                issuedSession = nextSession++;
                byte[] cid = ("cid" + issuedSession).getBytes(StandardCharsets.UTF_8);
                byte[] token = ("token" + issuedSession).getBytes(StandardCharsets.UTF_8);
                byte[] appBytes = app.getBytes(StandardCharsets.UTF_8);
                ByteBuffer out = ByteBuffer.allocate(11 + appBytes.length + cid.length + token.length);
                out.putLong(issuedSession);
                out.put((byte) appBytes.length).put(appBytes);
                out.put((byte) cid.length).put(cid);
                out.put((byte) token.length).put(token);
                return out.array();
            }
            case 20:
                return new byte[]{(byte) (data.length >= 8 && in.getLong(0) == issuedSession ? 1 : 0)};
            case 25:
                return ByteBuffer.allocate(9).put((byte) 0x40).putLong(System.currentTimeMillis()).array();
            default:
                return null;
        }
    }

    private static byte[] frame(int type, int sequence, byte[] data) {
        ByteBuffer out = ByteBuffer.allocate(11 + data.length);
        out.put((byte) 0x0B).put((byte) 0).put((byte) 7).put((byte) 0);
        out.putInt(sequence).putShort((short) data.length).put((byte) type).put(data);
        return out.array();
    }

    /** Drops every client link (the server side of a lost connection). */
    public void dropClients() {
        for (Socket s : clients) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
        clients.clear();
    }

    @Override
    public void close() throws IOException {
        dropClients();
        server.close();
    }
}
