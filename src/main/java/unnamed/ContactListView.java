package unnamed;

import java.util.List;

/**
 * A contact list page of the conversation creation screen.
 */
public interface ContactListView {

    void setPresenter(ContactListPresenter presenter);

    /**
     * The contacts this page lists that match the query.
     */
    List<ContactInfo> getContacts(ContactListPresenter.Listener listener, String query);

    void showContacts(List<ContactInfo> contacts);
}
