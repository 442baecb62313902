/*
 * Builds the contact list for the other-sites tab from the stored cross-site contacts. Each
 * contact is mapped into the key-value form ContactInfo takes, and the presenter then filters the
 * list.
 */
package unnamed;

import android.content.Context;

import com.welsanor.messaging.crosssite.DomainManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The contacts of the other sites that the app has looked up (CrosssiteContactStore), in the
 * conversation creation screen's second tab.
 */
public class DomainContactsFragment extends ContactsFragment {

    @Override
    public List<ContactInfo> getContacts(ContactListPresenter.Listener listener, String query) {
        Context context = requireContext();
        List<ContactInfo> contacts = new ArrayList<>();
        for (CrosssiteContact contact : CrosssiteContactStore.Companion.getAllContacts(context)) {
            Map<String, String> values = new HashMap<>();
            values.put("id", contact.extension + "@" + contact.domain);
            values.put("imUser", contact.extension);
            values.put("firstname", contact.displayName);
            values.put("serverName", DomainManager.Companion.getServerNameForDomain(context, contact.domain));
            contacts.add(new ContactInfo(values));
        }
        return presenter.filter(contacts);
    }
}
