package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Drives a contact list page of the conversation creation screen: loads the contacts matching the
 * search, and on a tap opens a chat (type 0), selects a group member (type 1) or adds the contact
 * to the group (type 2).
 */
public class ContactListPresenter implements ContactListController {

    /**
     * The conversation creation screen.
     */
    public interface Listener {

        void selectContact(ContactInfo info);

        void addToGroup(ContactInfo info);

        void openChat(String userId, String serverName);

        ArrayList<String> getSelectedIds();

        Map<String, ContactInfo> getSelectedContacts();

        ArrayList<ContactInfo> getContacts(String query);
    }

    public final Context context;
    public final ContactListView view;
    public final int type;
    public final Listener listener;
    public String query = "";

    public ContactListPresenter(Context context, ContactListView view, int type, Listener listener) {
        this.context = context;
        this.view = view;
        this.type = type;
        this.listener = listener;
        view.setPresenter(this);
    }

    @Override
    public void refresh() {
        view.showContacts(view.getContacts(listener, query));
    }

    public void search(String query) {
        this.query = query == null ? "" : query;
        refresh();
    }

    /**
     * Selected contacts and the group's members (by JID) are shown checked.
     */
    public boolean isSelected(ContactInfo info) {
        String jid = info.getJid(context);
        return listener.getSelectedIds().contains(jid) || listener.getSelectedContacts().containsKey(jid);
    }

    public void onContactClicked(ContactInfo info) {
        switch (type) {
            case 0:
                listener.openChat(info.getUsername(context), info.getServer(context));
                break;
            case 1:
                listener.selectContact(info);
                refresh();
                break;
            default:
                // A member of the group is not invited again.
                if (!isSelected(info)) {
                    listener.addToGroup(info);
                }
                break;
        }
    }

    public List<ContactInfo> filter(List<ContactInfo> contacts) {
        List<ContactInfo> matching = new ArrayList<>();
        String lower = query.toLowerCase();
        for (ContactInfo info : contacts) {
            if (info.getName().toLowerCase().contains(lower)
                    || info.getUsername(context).toLowerCase().contains(lower)) {
                matching.add(info);
            }
        }
        return matching;
    }
}
