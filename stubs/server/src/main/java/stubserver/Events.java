/*
 * Stand-in for the app's event socket, written for this project: a WebSocket endpoint on
 * 127.0.0.1 (the app's ConferenceSocketManager connects to wss://<address>:12122/sockjs/websocket).
 * A client authenticates with {"cmd":"appAuth","uuid","token","subscribeOnly":[...],"disconnectTime"}
 * and gets {"uuid","success","data":{"cmd":[...]}} with the events of its topics since
 * disconnectTime; later events of its topics arrive as {"clientCmd":"reload","type","data"}, and so do the
 * commands the admin call sends to one user's clients.
 * Events are kept in memory.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.SSLContext;

/**
 * Runs a small WebSocket server: one daemon thread accepts connections and gives each its own
 * daemon thread, which does the handshake, reads frames and passes each finished text message to
 * onText. The shared client list joins these threads to publish and command, which write frames to
 * it. A client gets topic events only after an appAuth with a known token has set its topics, and
 * it gets admin commands only after that appAuth has set its user name.
 */
final class Events {

    private static final String GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";

    private static final class Event {
        final long time;
        final String type;
        final String data;

        Event(long time, String type, String data) {
            this.time = time;
            this.type = type;
            this.data = data;
        }
    }

    private final class Client {
        final Socket socket;
        final OutputStream out;
        List<String> topics;
        String username;

        Client(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        synchronized void send(int opcode, byte[] payload) throws IOException {
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            frame.write(0x80 | opcode);
            if (payload.length < 126) {
                frame.write(payload.length);
            } else if (payload.length < 65536) {
                frame.write(126);
                frame.write(payload.length >> 8);
                frame.write(payload.length & 0xff);
            } else {
                frame.write(127);
                for (int shift = 56; shift >= 0; shift -= 8) frame.write((int) ((long) payload.length >> shift) & 0xff);
            }
            frame.write(payload);
            out.write(frame.toByteArray());
            out.flush();
        }

        void sendText(Object json) throws IOException {
            send(1, Json.write(json).getBytes(StandardCharsets.UTF_8));
        }
    }

    private final Store store;
    private final List<Event> log = new ArrayList<>();
    private final List<Client> clients = new CopyOnWriteArrayList<>();

    Events(Store store) {
        this.store = store;
    }

    /** Listens on 127.0.0.1:port, over TLS when ssl is given. */
    void start(int port, SSLContext ssl) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        ServerSocket server = ssl != null ? ssl.getServerSocketFactory().createServerSocket(port, 50, loopback)
                : new ServerSocket(port, 50, loopback);
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket socket = server.accept();
                    Thread t = new Thread(() -> serve(socket), "events-client");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "events-accept");
        accept.setDaemon(true);
        accept.start();
    }

    /** Records an event and sends it to every authenticated client that subscribed to its type. */
    void publish(String type, String data) {
        synchronized (log) {
            log.add(new Event(System.currentTimeMillis() / 1000, type, data));
        }
        for (Client client : clients) {
            List<String> topics = client.topics;
            if (topics != null && topics.contains(type)) {
                try {
                    client.sendText(Json.obj("clientCmd", "reload", "type", type, "data", data));
                } catch (IOException e) {
                    clients.remove(client);
                }
            }
        }
    }

    /**
     * Sends a server command (AppLogout, AppLogoutWipe, updateBlocklist...) to the user's authenticated clients, which
     * hand it to the app's command dispatcher. Returns how many clients it reached.
     */
    int command(String username, String type, String data) {
        int reached = 0;
        for (Client client : clients) {
            if (username.equals(client.username)) {
                try {
                    client.sendText(Json.obj("clientCmd", "reload", "type", type, "data", data));
                    reached++;
                } catch (IOException e) {
                    clients.remove(client);
                }
            }
        }
        return reached;
    }

    private void serve(Socket socket) {
        Client client = null;
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            String key = null;
            for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                // Only the Sec-WebSocket-Key header is read; the request line, Upgrade and
                // Sec-WebSocket-Version are never checked, unlike the WebSocket standard, where a
                // server refuses a handshake that lacks them.
                if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Sec-WebSocket-Key")) {
                    key = line.substring(colon + 1).trim();
                }
            }
            if (key == null) {
                socket.close();
                return;
            }
            String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((key + GUID).getBytes(StandardCharsets.US_ASCII)));
            OutputStream out = socket.getOutputStream();
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.flush();
            client = new Client(socket);
            clients.add(client);
            ByteArrayOutputStream message = new ByteArrayOutputStream();
            while (true) {
                int b0 = in.readUnsignedByte();
                int b1 = in.readUnsignedByte();
                int opcode = b0 & 0x0f;
                long length = b1 & 0x7f;
                if (length == 126) length = in.readUnsignedShort();
                else if (length == 127) length = in.readLong();
                byte[] mask = new byte[4];
                // Unmasked client frames are accepted here (the all-zero mask leaves them as
                // sent), unlike the WebSocket standard, which has a server close the connection on
                // them.
                if ((b1 & 0x80) != 0) in.readFully(mask);
                byte[] payload = new byte[(int) length];
                in.readFully(payload);
                for (int i = 0; i < payload.length; i++) payload[i] ^= mask[i % 4];
                if (opcode == 8) {
                    client.send(8, new byte[0]);
                    break;
                } else if (opcode == 9) {
                    client.send(10, payload);
                } else if (opcode == 1 || opcode == 0) {
                    message.write(payload);
                    if ((b0 & 0x80) != 0) {
                        onText(client, new String(message.toByteArray(), StandardCharsets.UTF_8));
                        message.reset();
                    }
                }
            }
        } catch (Exception e) {
            // The client went away.
        } finally {
            if (client != null) clients.remove(client);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void onText(Client client, String text) throws IOException {
        Object parsed = MiniJson.parse(text);
        if (!(parsed instanceof Map)) return;
        Map<String, Object> request = (Map<String, Object>) parsed;
        if (!"appAuth".equals(request.get("cmd"))) return;
        Object uuid = request.get("uuid");
        Store.Session session = store.session(String.valueOf(request.get("token")));
        if (session == null) {
            client.sendText(Json.obj("uuid", uuid, "success", false, "message", "Invalid token"));
            return;
        }
        List<String> topics = new ArrayList<>();
        if (request.get("subscribeOnly") instanceof List) {
            for (Object topic : (List<Object>) request.get("subscribeOnly")) topics.add(String.valueOf(topic));
        }
        long since;
        try {
            since = Long.parseLong(String.valueOf(request.get("disconnectTime")));
        } catch (NumberFormatException e) {
            since = System.currentTimeMillis() / 1000;
        }
        List<Object> missed = new ArrayList<>();
        synchronized (log) {
            for (Event event : log) {
                if (event.time >= since && topics.contains(event.type)) missed.add(Json.obj(event.type, event.data));
            }
        }
        client.topics = topics;
        client.username = session.username;
        client.sendText(Json.obj("uuid", uuid, "success", true, "data", Json.obj("cmd", missed)));
    }

    private static String readLine(DataInputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') line.write(c);
        }
        return c == -1 && line.size() == 0 ? null : new String(line.toByteArray(), StandardCharsets.US_ASCII);
    }
}
