/*
 * Stand-in for the app's REST server, written for this project: routes the app's calls under
 * /RESTful/index.php/<verb>/... and the /admin/ calls, and does each one on the in-memory Store.
 *
 * Bodies are form-urlencoded (GET takes the query string). Every answer is JSON with a boolean
 * "success"; a refused call adds "message". A call that needs X-frSIP-App-Token and lacks a live
 * one gets HTTP 401, which the app takes as "sign out".
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Api implements HttpHandler {

    private static final String BASE = "/RESTful/index.php/";

    private final Store store;
    private final Meetings meetings;
    final Schedules schedules = new Schedules();
    private final Conferences conferences;
    private final Im im;
    private final Events events;
    private final Uploads uploads = new Uploads();
    final Ptt ptt;
    /** The key of the sign-in QR codes (--qr-key); null: none are made. */
    String qrKey;

    Api(Store store, Events events) {
        this.store = store;
        this.events = events;
        this.conferences = new Conferences(events);
        this.meetings = new Meetings(conferences, store);
        this.im = new Im(store);
        this.ptt = new Ptt(store);
    }

    /** An answer: HTTP status and JSON body. */
    private static final class Reply {
        final int status;
        final Object body;

        Reply(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }

    private static Reply ok(Object... kv) {
        Map<String, Object> m = Json.obj(kv);
        Map<String, Object> out = Json.obj("success", true);
        out.putAll(m);
        return new Reply(200, out);
    }

    private static Reply fail(String message) {
        return new Reply(200, Json.obj("success", false, "message", message));
    }

    private static Reply status(int code, String message) {
        return new Reply(code, Json.obj("success", false, "message", message));
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Map<String, byte[]> files = new LinkedHashMap<>();
            Map<String, Object> parts = type.startsWith("multipart/") ? Uploads.parse(type, body, files) : null;
            if (parts == null) parseForm(new String(body, StandardCharsets.UTF_8), params);
            if (parts != null) {
                // the form's fields; a file part stands in it as its size in bytes
                for (Map.Entry<String, Object> part : parts.entrySet()) {
                    params.put(part.getKey(), part.getValue() instanceof Map
                            ? String.valueOf(((Map<?, ?>) part.getValue()).get("size")) : String.valueOf(part.getValue()));
                }
            }
            String path = ex.getRequestURI().getPath();
            if (path.equals("/debug-log-upload.php") && parts != null) {
                // the app's log upload (RootApplication.uploadLogs): kept as posted
                synchronized (uploads) {
                    uploads.logs.add(parts);
                }
                reply = ok();
            } else if (path.equals("/ip2c.php")) {
                // the address lookup the diagnose report names: the caller's own address
                reply = ok("ip", ex.getRemoteAddress().getAddress().getHostAddress());
            } else if (path.startsWith(BASE) && path.endsWith("/diagnose") && parts != null) {
                Store.Session s = store.session(ex.getRequestHeaders().getFirst("X-frSIP-App-Token"));
                if (s == null) {
                    reply = status(401, "Invalid token");
                } else {
                    parts.put("username", s.username);
                    synchronized (uploads) {
                        uploads.reports.add(parts);
                    }
                    reply = ok();
                }
            } else if (path.startsWith(BASE) && path.endsWith("/attachment") && parts != null) {
                reply = attachment(ex, path, files.get("attachment"), parts.get("attachment"));
            } else if (path.startsWith(BASE) && path.matches(".*/get/[^/]+/attachment/\\d+")) {
                // an attachment's link: its bytes, to a signed-in user
                if (store.session(ex.getRequestHeaders().getFirst("X-frSIP-App-Token")) == null) {
                    reply = status(401, "Invalid token");
                } else {
                    Object[] file;
                    synchronized (uploads) {
                        int n = Integer.parseInt(path.substring(path.lastIndexOf('/') + 1));
                        file = n < uploads.attachments.size() ? uploads.attachments.get(n) : null;
                    }
                    if (file != null) {
                        byte[] bytes = (byte[]) file[1];
                        System.out.println("GET " + path + " -> 200");
                        ex.getResponseHeaders().set("Content-Type", String.valueOf(
                                java.net.URLConnection.guessContentTypeFromName((String) file[0])));
                        ex.sendResponseHeaders(200, bytes.length);
                        try (OutputStream os = ex.getResponseBody()) {
                            os.write(bytes);
                        }
                        return;
                    }
                    reply = status(404, "No such attachment");
                }
            } else if (path.equals("/admin/qrcode")) {
                reply = qrcode(ex.getRequestHeaders().getFirst("Host"), params.get("username"));
            } else if (path.startsWith("/admin/")) {
                reply = admin(path.substring("/admin/".length()), params);
            } else if (path.equals("/im/api_HTTP.php")) {
                reply = new Reply(200, im.handle(params));
            } else if (path.startsWith(BASE)) {
                reply = route(path.substring(BASE.length()), params,
                        ex.getRequestHeaders().getFirst("X-frSIP-App-Token"));
            } else {
                reply = status(404, "Not found");
            }
        } catch (IllegalArgumentException e) {
            reply = status(400, String.valueOf(e));
        } catch (RuntimeException e) {
            reply = status(500, String.valueOf(e));
        }
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " -> " + reply.status);
        byte[] out = Json.write(reply.body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply.status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /**
     * A chat attachment (field "attachment"): kept, and answered as the app reads it, with the link it is served at
     * ("meta" "fid", under get/ in place of post/) and no thumbnail, which this server does not make.
     */
    private Reply attachment(HttpExchange ex, String path, byte[] bytes, Object part) {
        if (store.session(ex.getRequestHeaders().getFirst("X-frSIP-App-Token")) == null) return status(401, "Invalid token");
        if (bytes == null) return new Reply(200, Json.obj("success", false, "error", Json.obj("reason", "attachment is required")));
        int n;
        synchronized (uploads) {
            n = uploads.attachments.size();
            uploads.attachments.add(new Object[] {((Map<?, ?>) part).get("filename"), bytes});
        }
        String link = "https://" + ex.getRequestHeaders().getFirst("Host")
                + path.replaceFirst("/post/([^/]+)/attachment$", "/get/$1/attachment/") + n;
        return ok("meta", Json.obj("fid", link, "thumbnail", false));
    }

    /**
     * A user's sign-in QR code, as the administrator's portal makes it: the Base64 text of the JSON with the user's
     * name and password and the address the server is reached on, encrypted as the legacy channel is, under --qr-key.
     */
    private Reply qrcode(String host, String username) {
        if (qrKey == null) return status(404, "No QR code key (--qr-key)");
        Store.User u = store.user(username);
        if (u == null) return status(404, "No such user");
        String json = Json.write(Json.obj("username", u.username, "password", u.password, "server", host));
        try {
            return ok("code", java.util.Base64.getEncoder().encodeToString(Legacy.crypt(javax.crypto.Cipher.ENCRYPT_MODE,
                    Legacy.key(qrKey), json.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /**
     * Calls used by runs and tests to set the server up (users, voicemail count, permissions, conference rooms), to
     * read its devices and kept uploads, and to send a user's devices a command as the server's administrator does.
     */
    private Reply admin(String what, Map<String, String> p) {
        switch (what) {
            case "users":
                if (!store.putUser(p.get("username"), p.get("password"), p.get("extension"), p.get("fullname"), p.get("email"))) {
                    return status(400, "username and password are required");
                }
                Store.User u = store.user(p.get("username"));
                return ok("username", u.username, "extension", u.extension, "fullname", u.fullname);
            case "imgroup": {
                Object group = im.show(p.get("unique_id"));
                return group != null ? ok("group", group) : status(404, "No such group");
            }
            case "broadcastlist":
                return im.addToBroadcastList(p.get("username"), p.get("unique_id")) ? ok() : status(404, "No such user or group");
            case "messagestate":
                return im.putState(p.get("msgId"), p.get("username"), p.get("state"), Long.parseLong(p.getOrDefault("time", "0")))
                        ? ok() : status(400, "msgId, a known username and state received or read are required");
            case "pttgroup":
                return ptt.addGroup(p.get("username"), p.get("name"), p.get("address"), p.getOrDefault("type", "INTERNET"))
                        ? ok() : status(404, "No such user, or no address");
            case "conference":
                return conferences.putRoom(p) ? ok() : status(400, "conferenceNumber is required");
            case "command":
                if (store.user(p.get("username")) == null || p.get("command") == null) return status(404, "No such user");
                return ok("clients", events.command(p.get("username"), p.get("command"), p.getOrDefault("value", "")));
            case "uploads":
                synchronized (uploads) {
                    return ok("logs", new ArrayList<Object>(uploads.logs), "reports", new ArrayList<Object>(uploads.reports));
                }
            case "devices": {
                Store.User owner = store.user(p.get("username"));
                if (owner == null) return status(404, "No such user");
                synchronized (store) {
                    return ok("devices", new ArrayList<Object>(owner.devices.values()));
                }
            }
            case "voicemail":
            case "permission": {
                Store.User user = store.user(p.get("username"));
                if (user == null) return status(404, "No such user");
                synchronized (store) {
                    if (what.equals("voicemail")) {
                        user.voicemailCount = Integer.parseInt(p.getOrDefault("count", "0"));
                    } else {
                        user.permissions.put(p.get("name"), p.getOrDefault("value", "1"));
                    }
                }
                return ok();
            }
            default:
                return status(404, "Not found");
        }
    }

    private Reply route(String path, Map<String, String> p, String token) {
        List<String> seg = new ArrayList<>(Arrays.asList(path.split("/")));
        seg.removeIf(String::isEmpty);
        if (seg.size() < 2) return status(404, "Not found");
        String verb = seg.get(0).toLowerCase(Locale.ROOT);
        String area = seg.get(1);
        String rest = String.join("/", seg.subList(2, seg.size()));

        // Calls that go out without the app token.
        if (verb.equals("post") && rest.equals("token/request")) return tokenRequest(p);
        if (verb.equals("post") && rest.equals("device/login")) return deviceLogin(p);
        // The app clears its token as it signs out, before its unregister call goes: the device's uuid stands for it.
        if (verb.equals("post") && rest.equals("device/unregister") && store.session(token) == null) {
            Store.User owner = store.user(p.get("username"));
            if (owner == null) return status(401, "Invalid token");
            synchronized (store) {
                return owner.devices.remove(p.getOrDefault("uuid", "")) != null ? ok() : status(401, "Invalid token");
            }
        }

        Store.Session s = store.session(token);
        if (s == null) return status(401, "Invalid token");
        Store.User me = store.user(s.username);
        if (me == null) return status(401, "Invalid token");

        switch (area) {
            case "healthcare":
                return presence(verb, rest, p, me);
            case "phonebook":
                if (rest.equals("corporatephonebook/view/list")) return corporate(p);
                break;
            case "user":
                return pickup(verb, rest);
            case "frsipswitchboard":
            case "numberingplan": {
                Object answer = schedules.handle(verb, area, rest, p, me);
                return answer != null ? new Reply(200, answer) : status(404, "Not found");
            }
            case "virtualmeeting": {
                Object answer = meetings.handle(verb, rest, p, me.username);
                return answer != null ? new Reply(200, answer) : status(404, "Not found");
            }
            case "meetme": {
                Object answer = conferences.handle(verb, rest, p);
                return answer != null ? new Reply(200, answer) : status(404, "Not found");
            }
            default:
                break;
        }
        // The remaining calls sit under the app's own segment (R.string.appUrl), whatever it is.
        switch (verb + " " + rest) {
            case "post token/refresh":
                return tokenRefresh(s, p);
            case "post token/expire":
                store.expire(s.token);
                return ok();
            case "post device/register":
                return deviceRegister(s, me, p);
            case "post device/unregister":
                return deviceUnregister(s, me, p);
            case "post device/logoutall":
                return logoutAll(me);
            case "post call":
                return prepareCall(p);
            case "post blocklist":
            case "delete blocklist":
                return blocklist(verb.equals("post"), me, p);
            case "get blocklist/view/list": {
                List<Object> list = new ArrayList<>();
                synchronized (store) {
                    for (Map<String, String> entry : me.blocklist) list.add(new LinkedHashMap<>(entry));
                }
                return ok("count", list.size(), "list", list);
            }
            case "put extra":
                return putExtras(me, p);
            case "get extra/view/list":
                synchronized (store) {
                    return ok("data", new LinkedHashMap<>(me.extras));
                }
            case "get mwi":
                synchronized (store) {
                    return ok("count", me.voicemailCount);
                }
            case "get phonebook/view/list":
                return corporate(p);
            case "get ptt/group/view/list": {
                List<Object> list = ptt.groups(me.username);
                return list == null ? fail("Push-to-talk is not set up for this user")
                        : ok("count", list.size(), "list", list, "port", ptt.port);
            }
            case "get broadcastlist/view/list": {
                List<Object> list = im.broadcastList(me.username);
                return ok("count", list.size(), "list", list);
            }
            default:
                break;
        }
        if (verb.equals("get") && rest.startsWith("phonebook/view/record/")) {
            Store.User u = store.user(rest.substring("phonebook/view/record/".length()));
            if (u == null) return status(404, "No such contact");
            synchronized (store) {
                return ok(entry(u));
            }
        }
        if (verb.equals("get") && rest.matches("message/[^/]+/state/[^/]+")) {
            // the state of a direct message the user sent
            String[] part = rest.split("/");
            if (!part[3].equals(me.username)) return status(403, "Not allowed");
            return ok("message", im.state(part[1]));
        }
        if (rest.equals("imgroup") || rest.startsWith("imgroup/")) {
            Object answer = im.group(verb, rest.split("/"), p, me.username);
            if (answer != null) return new Reply(200, answer);
        }
        if (verb.equals("get") && rest.startsWith("permission/")) {
            String who = rest.substring("permission/".length());
            if (!who.equals(me.username)) return status(403, "Not allowed");
            synchronized (store) {
                return ok("data", new LinkedHashMap<>(me.permissions));
            }
        }
        return status(404, "Not found");
    }

    private Reply tokenRequest(Map<String, String> p) {
        Store.User u = store.check(p.get("username"), p.get("password"));
        if (u == null) return fail("Invalid username or password");
        Store.Session s = store.issue(u.username, p.get("uuid"));
        return ok("token", s.token, "expires", s.expiresAt / 1000);
    }

    /** Checks the password, records the device the form describes and gives it a token. */
    private Reply deviceLogin(Map<String, String> p) {
        Store.User u = store.check(p.get("username"), p.get("password"));
        if (u == null) return fail("Invalid username or password");
        String uuid = p.get("uuid");
        if (uuid == null || uuid.isEmpty()) return fail("uuid is required");
        Store.Session s = store.issue(u.username, uuid);
        synchronized (store) {
            Map<String, String> device = new LinkedHashMap<>(p);
            device.remove("password");
            u.devices.put(uuid, device);
        }
        return ok("token", s.token, "expires", s.expiresAt / 1000, "username", u.username,
                "extension", u.extension, "fullname", u.fullname, "version", store.version,
                "backupHost", store.backupHost);
    }

    /** Extends the presented token's life; the token itself stays the same. */
    private Reply tokenRefresh(Store.Session s, Map<String, String> p) {
        String user = p.get("username");
        if (user != null && !user.isEmpty() && !user.equals(s.username)) return status(403, "Not allowed");
        store.refresh(s);
        return ok("token", s.token, "expires", s.expiresAt / 1000);
    }

    private Reply deviceRegister(Store.Session s, Store.User me, Map<String, String> p) {
        String user = p.get("username");
        if (user != null && !user.isEmpty() && !user.equals(me.username)) return status(403, "Not allowed");
        String uuid = p.get("uuid");
        if (uuid == null || uuid.isEmpty()) uuid = s.uuid;
        if (uuid == null || uuid.isEmpty()) return fail("uuid is required");
        synchronized (store) {
            Map<String, String> device = me.devices.computeIfAbsent(uuid, k -> new LinkedHashMap<>());
            device.putAll(p);
            device.put("uuid", uuid);
        }
        return ok();
    }

    /** Forgets the device and ends the token it used. */
    private Reply deviceUnregister(Store.Session s, Store.User me, Map<String, String> p) {
        String user = p.get("username");
        if (user != null && !user.isEmpty() && !user.equals(me.username)) return status(403, "Not allowed");
        String uuid = p.get("uuid");
        if (uuid == null || uuid.isEmpty()) uuid = s.uuid;
        boolean removed;
        synchronized (store) {
            removed = uuid != null && me.devices.remove(uuid) != null;
        }
        store.expire(s.token);
        return removed ? ok() : fail("Device not registered");
    }

    private Reply logoutAll(Store.User me) {
        int devices;
        synchronized (store) {
            devices = me.devices.size();
            me.devices.clear();
        }
        store.expireAll(me.username);
        return ok("count", devices);
    }

    /** The number to dial: a known user's extension, else the target as given. */
    private Reply prepareCall(Map<String, String> p) {
        String target = p.containsKey("target") ? p.get("target") : p.get("group");
        if (target == null || target.isEmpty()) return fail("Nothing to call");
        Store.User u = store.user(target);
        return ok("sip_tel_no", u != null ? u.extension : target);
    }

    private Reply blocklist(boolean add, Store.User me, Map<String, String> p) {
        String number = p.get("number");
        if (number == null || number.isEmpty()) return fail("number is required");
        synchronized (store) {
            // an entry is the number with its type (IM, Call, All), when the app names one
            String type = p.getOrDefault("type", "");
            java.util.function.Predicate<Map<String, String>> same = e -> e.get("number").equals(number)
                    && (type.isEmpty() || type.equals(e.get("type")));
            if (add) {
                if (me.blocklist.stream().anyMatch(same)) return fail("Already blocked");
                Map<String, String> entry = new LinkedHashMap<>();
                entry.put("number", number);
                entry.put("type", type.isEmpty() ? "All" : type); // the app reads a missing type as All
                entry.put("owner", p.getOrDefault("owner", me.username));
                me.blocklist.add(entry);
            } else if (!me.blocklist.removeIf(same)) {
                return fail("Not blocked");
            }
        }
        return ok();
    }

    private Reply putExtras(Store.User me, Map<String, String> p) {
        Map<String, String> changes = new LinkedHashMap<>(p);
        changes.remove("username");
        if (changes.isEmpty()) return fail("Nothing to change");
        synchronized (store) {
            me.extras.putAll(changes);
        }
        return ok();
    }

    private Reply presence(String verb, String rest, Map<String, String> p, Store.User me) {
        if (verb.equals("put") && rest.equals("presence")) {
            String presence = p.get("presence");
            if (!"Available".equals(presence) && !"Unavailable".equals(presence)) {
                return fail("presence must be Available or Unavailable");
            }
            synchronized (store) {
                me.presence = presence;
                me.presenceMessage = p.getOrDefault("message", "");
            }
            return ok();
        }
        if (verb.equals("get") && rest.startsWith("presence/")) {
            Store.User u = store.user(rest.substring("presence/".length()));
            if (u == null) return fail("No such user");
            synchronized (store) {
                return ok("username", u.username, "presence", u.presence, "message", u.presenceMessage);
            }
        }
        return status(404, "Not found");
    }

    /** The pickup prefix, and a user's pickup neighbours: the other users, each with name and extension. */
    private Reply pickup(String verb, String rest) {
        if (!verb.equals("get")) return status(404, "Not found");
        if (rest.equals("callpickupgroup/pickupprefix")) return ok("data", store.pickupPrefix);
        if (!rest.startsWith("callpickupgroup/pickupneighbours/")) return status(404, "Not found");
        String who = rest.substring("callpickupgroup/pickupneighbours/".length());
        List<Object> list = new ArrayList<>();
        synchronized (store) {
            for (Store.User u : store.users()) {
                if (!u.username.equals(who) && !u.extension.equals(who)) {
                    list.add(Json.obj("name", u.fullname, "ext", u.extension));
                }
            }
        }
        return ok("data", list);
    }

    /** A user's phone book entry. */
    private static Object[] entry(Store.User u) {
        return new Object[] {"id", u.username, "firstname", u.fullname, "lastname", "",
                "phone_number", u.extension, "mobile_number", "", "company", "",
                "department", "", "jobTitle", "", "email", u.email, "im_user", u.username};
    }

    /** The users whose name, full name or extension holds "query", one page of start/limit. */
    private Reply corporate(Map<String, String> p) {
        String q = p.getOrDefault("query", "").toLowerCase(Locale.ROOT);
        int start = Integer.parseInt(p.getOrDefault("start", "0"));
        int limit = Integer.parseInt(p.getOrDefault("limit", "50"));
        List<Object> hits = new ArrayList<>();
        synchronized (store) {
            for (Store.User u : store.users()) {
                if (q.isEmpty() || u.username.toLowerCase(Locale.ROOT).contains(q)
                        || u.fullname.toLowerCase(Locale.ROOT).contains(q) || u.extension.contains(q)) {
                    hits.add(Json.obj(entry(u)));
                }
            }
        }
        List<Object> page = hits.subList(Math.min(start, hits.size()), Math.min(start + limit, hits.size()));
        return ok("count", hits.size(), "list", new ArrayList<>(page));
    }
}
