/*
 * Stand-in for the app's server, written for this project: the IM calls (POST /im/api_HTTP.php, form fields
 * "action", "username", "password") and the IM groups (REST <appUrl>/imgroup...). The messages themselves go
 * through the XMPP server (prosody), which keeps them for offline users; this side keeps no message log, so a
 * fetch of the log finds none. A group here is what the app's group calls made: its name, owner, members (with
 * their admin flag) and avatar; the XMPP room itself lives on prosody. It also keeps each user's broadcast list
 * (groups, set by an administrator) and the delivered/read states of messages (set by an administrator, as the
 * messaging server records them), which the app reads back.
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Im {

    static final class Group {
        final String id;
        String name;
        final String owner;
        /** Member user name to admin flag, in the order they joined. */
        final Map<String, Boolean> members = new LinkedHashMap<>();
        /** The size in bytes of the avatar picture posted last; "" for none. */
        String avatar = "";

        Group(String id, String name, String owner) {
            this.id = id;
            this.name = name;
            this.owner = owner;
        }
    }

    private final Store store;
    private final Map<String, Group> groups = new LinkedHashMap<>();
    /** Each user's broadcast list: the ids of the groups a broadcast of theirs goes to. */
    private final Map<String, List<String>> broadcastLists = new LinkedHashMap<>();
    /** A message's states by id: "receivedAt" and "readAt", each a map of user name to time in seconds. */
    private final Map<String, Map<String, Map<String, Long>>> states = new LinkedHashMap<>();

    Im(Store store) {
        this.store = store;
    }

    Object handle(Map<String, String> p) {
        if (store.check(p.get("username"), p.get("password")) == null) {
            return Json.obj("success", false, "message", "Invalid username or password");
        }
        switch (String.valueOf(p.get("action"))) {
            case "login":
                return Json.obj("success", true, "groupchat", groupsOf(p.get("username")), "contact", new ArrayList<>());
            case "getGroupChat":
                return Json.obj("success", true, "groupchat", groupsOf(p.get("username")));
            case "getMessages":
                return Json.obj("success", true, "messages", new ArrayList<>(), "groupMessages", new ArrayList<>());
            case "removeGroupChatJID":
                return leave(p.get("muc_room"), p.get("jid"));
            default:
                return Json.obj("success", false, "message", "Unknown action");
        }
    }

    /** The groups the user is a member of, as the app's room sync reads them. */
    private synchronized List<Object> groupsOf(String user) {
        List<Object> out = new ArrayList<>();
        for (Group g : groups.values()) {
            if (!g.members.containsKey(user)) continue;
            List<Object> participants = new ArrayList<>();
            for (Map.Entry<String, Boolean> m : g.members.entrySet()) {
                participants.add(Json.obj("user", m.getKey(), "owner", m.getValue(), "serverName", ""));
            }
            // groups made by the app's group call are IM groups (ChatMessageStore.GroupType.IM), as the app stores them
            out.add(Json.obj("id", g.id, "name", g.name, "serverName", "", "groupType", 2, "participants", participants));
        }
        return out;
    }

    /** The members given as a JSON array of JIDs leave the room; they are named by their user part. */
    private synchronized Object leave(String room, String jids) {
        Group g = groups.get(room);
        if (g == null) return Json.obj("success", false, "message", "No such group");
        for (Object jid : (List<?>) MiniJson.parse(jids == null ? "[]" : jids)) {
            g.members.remove(String.valueOf(jid).split("@")[0]);
        }
        return Json.obj("success", true);
    }

    /**
     * The group calls: post imgroup (create), put imgroup/{id} (rename), post imgroup/{id}/member (add),
     * delete imgroup/{id}/member/{user}, put imgroup/{id}/admin/{user}, post imgroup/{id}/avatar. Null when the
     * path is none of them.
     */
    synchronized Object group(String verb, String[] path, Map<String, String> p, String me) {
        if (path.length == 1 && verb.equals("post")) {
            String id = p.get("unique_id");
            if (id == null || id.isEmpty() || p.get("name") == null || p.get("name").isEmpty()) {
                return Json.obj("success", false, "message", "unique_id and name are required");
            }
            if (groups.containsKey(id)) return Json.obj("success", false, "message", "Group exists");
            Group g = new Group(id, p.get("name"), me);
            for (Object member : (List<?>) MiniJson.parse(p.getOrDefault("member", "[]"))) {
                g.members.put(String.valueOf(member), member.equals(me));
            }
            g.members.put(me, true);
            groups.put(id, g);
            return Json.obj("success", true);
        }
        Group g = path.length > 1 ? groups.get(path[1]) : null;
        if (g == null) return null;
        if (!g.members.containsKey(me)) return Json.obj("success", false, "message", "Not a member");
        String what = verb + " " + (path.length > 2 ? path[2] : "");
        String user = path.length > 3 ? path[3] : p.get("username");
        switch (what) {
            case "put ":
                if (p.get("name") == null || p.get("name").isEmpty()) return Json.obj("success", false, "message", "name is required");
                g.name = p.get("name");
                return Json.obj("success", true);
            case "post member":
                if (store.user(user) == null) return Json.obj("success", false, "message", "No such user");
                g.members.putIfAbsent(user, false);
                return Json.obj("success", true);
            case "delete member":
                return Json.obj("success", g.members.remove(user) != null);
            case "put admin":
                if (!g.members.containsKey(user)) return Json.obj("success", false, "message", "Not a member");
                g.members.put(user, true);
                return Json.obj("success", true);
            case "get message":
                // imgroup/{id}/message/{msgId}/state: who of the group got and read the message
                return Json.obj("success", true, "message", state(path[3]));
            case "post avatar":
                if (p.get("change_avatar") == null) return Json.obj("success", false, "message", "change_avatar is required");
                g.avatar = p.get("change_avatar");
                return Json.obj("success", true);
            default:
                return null;
        }
    }

    /** The group as the admin call shows it (its avatar by size), or null. */
    synchronized Object show(String id) {
        Group g = groups.get(id);
        return g == null ? null : Json.obj("id", g.id, "name", g.name, "owner", g.owner,
                "members", new LinkedHashMap<>(g.members), "avatarBytes", g.avatar.isEmpty() ? 0 : Integer.parseInt(g.avatar));
    }

    /** Adds the group to the user's broadcast list (an administrator's call: the app makes no lists). */
    synchronized boolean addToBroadcastList(String user, String groupId) {
        if (store.user(user) == null || !groups.containsKey(groupId)) return false;
        List<String> list = broadcastLists.computeIfAbsent(user, k -> new ArrayList<>());
        if (!list.contains(groupId)) list.add(groupId);
        return true;
    }

    /** The groups of the user's broadcast list, as the room listing names them. */
    synchronized List<Object> broadcastList(String user) {
        List<Object> out = new ArrayList<>();
        for (String id : broadcastLists.getOrDefault(user, new ArrayList<>())) {
            Group g = groups.get(id);
            if (g != null) out.add(Json.obj("id", g.id, "name", g.name, "serverName", ""));
        }
        return out;
    }

    /** Records that the user got ("received") or read ("read") the message at the time in seconds. */
    synchronized boolean putState(String msgId, String user, String state, long seconds) {
        if (msgId == null || store.user(user) == null || !("received".equals(state) || "read".equals(state))) return false;
        states.computeIfAbsent(msgId, k -> new LinkedHashMap<>())
                .computeIfAbsent(state + "At", k -> new LinkedHashMap<>()).put(user, seconds);
        return true;
    }

    /** The message's states as the app reads them: msgId, receivedAt and readAt. */
    synchronized Object state(String msgId) {
        Map<String, Map<String, Long>> known = states.getOrDefault(msgId, new LinkedHashMap<>());
        return Json.obj("msgId", msgId, "receivedAt", new LinkedHashMap<>(known.getOrDefault("receivedAt", new LinkedHashMap<>())),
                "readAt", new LinkedHashMap<>(known.getOrDefault("readAt", new LinkedHashMap<>())));
    }
}
