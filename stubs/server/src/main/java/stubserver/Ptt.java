/*
 * Stand-in for the app's server, written for this project: the push-to-talk groups and the voice relay.
 * The administrator sets a user's groups (POST /admin/pttgroup: username, name, address, type); the app reads them with
 * get/<appUrl>/ptt/group/view/list, whose answer names the relay's port too. A user with no group set is not set up
 * for push-to-talk, and that call is refused.
 * The relay (TCP on 127.0.0.1, --ptt-port N, any free port by default) reads and writes Java's DataOutputStream form:
 * a connection signs in with ("login", user, password) and is answered "ok" or "refused"; then ("talk", group),
 * ("voice", group, length, bytes) and ("end", group) from a member of the group go to the group's other members
 * connected, as they came.
 */
package stubserver;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

final class Ptt {

    private final Store store;
    /** Each user's groups ({name, address, type}), by username. */
    private final Map<String, List<Map<String, Object>>> groups = new LinkedHashMap<>();
    /** The relay's signed-in connections: the user and the stream to it. */
    private final List<Object[]> clients = new CopyOnWriteArrayList<>();
    int port;

    Ptt(Store store) {
        this.store = store;
    }

    /** Adds a group to a known user's list, or replaces the one at its address; returns false for an unknown user or a group without an address. */
    synchronized boolean addGroup(String username, String name, String address, String type) {
        if (store.user(username) == null || address == null || address.isEmpty()) return false;
        List<Map<String, Object>> mine = groups.computeIfAbsent(username, k -> new ArrayList<>());
        mine.removeIf(group -> group.get("address").equals(address));
        mine.add(Json.obj("name", name == null ? address : name, "address", address, "type", type));
        return true;
    }

    /** The user's groups, or null when the user has none set. */
    synchronized List<Object> groups(String username) {
        List<Map<String, Object>> mine = groups.get(username);
        return mine == null ? null : new ArrayList<>(mine);
    }

    private synchronized boolean member(String username, String address) {
        for (Map<String, Object> group : groups.getOrDefault(username, List.of())) {
            if (group.get("address").equals(address)) return true;
        }
        return false;
    }

    void start(int port) throws IOException {
        this.port = Main.listen(port, "ptt-relay", this::serve).getLocalPort();
    }

    private void serve(Socket socket) {
        Object[] me = null;
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
            Store.User user = "login".equals(in.readUTF()) ? store.check(in.readUTF(), in.readUTF()) : null;
            out.writeUTF(user == null ? "refused" : "ok");
            out.flush();
            if (user == null) return;
            me = new Object[] {user.username, out};
            clients.add(me);
            while (true) {
                String kind = in.readUTF();
                String group = in.readUTF();
                byte[] voice = null;
                if (kind.equals("voice")) {
                    voice = new byte[in.readInt()];
                    in.readFully(voice);
                }
                if (!member(user.username, group)) continue;
                for (Object[] other : clients) {
                    if (other != me && member((String) other[0], group)) send((DataOutputStream) other[1], kind, group, voice);
                }
            }
        } catch (IOException e) {
            // the connection ended
        } finally {
            clients.remove(me);
        }
    }

    private static void send(DataOutputStream out, String kind, String group, byte[] voice) {
        synchronized (out) {
            try {
                out.writeUTF(kind);
                out.writeUTF(group);
                if (voice != null) {
                    out.writeInt(voice.length);
                    out.write(voice);
                }
                out.flush();
            } catch (IOException e) {
                // that member's connection is ending; its own thread drops it
            }
        }
    }
}
