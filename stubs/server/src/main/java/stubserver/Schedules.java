/*
 * Stand-in for the app's REST server, written for this project: each user's number statuses,
 * time slots, their matching (status and priority), simple mode, override and call forward,
 * under numberingplan/... and frsipswitchboard/schedule..., kept in memory. The schedule answer
 * works out today's timeline from the time slots' periods.
 *
 * Form fields: a status has status_name, status_desc, step and busystep (JSON arrays of
 * {step, parameter, step_type}); a time slot has slot_name, slot_desc and detail (JSON array of
 * {detail_name, detail_desc, time "HH:mm-HH:mm", week "digits[:n]" with 0 = Sunday, day "a-b",
 * month "a-b", once_start/once_end "yyyy-MM-dd HH:mm:ss"}) and, when created, may take number_status_id. Matching takes time_slot_id with
 * number_status_id and/or time_slot_priority (lower comes first); simple mode takes simplemode
 * (1/0) and number_status_id; an override takes number_status_id, start and end (epoch seconds);
 * a call forward takes call_forward_to.
 */
package stubserver;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

final class Schedules {

    static final class Book {
        final Map<String, Map<String, Object>> statuses = new LinkedHashMap<>();
        final Map<String, Map<String, Object>> slots = new LinkedHashMap<>();
        String simpleStatus;
        Map<String, Object> override;
        Map<String, Object> forward;
    }

    private final Map<String, Book> books = new HashMap<>();
    private int nextId = 1;

    /** The user's book, for the legacy channel (Legacy); callers hold this object's lock. */
    Book book(String username) {
        return books.computeIfAbsent(username, k -> new Book());
    }

    synchronized Object handle(String verb, String area, String rest, Map<String, String> p, Store.User me) {
        Book b = books.computeIfAbsent(me.username, k -> new Book());
        String[] r = rest.split("/");
        String what = area + "/" + r[0];
        String id = r.length > 1 ? r[1] : null;
        switch (verb + " " + what) {
            case "get frsipswitchboard/schedule":
                return r.length == 3 && r[1].equals("view") && r[2].equals("form") ? form(b, me) : today(b);
            case "put frsipswitchboard/schedule":
                if (rest.equals("schedule/matching")) return match(b, p, false);
                if (rest.equals("schedule/matching/status")) return match(b, p, true);
                if (!truthy(p.get("simplemode"))) {
                    b.simpleStatus = null;
                    return ok();
                }
                if (!b.statuses.containsKey(p.get("number_status_id"))) return fail("No such status");
                b.simpleStatus = p.get("number_status_id");
                return ok();
            case "post numberingplan/numberstatus":
            case "put numberingplan/numberstatus": {
                boolean create = verb.equals("post");
                if (!create && !b.statuses.containsKey(id)) return fail("No such status");
                List<Object> steps = steps(p.get("step")), busy = steps(p.get("busystep"));
                String sid = create ? String.valueOf(nextId++) : id;
                Map<String, Object> st = create ? new LinkedHashMap<>() : b.statuses.get(sid);
                st.put("value", sid);
                st.put("display", p.getOrDefault("status_name", String.valueOf(st.getOrDefault("display", ""))));
                st.put("desc", p.getOrDefault("status_desc", String.valueOf(st.getOrDefault("desc", ""))));
                if (create || p.containsKey("step")) st.put("steps", steps);
                if (create || p.containsKey("busystep")) st.put("busysteps", busy);
                b.statuses.put(sid, st);
                return ok("id", sid);
            }
            case "delete numberingplan/numberstatus":
                if (b.statuses.remove(id) == null) return fail("No such status");
                for (Map<String, Object> slot : b.slots.values()) {
                    if (id.equals(slot.get("number_status_id"))) slot.remove("number_status_id");
                }
                if (id.equals(b.simpleStatus)) b.simpleStatus = null;
                return ok();
            case "post numberingplan/timeslot":
            case "put numberingplan/timeslot": {
                boolean create = verb.equals("post");
                if (!create && !b.slots.containsKey(id)) return fail("No such time slot");
                if (create && p.containsKey("number_status_id") && !b.statuses.containsKey(p.get("number_status_id"))) return fail("No such status");
                List<Object> details = details(p.get("detail"));
                String tid = create ? String.valueOf(nextId++) : id;
                Map<String, Object> slot = create ? new LinkedHashMap<>() : b.slots.get(tid);
                slot.put("time_slot_id", tid);
                slot.put("slot_name", p.getOrDefault("slot_name", String.valueOf(slot.getOrDefault("slot_name", ""))));
                slot.put("slot_desc", p.getOrDefault("slot_desc", String.valueOf(slot.getOrDefault("slot_desc", ""))));
                // a slot the user makes is the user's own (2); the app shows type 0, a global slot, read-only
                slot.put("slot_owner_type", 2);
                if (create || p.containsKey("detail")) slot.put("slot_details", details);
                b.slots.put(tid, slot);
                if (create && p.containsKey("number_status_id")) {
                    p.put("time_slot_id", tid);
                    match(b, p, true);
                }
                return ok("id", tid);
            }
            case "delete numberingplan/timeslot":
                return b.slots.remove(id) != null ? ok() : fail("No such time slot");
            case "post numberingplan/numberstatusoverride": {
                if (!b.statuses.containsKey(p.get("number_status_id"))) return fail("No such status");
                long start = Long.parseLong(p.get("start"));
                long end = Long.parseLong(p.get("end"));
                if (end <= start) return fail("end must be after start");
                b.override = Json.obj("id", String.valueOf(nextId++), "status", p.get("number_status_id"),
                        "start", start, "end", end);
                return ok("id", b.override.get("id"));
            }
            case "delete numberingplan/numberstatusoverride":
                if (b.override == null || !b.override.get("id").equals(id)) return fail("No such override");
                b.override = null;
                return ok();
            case "post numberingplan/numbercallforward": {
                String to = p.get("call_forward_to");
                if (to == null || to.isEmpty()) return fail("call_forward_to is required");
                b.forward = Json.obj("id", String.valueOf(nextId++), "to", to);
                return ok("id", b.forward.get("id"));
            }
            case "delete numberingplan/numbercallforward":
                if (b.forward == null || !b.forward.get("id").equals(id)) return fail("No such call forward");
                b.forward = null;
                return ok();
            default:
                return null;
        }
    }

    private static boolean truthy(String v) {
        return "1".equals(v) || "true".equalsIgnoreCase(v);
    }

    private static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = Json.obj("success", true);
        m.putAll(Json.obj(kv));
        return m;
    }

    private static Map<String, Object> fail(String message) {
        return Json.obj("success", false, "message", message);
    }

    private Object match(Book b, Map<String, String> p, boolean status) {
        Map<String, Object> slot = b.slots.get(p.get("time_slot_id"));
        if (slot == null) return fail("No such time slot");
        if (status) {
            String sid = p.get("number_status_id");
            if (!b.statuses.containsKey(sid)) return fail("No such status");
            slot.put("number_status_id", sid);
        }
        if (p.containsKey("time_slot_priority")) {
            slot.put("time_slot_priority", String.valueOf(Integer.parseInt(p.get("time_slot_priority"))));
        } else if (!slot.containsKey("time_slot_priority")) {
            slot.put("time_slot_priority", String.valueOf(b.slots.size()));
        }
        return ok();
    }

    /** The steps as the app reads them back, each with string step, parameter and step_type. */
    private static List<Object> steps(String json) {
        List<Object> out = new ArrayList<>();
        if (json == null || json.isEmpty()) return out;
        Object v = MiniJson.parse(json);
        if (!(v instanceof List)) throw new IllegalArgumentException("step must be a JSON array");
        int n = 0;
        for (Object o : (List<?>) v) {
            Map<?, ?> m = (Map<?, ?>) o;
            n++;
            out.add(Json.obj("step", str(m.get("step"), String.valueOf(n)), "parameter", str(m.get("parameter"), ""),
                    "step_type", str(m.get("step_type"), "")));
        }
        return out;
    }

    private static List<Object> details(String json) {
        List<Object> out = new ArrayList<>();
        if (json == null || json.isEmpty()) return out;
        Object v = MiniJson.parse(json);
        if (!(v instanceof List)) throw new IllegalArgumentException("detail must be a JSON array");
        for (Object o : (List<?>) v) {
            Map<?, ?> m = (Map<?, ?>) o;
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("detail_name", str(m.get("detail_name"), str(m.get("name"), "")));
            d.put("detail_desc", str(m.get("detail_desc"), str(m.get("description"), "")));
            for (String k : new String[]{"time", "week", "month", "day", "once_start", "once_end"}) {
                d.put(k, str(m.get(k), ""));
            }
            out.add(d);
        }
        return out;
    }

    private static String str(Object v, String fallback) {
        return v == null ? fallback : v instanceof Double && (Double) v == Math.rint((Double) v)
                ? String.valueOf(((Double) v).longValue()) : String.valueOf(v);
    }

    private Object form(Book b, Store.User me) {
        return ok("numberStatusList", new ArrayList<>(b.statuses.values()),
                "viewableTimeSlots", new ArrayList<>(b.slots.values()),
                "userNumber", Json.obj("id", me.extension),
                "simplemode", b.simpleStatus != null);
    }

    private Map<String, Object> statusOf(Book b, String id) {
        Map<String, Object> st = b.statuses.get(id);
        return st == null ? Json.obj("status_name", "Disconnect")
                : Json.obj("id", id, "status_name", st.get("display"), "status_desc", st.get("desc"));
    }

    /** Today's answer: call forward, simple mode, or the timeline of matched slots (plus override). */
    private Object today(Book b) {
        if (b.forward != null) {
            return ok("call_forward", true, "overrideId", b.forward.get("id"), "call_forward_to", b.forward.get("to"));
        }
        if (b.simpleStatus != null) {
            return ok("simplemode", true, "timeline", List.of(Json.obj("status", statusOf(b, b.simpleStatus))));
        }
        ZoneId zone = ZoneId.systemDefault();
        LocalDate date = LocalDate.now(zone);
        long dayStart = date.atStartOfDay(zone).toEpochSecond();
        long dayEnd = date.plusDays(1).atStartOfDay(zone).toEpochSecond();
        // Each matched slot's ranges today, as epoch seconds.
        List<Object[]> ranges = new ArrayList<>();
        TreeSet<Long> cuts = new TreeSet<>(List.of(dayStart, dayEnd));
        for (Map<String, Object> slot : b.slots.values()) {
            if (!slot.containsKey("number_status_id")) continue;
            for (Object o : (List<?>) slot.get("slot_details")) {
                long[] r = rangeToday((Map<?, ?>) o, date, zone);
                if (r == null) continue;
                long s = Math.max(r[0], dayStart), e = Math.min(r[1], dayEnd);
                if (s >= e) continue;
                ranges.add(new Object[]{s, e, slot});
                cuts.add(s);
                cuts.add(e);
            }
        }
        List<Object> timeline = new ArrayList<>();
        Long prev = null;
        for (long cut : cuts) {
            if (prev != null) {
                Map<String, Object> best = null;
                for (Object[] r : ranges) {
                    if ((Long) r[0] <= prev && cut <= (Long) r[1]) {
                        Map<String, Object> slot = (Map<String, Object>) r[2];
                        if (best == null || priority(slot) < priority(best)) best = slot;
                    }
                }
                if (best != null) {
                    timeline.add(Json.obj("start", String.valueOf(prev), "end", String.valueOf(cut),
                            "status", statusOf(b, (String) best.get("number_status_id")),
                            "activeTimeSlots", List.of(Json.obj("id", best.get("time_slot_id"), "slot_name", best.get("slot_name")))));
                }
            }
            prev = cut;
        }
        Map<String, Object> answer = ok("timeline", timeline);
        if (b.override != null) {
            long now = System.currentTimeMillis() / 1000;
            boolean on = (Long) b.override.get("start") <= now && now < (Long) b.override.get("end");
            answer.put("override", on);
            answer.put("overrideId", b.override.get("id"));
            answer.put("overridePeriod", Json.obj("override", on, "start", String.valueOf(b.override.get("start")),
                    "end", String.valueOf(b.override.get("end"))));
            if (on) {
                timeline.add(0, Json.obj("start", String.valueOf(b.override.get("start")), "end", String.valueOf(b.override.get("end")),
                        "status", statusOf(b, (String) b.override.get("status")), "activeTimeSlots", List.of()));
            }
        }
        return answer;
    }

    private static int priority(Map<String, Object> slot) {
        Object p = slot.get("time_slot_priority");
        return p == null ? Integer.MAX_VALUE : Integer.parseInt((String) p);
    }

    /** The period's range on the given day (epoch seconds), or null if it does not apply then. */
    private static long[] rangeToday(Map<?, ?> d, LocalDate date, ZoneId zone) {
        String onceStart = (String) d.get("once_start"), onceEnd = (String) d.get("once_end");
        if (!onceStart.isEmpty() && !onceEnd.isEmpty() && !onceStart.startsWith("0000")) {
            DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm[:ss]");
            return new long[]{LocalDateTime.parse(onceStart, f).atZone(zone).toEpochSecond(),
                    LocalDateTime.parse(onceEnd, f).atZone(zone).toEpochSecond()};
        }
        String time = (String) d.get("time");
        if (time.isEmpty()) return null;
        String[] t = time.split("-");
        String week = (String) d.get("week"), day = (String) d.get("day"), month = (String) d.get("month");
        if (!month.isEmpty() && !within(month, date.getMonthValue())) return null;
        if (!day.isEmpty() && !within(day, date.getDayOfMonth())) return null;
        if (day.isEmpty() && !week.isEmpty()) {
            String[] w = week.split(":");
            int dow = date.getDayOfWeek() == DayOfWeek.SUNDAY ? 0 : date.getDayOfWeek().getValue();
            if (!w[0].contains(String.valueOf(dow))) return null;
            if (w.length > 1 && (date.getDayOfMonth() - 1) / 7 + 1 != Integer.parseInt(w[1])) return null;
        }
        long start = date.atTime(LocalTime.parse(pad(t[0]))).atZone(zone).toEpochSecond();
        LocalTime endTime = LocalTime.parse(pad(t[1]));
        // "23:59" closes the day.
        long end = endTime.equals(LocalTime.of(23, 59)) ? date.plusDays(1).atStartOfDay(zone).toEpochSecond()
                : date.atTime(endTime).atZone(zone).toEpochSecond();
        return new long[]{start, end};
    }

    private static boolean within(String range, int v) {
        String[] r = range.split("-");
        int a = Integer.parseInt(r[0].trim()), b = Integer.parseInt(r[r.length - 1].trim());
        return a <= b ? a <= v && v <= b : v >= a || v <= b;
    }

    private static String pad(String hm) {
        return hm.trim().length() == 4 ? "0" + hm.trim() : hm.trim();
    }
}
