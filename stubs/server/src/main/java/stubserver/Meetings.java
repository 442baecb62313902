/*
 * Stand-in for the app's REST server, written for this project: the virtual meetings under
 * <verb>/virtualmeeting/virtualmeeting/..., kept in memory per host (the meeting's username, one of the
 * server's users) and creator.
 */
package stubserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Meetings {

    private final Map<String, Map<String, Object>> byId = new LinkedHashMap<>();
    /** Who created each meeting, when the host is another user. */
    private final Map<String, String> creators = new LinkedHashMap<>();
    private final Conferences conferences;
    private final Store store;
    private final SecureRandom random = new SecureRandom();
    private int nextId = 1;

    Meetings(Conferences conferences, Store store) {
        this.conferences = conferences;
        this.store = store;
    }

    synchronized Object handle(String verb, String rest, Map<String, String> p, String me) {
        if (!rest.startsWith("virtualmeeting")) return null;
        String tail = rest.substring("virtualmeeting".length());
        if (tail.startsWith("/")) tail = tail.substring(1);
        if (verb.equals("get") && tail.equals("view/list")) return list(p, me);
        // The form's call-to choices: the meet-me rooms as audio conferences (CallToIndex.parse), and the
        // users a meeting may be hosted by.
        if (verb.equals("get") && tail.equals("view/form")) {
            Map<String, Object> hosts = new LinkedHashMap<>();
            for (Store.User u : store.users()) hosts.put(u.username, u.fullname);
            return Json.obj("success", true, "conference", conferences.callTos(), "hosts", hosts);
        }
        if (verb.equals("post") && tail.isEmpty()) return save(String.valueOf(nextId++), p, me, true);
        if (tail.isEmpty() || tail.startsWith("view/")) return null;
        String[] parts = tail.split("/");
        String id = parts[0];
        if (verb.equals("get") && parts.length == 1) {
            Map<String, Object> m = owned(id, me);
            return m;
        }
        if (verb.equals("put") && parts.length == 1) {
            if (owned(id, me) == null) return Json.obj("success", false, "message", "No such meeting");
            return save(id, p, me, false);
        }
        if (verb.equals("post") && parts.length == 2 && parts[1].equals("autodialout")) {
            Map<String, Object> m = owned(id, me);
            if (m == null) return Json.obj("success", false, "message", "No such meeting");
            m.put("autodialout", true);
            return Json.obj("success", true);
        }
        if (verb.equals("delete") && parts.length == 1) {
            List<Object> results = new ArrayList<>();
            for (String one : id.split(",")) {
                boolean deleted = owned(one, me) != null && byId.remove(one) != null;
                if (deleted) creators.remove(one);
                results.add(Json.obj("id", one, "deleted", deleted));
            }
            return Json.obj("success", true, "results", results);
        }
        return null;
    }

    private Map<String, Object> owned(String id, String me) {
        Map<String, Object> m = byId.get(id);
        return m != null && (me.equals(m.get("username")) || me.equals(creators.get(id))) ? m : null;
    }

    /** Creates or updates a meeting from the form the app sends (VirtualMeeting.toParamMap). */
    private Object save(String id, Map<String, String> p, String me, boolean create) {
        String attendees = p.get("attendees");
        if (create && (attendees == null || attendees.isEmpty() || attendees.equals("[]"))) {
            return Json.obj("success", false, "message", "Attendees list cannot be empty");
        }
        Map<String, Object> m = create ? new LinkedHashMap<>() : byId.get(id);
        m.put("id", id);
        String host = p.get("username");
        m.put("username", host != null && store.user(host) != null ? host : me);
        if (!me.equals(m.get("username"))) creators.putIfAbsent(id, me);
        for (String k : new String[]{"title", "location", "company", "description", "type", "target"}) {
            if (p.containsKey(k)) m.put(k, p.get(k));
        }
        if (p.containsKey("start_date")) m.put("starttime", p.get("start_date") + " " + p.getOrDefault("start_time", ""));
        if (p.containsKey("stop_date")) m.put("stoptime", p.get("stop_date") + " " + p.getOrDefault("stop_time", ""));
        m.put("autodialout", "1".equals(p.get("autodialout")));
        if (attendees != null) m.put("attendees", MiniJson.parse(attendees));
        if (create) m.put("access_code", String.format("%06d", random.nextInt(1_000_000)));
        byId.put(id, m);
        return Json.obj("success", true, "id", id, "meetingId", id);
    }

    private Object list(Map<String, String> p, String me) {
        int start = Integer.parseInt(p.getOrDefault("start", "0"));
        int limit = Integer.parseInt(p.getOrDefault("limit", "50"));
        String owner = p.getOrDefault("username", me);
        List<Object> all = new ArrayList<>();
        for (Map<String, Object> m : byId.values()) {
            if (owner.equals(m.get("username")) || owner.equals(creators.get(String.valueOf(m.get("id"))))) all.add(m);
        }
        List<Object> page = new ArrayList<>(all.subList(Math.min(start, all.size()), Math.min(start + limit, all.size())));
        return Json.obj("success", true, "count", all.size(), "items", page);
    }
}
