/*
 * Stand-in for the app's server, written for this project: the IM calls (POST /im/api_HTTP.php, form fields
 * "action", "username", "password"). The messages themselves go through the XMPP server (prosody), which
 * keeps them for offline users; this side keeps no message log, so a fetch of the log finds none.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Map;

final class Im {

    private final Store store;

    Im(Store store) {
        this.store = store;
    }

    Object handle(Map<String, String> p) {
        if (store.check(p.get("username"), p.get("password")) == null) {
            return Json.obj("success", false, "message", "Invalid username or password");
        }
        switch (String.valueOf(p.get("action"))) {
            case "login":
                return Json.obj("success", true, "groupchat", new ArrayList<>(), "contact", new ArrayList<>());
            case "getGroupChat":
                return Json.obj("success", true, "groupchat", new ArrayList<>());
            case "getMessages":
                return Json.obj("success", true, "messages", new ArrayList<>(), "groupMessages", new ArrayList<>());
            default:
                return Json.obj("success", false, "message", "Unknown action");
        }
    }
}
