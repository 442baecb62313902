package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

/**
 * A messaging contact, read from one row of ContactDatabase.getImContacts ("id", "name" and, for
 * a contact with an IM account, "username").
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
        return values.get("name");
    }

    public boolean hasAccount() {
        return !TextUtils.isEmpty(values.get("username"));
    }

    public String getUsername(Context context) {
        return hasAccount() ? values.get("username") : getId();
    }

    /** Bare JID of the contact on the signed-in user's domain. */
    public String getJid(Context context) {
        return getUsername(context) + "@" + AccountUtils.getDomain(context);
    }
}
