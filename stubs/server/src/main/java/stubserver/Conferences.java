/*
 * Stand-in for the app's REST server, written for this project: the meet-me conference rooms
 * under <verb>/meetme/conference/..., kept in memory. Rooms are set up through /admin/conference;
 * an invitation joins the invited number to the room at once. Each change of a room's participants
 * or lock is published as a "Meetme" event with the room's number.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Conferences {

    static final class Room {
        final String number;
        String name;
        int maxParticipants;
        boolean locked;
        String pin = "";
        String adminPin = "";
        final Map<String, Map<String, Object>> participants = new LinkedHashMap<>();

        Room(String number) {
            this.number = number;
        }
    }

    private final Map<String, Room> rooms = new LinkedHashMap<>();
    private final Events events;
    private int nextIdentifier = 1;

    Conferences(Events events) {
        this.events = events;
    }

    /** Adds or changes a room: conferenceNumber, name, maxParticipants (0 = unlimited). */
    synchronized boolean putRoom(Map<String, String> p) {
        String number = p.get("conferenceNumber");
        if (number == null || number.isEmpty()) return false;
        Room room = rooms.computeIfAbsent(number, Room::new);
        room.name = p.getOrDefault("name", room.name);
        room.maxParticipants = Integer.parseInt(p.getOrDefault("maxParticipants", String.valueOf(room.maxParticipants)));
        return true;
    }

    Object handle(String verb, String rest, Map<String, String> p) {
        Object answer;
        synchronized (this) {
            answer = answer(verb, rest, p);
        }
        String[] parts = rest.split("/");
        if (!verb.equals("get") && parts.length > 2 && answer instanceof Map && Boolean.TRUE.equals(((Map<?, ?>) answer).get("success"))) {
            events.publish("Meetme", parts[1]);
        }
        return answer;
    }

    private Object answer(String verb, String rest, Map<String, String> p) {
        String[] parts = rest.split("/");
        if (!parts[0].equals("conference")) return null;
        if (parts.length == 1) return verb.equals("get") ? list() : null;
        Room room = rooms.get(parts[1]);
        if (room == null) return Json.obj("success", false, "message", "No such conference");
        String action = parts.length > 2 ? parts[2] : "";
        switch (verb + " " + action) {
            case "get participants":
                return Json.obj("success", true, "list", new ArrayList<Object>(room.participants.values()));
            case "post invite":
                return invite(room, p);
            case "put mute": {
                boolean muted = "1".equals(p.get("muted"));
                List<Map<String, Object>> targets = targets(room, p.get("target"));
                for (Map<String, Object> participant : targets) participant.put("muted", muted ? "1" : "0");
                return Json.obj("success", !targets.isEmpty() || isGroup(p.get("target")));
            }
            case "post kick": {
                String target = parts.length > 3 ? parts[3] : null;
                List<Map<String, Object>> targets = targets(room, target);
                room.participants.values().removeAll(targets);
                return Json.obj("success", !targets.isEmpty() || isGroup(target));
            }
            case "put lock":
                room.locked = "1".equals(p.get("locked"));
                return Json.obj("success", true);
            case "put pin": {
                String pin = p.getOrDefault("pin", "");
                String adminPin = p.getOrDefault("adminpin", "");
                if (!pin.equals(p.get("pin_verify")) || !adminPin.equals(p.get("adminpin_verify"))) {
                    return Json.obj("success", false, "message", "PINs do not match");
                }
                room.pin = pin;
                room.adminPin = adminPin;
                return Json.obj("success", true);
            }
            default:
                return null;
        }
    }

    private Object list() {
        List<Object> list = new ArrayList<>();
        for (Room room : rooms.values()) {
            list.add(Json.obj("conferenceNumber", room.number, "name", room.name,
                    "maxParticipants", room.maxParticipants,
                    "status", room.participants.isEmpty() ? "idle" : "active", "locked", room.locked));
        }
        return Json.obj("success", true, "list", list);
    }

    private Object invite(Room room, Map<String, String> p) {
        String number = p.get("number");
        if (number == null || number.isEmpty()) return Json.obj("success", false, "message", "number is required");
        if (room.locked) return Json.obj("success", false, "message", "Conference is locked");
        if (room.maxParticipants > 0 && room.participants.size() >= room.maxParticipants) {
            return Json.obj("success", false, "message", "Conference is full");
        }
        String identifier = String.valueOf(nextIdentifier++);
        room.participants.put(identifier, Json.obj("identifier", identifier, "number", number,
                "muted", "1".equals(p.get("muted")) ? "1" : "0",
                "calleridnum", number, "calleridname", number,
                "joinTime", String.valueOf(System.currentTimeMillis() / 1000),
                "joinAs", "admin".equals(p.get("joinAs")) ? "admin" : "user",
                "joinOption", p.getOrDefault("joinOption", "listenAndTalk")));
        return Json.obj("success", true, "identifier", identifier);
    }

    private static boolean isGroup(String target) {
        return "all".equals(target) || "users".equals(target);
    }

    /** "all", "users" (those who joined as user) or one participant's identifier. */
    private static List<Map<String, Object>> targets(Room room, String target) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Iterator<Map<String, Object>> it = room.participants.values().iterator(); it.hasNext(); ) {
            Map<String, Object> participant = it.next();
            if ("all".equals(target)
                    || ("users".equals(target) && "user".equals(participant.get("joinAs")))
                    || participant.get("identifier").equals(target)) {
                out.add(participant);
            }
        }
        return out;
    }
}
