/*
 * Stand-in for the app's REST server, written for this project: the in-memory state (users,
 * app tokens, devices and each user's lists). Nothing is written to disk.
 */
package stubserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Store {

    /** The server version the sign-in answer reports (--version): by default that of the calls this stand-in serves (tokens, devices). */
    String version = "5.2";
    /** The backup host sign-in names (--backup-host); empty when none is given. */
    String backupHost = "";
    /** The prefix dialled before an extension to pick up its call (--pickup-prefix). */
    String pickupPrefix = "*8";

    static final class User {
        final String username;
        String password;
        String extension;
        String fullname;
        /** The phone book's e-mail address; empty when none is given. */
        String email = "";
        /** Registered devices by uuid; each holds the form fields the app sent. */
        final Map<String, Map<String, String>> devices = new LinkedHashMap<>();
        /** Blocked numbers or users ("number", with the app's "type" and "owner"), in the order they were added. */
        final List<Map<String, String>> blocklist = new ArrayList<>();
        /** Extra settings set through put/<appUrl>/extra/. */
        final Map<String, String> extras = new LinkedHashMap<>();
        /** Permission flags, set through the admin call. */
        final Map<String, String> permissions = new LinkedHashMap<>();
        int voicemailCount;
        String presence = "Available";
        String presenceMessage = "";

        User(String username, String password, String extension, String fullname) {
            this.username = username;
            this.password = password;
            this.extension = extension;
            this.fullname = fullname;
        }
    }

    static final class Session {
        final String token;
        final String username;
        final String uuid;
        long expiresAt;

        Session(String token, String username, String uuid, long expiresAt) {
            this.token = token;
            this.username = username;
            this.uuid = uuid;
            this.expiresAt = expiresAt;
        }
    }

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    final long tokenLifetimeMillis;

    Store(long tokenLifetimeMillis) {
        this.tokenLifetimeMillis = tokenLifetimeMillis;
    }

    /** Adds or replaces a user. Returns false for an empty name or password. */
    synchronized boolean putUser(String username, String password, String extension, String fullname, String email) {
        if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
            return false;
        }
        User old = users.get(username);
        if (old != null) {
            old.password = password;
            if (extension != null) old.extension = extension;
            if (fullname != null) old.fullname = fullname;
        } else {
            users.put(username, new User(username, password,
                    extension != null ? extension : username, fullname != null ? fullname : username));
        }
        if (email != null) users.get(username).email = email;
        return true;
    }

    synchronized User user(String username) {
        return username == null ? null : users.get(username);
    }

    synchronized List<User> users() {
        return new ArrayList<>(users.values());
    }

    /** The user if the password matches, else null. */
    synchronized User check(String username, String password) {
        User u = user(username);
        return u != null && u.password.equals(password) ? u : null;
    }

    /** Issues a new token for the user on the device uuid; an older token of that device ends. */
    synchronized Session issue(String username, String uuid) {
        sessions.values().removeIf(s -> s.username.equals(username) && uuid != null && uuid.equals(s.uuid));
        byte[] b = new byte[24];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        Session s = new Session(sb.toString(), username, uuid, System.currentTimeMillis() + tokenLifetimeMillis);
        sessions.put(s.token, s);
        return s;
    }

    /** The live session of a token, or null if unknown or expired (an expired one is dropped). */
    synchronized Session session(String token) {
        if (token == null || token.isEmpty()) return null;
        Session s = sessions.get(token);
        if (s != null && s.expiresAt < System.currentTimeMillis()) {
            sessions.remove(token);
            return null;
        }
        return s;
    }

    synchronized void refresh(Session s) {
        s.expiresAt = System.currentTimeMillis() + tokenLifetimeMillis;
    }

    synchronized void expire(String token) {
        sessions.remove(token);
    }

    /** Ends every token of the user; returns how many. */
    synchronized int expireAll(String username) {
        int before = sessions.size();
        sessions.values().removeIf(s -> s.username.equals(username));
        return before - sessions.size();
    }
}
