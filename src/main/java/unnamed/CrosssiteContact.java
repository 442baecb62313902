package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A chat user of another site (server): extension, XMPP domain and the name to show. toString gives
 * the JSON text that CrosssiteContactStore keeps, and the String constructor reads it back.
 */
public class CrosssiteContact {
    public final String extension;
    public final String domain;
    public final String displayName;

    public CrosssiteContact(String extension, String domain, String displayName) {
        this.extension = extension;
        this.domain = domain;
        this.displayName = displayName;
    }

    public CrosssiteContact(String raw) {
        JSONObject json;
        try {
            json = new JSONObject(raw);
        } catch (JSONException e) {
            json = new JSONObject();
        }
        this.extension = json.optString("extension");
        this.domain = json.optString("domain");
        this.displayName = json.optString("displayName", this.extension);
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("extension", extension);
            json.put("domain", domain);
            json.put("displayName", displayName);
        } catch (JSONException e) {
            Logger.error(e, "Cannot write the cross-site contact.");
        }
        return json.toString();
    }
}
