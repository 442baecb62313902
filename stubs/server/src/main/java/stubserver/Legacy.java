/*
 * Stand-in for the app's server, written for this project: the legacy control channel that the
 * settings screens of servers older than 3.0 use (TCP, port 13134 by default, 127.0.0.1 only).
 * A request is <request><encrypt>BASE64</encrypt></request>, the text AES/CBC/PKCS5Padding with a
 * zero IV under one of the keys given (--legacy-key, each cut to 16 bytes as the app cuts it);
 * the plain text is <request><auth><user/><password/></auth><action><name/><data/></action></request>.
 * The answer is one line, <response><encrypt>BASE64</encrypt></response>, under the same key, of
 * <?xml version="1.0"?><response><result>ok|error</result>...</response>. A request sent without
 * <encrypt> is answered the same way in plain text. Each action works on the REST side's state
 * (Schedules): a legacy status is a number status there, the active one is simple mode's status
 * (guess), its legacy steps (dial or voicemail) are kept in it as legacy_steps beside its REST steps
 * (the code maps neither to the other). Other guessed fields are marked "guess".
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class Legacy {

    private final Store store;
    private final Schedules schedules;
    private final List<byte[]> keys = new ArrayList<>();

    Legacy(Store store, Schedules schedules, List<String> keys) {
        this.store = store;
        this.schedules = schedules;
        for (String k : keys) {
            this.keys.add(key(k));
        }
    }

    /** The AES key of a key string: its UTF-8 bytes cut or zero-padded to 16 (the QR codes' key too, see Api). */
    static byte[] key(String k) {
        byte[] raw = k.getBytes(StandardCharsets.UTF_8);
        byte[] key = new byte[16];
        System.arraycopy(raw, 0, key, 0, Math.min(raw.length, 16));
        return key;
    }

    void start(int port) throws IOException {
        Main.listen(port, "legacy-channel", this::serve);
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            s.setSoTimeout(15000);
            InputStream in = s.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            String text = "";
            // the app sends no line end and keeps the socket open: the request ends with </request>
            for (int c; !text.endsWith("</request>") && (c = in.read()) >= 0; ) {
                buf.write(c);
                if (c == '>') text = buf.toString(StandardCharsets.UTF_8).trim();
            }
            String sealed = value(text, "encrypt");
            String reply = null;
            if (sealed == null) {
                reply = answer(text);
            } else {
                byte[] data = Base64.getMimeDecoder().decode(sealed);
                for (byte[] key : keys) {
                    String plain;
                    try {
                        plain = new String(crypt(Cipher.DECRYPT_MODE, key, data), StandardCharsets.UTF_8);
                    } catch (Exception wrongKey) {
                        continue;
                    }
                    if (!plain.contains("<request>")) continue;
                    reply = "<response><encrypt>" + Base64.getEncoder().encodeToString(
                            crypt(Cipher.ENCRYPT_MODE, key, answer(plain).getBytes(StandardCharsets.UTF_8)))
                            + "</encrypt></response>";
                    break;
                }
                // guess: the answer to a request under no known key
                if (reply == null) reply = "<response><result>error</result></response>";
            }
            s.getOutputStream().write((reply + "\n").getBytes(StandardCharsets.UTF_8));
            s.getOutputStream().flush();
        } catch (Exception e) {
            System.err.println("legacy channel: " + e);
        }
    }

    static byte[] crypt(int mode, byte[] key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
        return cipher.doFinal(data);
    }

    private String answer(String request) {
        Store.User me = store.check(text(value(request, "user")), text(value(request, "password")));
        if (me == null) return result(false, "");
        String action = value(request, "action");
        if (action == null) return result(true, ""); // the sign-in announcement carries no action
        String data = value(action, "data");
        synchronized (schedules) {
            return act(value(action, "name"), data == null ? "" : data, me);
        }
    }

    private String act(String name, String data, Store.User me) {
        Schedules.Book b = schedules.book(me.username);
        String status = value(data, "myStatus");
        switch (name) {
            case "getMyStatus":
                return result(true, "<server_version>" + esc(store.version) + "</server_version>" + statuses(b) + slots(b));
            case "useMyStatus": {
                String id = statusId(b, text(value(status, "name")));
                if (id == null) return result(false, "");
                b.simpleStatus = id;
                return result(true, "");
            }
            case "addMyStatus":
            case "setMyStatus": {
                String statusName = text(value(status, "name"));
                String old = value(status, "oldName");
                String id = statusId(b, old != null ? text(old) : statusName);
                if (statusName.isEmpty()) return result(false, "");
                if (name.equals("addMyStatus") == (id != null)) return result(false, "");
                if (id == null) {
                    id = (String) ((Map<?, ?>) schedules.handle("post", "numberingplan", "numberstatus",
                            Map.of("status_name", statusName), me)).get("id");
                }
                Map<String, Object> st = b.statuses.get(id);
                st.put("display", statusName);
                st.put("legacy_steps", steps(status));
                if ("yes".equalsIgnoreCase(text(value(status, "active")))) b.simpleStatus = id;
                return result(true, "");
            }
            case "removeMyStatus": {
                String id = statusId(b, text(value(status, "name")));
                if (id == null) return result(false, "");
                schedules.handle("delete", "numberingplan", "numberstatus/" + id, Map.of(), me);
                return result(true, "");
            }
            case "addTimeSlot":
            case "setTimeSlot": {
                String slot = value(data, "timeSlot");
                String id = text(value(slot, "id"));
                boolean add = name.equals("addTimeSlot");
                Object answer = schedules.handle(add ? "post" : "put", "numberingplan", add ? "timeslot" : "timeslot/" + id,
                        Map.of("slot_name", text(value(slot, "name"))), me);
                return reply(answer, add ? "<id>" + ((Map<?, ?>) answer).get("id") + "</id>" : "");
            }
            case "removeTimeSlot":
                return reply(schedules.handle("delete", "numberingplan", "timeslot/" + text(value(value(data, "timeSlot"), "id")),
                        Map.of(), me), "");
            case "setMatching":
                for (String m : all(data, "matching")) {
                    Object answer = schedules.handle("put", "frsipswitchboard", "schedule/matching/status", Map.of(
                            "time_slot_id", text(value(m, "timeSlot")), "number_status_id", text(value(m, "status")),
                            "time_slot_priority", text(value(m, "priority"))), me);
                    if (!Boolean.TRUE.equals(((Map<?, ?>) answer).get("success"))) return result(false, "");
                }
                return result(true, "");
            case "setOverride": {
                String schedule = value(data, "schedule");
                String to = text(value(schedule, "call_forward"));
                if (!to.isEmpty()) {
                    return reply(schedules.handle("post", "numberingplan", "numbercallforward", Map.of("call_forward_to", to), me), "");
                }
                String id = statusId(b, text(value(schedule, "status_name")));
                if (id == null) return result(false, "");
                return reply(schedules.handle("post", "numberingplan", "numberstatusoverride", Map.of("number_status_id", id,
                        "start", epoch(text(value(schedule, "valid_from"))), "end", epoch(text(value(schedule, "valid_to")))), me), "");
            }
            default:
                return result(false, "");
        }
    }

    /** The REST side's answer as a result, with the more given on success. */
    private static String reply(Object answer, String more) {
        Map<?, ?> m = (Map<?, ?>) answer;
        return Boolean.TRUE.equals(m.get("success")) ? result(true, more)
                : result(false, "");
    }

    private static String time(long epoch) {
        return java.time.Instant.ofEpochSecond(epoch).atZone(java.time.ZoneId.systemDefault()).toLocalDateTime().toString()
                .replace('T', ' ').substring(0, 16);
    }

    /** "yyyy-MM-dd HH:mm" of this machine's zone as epoch seconds. */
    private static String epoch(String time) {
        return String.valueOf(java.time.LocalDateTime.parse(time.replace(' ', 'T')).atZone(java.time.ZoneId.systemDefault())
                .toEpochSecond());
    }

    private static String statusId(Schedules.Book b, String name) {
        for (Map.Entry<String, Map<String, Object>> e : b.statuses.entrySet()) {
            if (String.valueOf(e.getValue().get("display")).equals(name)) return e.getKey();
        }
        return null;
    }

    /** The statuses as getMyStatus lists them; SettingsActivity reads each one's fields in this order. */
    @SuppressWarnings("unchecked")
    private static String statuses(Schedules.Book b) {
        StringBuilder xml = new StringBuilder();
        for (Map<String, Object> st : b.statuses.values()) {
            xml.append("<myStatus><id>").append(st.get("value")).append("</id><name>").append(esc(String.valueOf(st.get("display"))))
                    .append("</name><active>").append(st.get("value").equals(b.simpleStatus) ? "yes" : "no")
                    // guess: every status of the user's own may be removed, viewed and edited
                    .append("</active><removable>yes</removable><viewable>yes</viewable><editable>yes</editable>");
            for (Map<String, Object> step : (List<Map<String, Object>>) st.getOrDefault("legacy_steps", List.of())) {
                xml.append("<step><index>").append(esc((String) step.get("index"))).append("</index>");
                if (step.containsKey("greeting")) {
                    xml.append("<vm><greeting>").append(esc((String) step.get("greeting"))).append("</greeting></vm>");
                } else {
                    for (String f : new String[]{"ringTime", "callScreening", "deskAndSoft", "mobile"}) {
                        xml.append('<').append(f).append('>').append(esc((String) step.get(f))).append("</").append(f).append('>');
                    }
                    for (String n : (List<String>) step.get("otherNum")) {
                        xml.append("<otherNum>").append(esc(n)).append("</otherNum>");
                    }
                }
                xml.append("</step>");
            }
            xml.append("</myStatus>");
        }
        return xml.toString();
    }

    /** The time slots, their matchings and the entries in force (call forward, override) as SettingsActivityNew reads them. */
    private static String slots(Schedules.Book b) {
        StringBuilder xml = new StringBuilder();
        for (Map<String, Object> slot : b.slots.values()) {
            // guess: type 2 is a slot of the user's own (PriorityListAdapter removes only those)
            xml.append("<timeSlot><id>").append(slot.get("time_slot_id")).append("</id><name>").append(esc((String) slot.get("slot_name")))
                    .append("</name><type>2</type></timeSlot>");
        }
        for (Map<String, Object> slot : b.slots.values()) {
            if (!slot.containsKey("number_status_id")) continue;
            xml.append("<matching><timeSlot>").append(slot.get("time_slot_id")).append("</timeSlot><status>")
                    .append(slot.get("number_status_id")).append("</status><priority>")
                    .append(slot.getOrDefault("time_slot_priority", "")).append("</priority></matching>");
        }
        if (b.forward != null) {
            xml.append("<schedule><type>Forward</type><call_forward>").append(esc((String) b.forward.get("to"))).append("</call_forward></schedule>");
        }
        if (b.override != null) {
            Map<String, Object> st = b.statuses.get(b.override.get("status"));
            // guess: an override's entry type names it ("Override"); its times are in the form setOverride sends
            xml.append("<schedule><status_name>").append(st == null ? "" : esc(String.valueOf(st.get("display"))))
                    .append("</status_name><type>Override</type><valid_from>").append(time((Long) b.override.get("start")))
                    .append("</valid_from><valid_to>").append(time((Long) b.override.get("end"))).append("</valid_to></schedule>");
        }
        return xml.toString();
    }

    /** The steps of a status as the app sends them: each a <dial> or a <vm> with its greeting. */
    private static List<Object> steps(String status) {
        List<Object> out = new ArrayList<>();
        for (String xml : all(status, "step")) {
            Map<String, Object> step = new LinkedHashMap<>();
            step.put("index", text(value(xml, "index")));
            if (xml.contains("<vm>")) {
                step.put("greeting", text(value(xml, "greeting")));
            } else {
                for (String f : new String[]{"ringTime", "callScreening", "deskAndSoft", "mobile"}) {
                    step.put(f, text(value(xml, f)));
                }
                List<String> others = new ArrayList<>();
                for (String n : all(xml, "otherNum")) others.add(text(n));
                step.put("otherNum", others);
            }
            out.add(step);
        }
        return out;
    }

    private static String result(boolean ok, String more) {
        return "<?xml version=\"1.0\"?><response><result>" + (ok ? "ok" : "error") + "</result>" + more + "</response>";
    }

    /** The inner text of the first <tag> element, or null. */
    static String value(String xml, String tag) {
        List<String> found = all(xml, tag);
        return found.isEmpty() ? null : found.get(0);
    }

    static List<String> all(String xml, String tag) {
        List<String> found = new ArrayList<>();
        String open = "<" + tag + ">", close = "</" + tag + ">";
        for (int start = xml == null ? -1 : xml.indexOf(open); start >= 0; start = xml.indexOf(open, start)) {
            int end = xml.indexOf(close, start);
            if (end < 0) break;
            found.add(xml.substring(start + open.length(), end));
            start = end;
        }
        return found;
    }

    /** An element's text with the app's escapes undone; "" for none. */
    private static String text(String v) {
        return v == null ? "" : v.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&apos;", "'").replace("&amp;", "&");
    }

    private static String esc(String v) {
        return v == null ? "" : v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
