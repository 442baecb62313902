package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.welsanor.messaging.crosssite.DomainManager;

import java.util.Map;

/**
 * A messaging contact, read from one row of ContactDatabase.getImContacts ("id", "firstname",
 * "lastname" and, for a contact with an IM account, "imUser"; "serverName" for a contact of another
 * site).
 */
public class ContactInfo {

    public final Map<String, String> values;

    public ContactInfo(Map<String, String> values) {
        this.values = values;
    }

    public String getId() {
        return values.get("id");
    }

    public String getName() {
        return (ContactDatabase.orEmpty(values.get("firstname")) + " "
                + ContactDatabase.orEmpty(values.get("lastname"))).trim();
    }

    public boolean hasAccount() {
        return !TextUtils.isEmpty(values.get("imUser"));
    }

    /** Server of the contact; "" for the signed-in user's own server. */
    public String getServer(Context context) {
        String server = values.get("serverName");
        return server == null ? "" : server;
    }

    public String getUsername(Context context) {
        return hasAccount() ? values.get("imUser") : getId();
    }

    /** Bare JID of the contact: on the signed-in user's domain, or on its own site's. */
    public String getJid(Context context) {
        if (!getServer(context).isEmpty()) {
            return DomainManager.Companion.buildAddress(context, getUsername(context), getServer(context));
        }
        return getUsername(context) + "@" + AccountUtils.getDomain(context);
    }
}
