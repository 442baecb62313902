/*
 * Loads contacts from ContactDatabase into a recycler view and reports the contact the user taps
 * to a listener. start() does the first load and search() reloads with a query. Both replace the
 * contacts list and, when the view is attached, set a new adapter. onContactSelected reads that
 * same list by index, so start() or search() must run before it.
 */
package unnamed;

import android.content.Context;

import com.welsanor.contacts.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactsPresenter implements ContactPickerPresenter, ContactPickerFragment.ContactSelectListener {
    public ContactAdapter2 adapter;
    public Context context;
    public ContactPickerPresenter.OnContactPickedListener listener;
    public final RecyclerCallbacks view;
    public List<ContactDatabase> contacts;

    public ContactsPresenter(Context context, RecyclerCallbacks view,
                             ContactPickerPresenter.OnContactPickedListener listener) {
        this.context = context;
        this.view = view;
        this.view.setPresenter(this);
        this.listener = listener;
    }

    /**
     * Joins the two name parts with one space and trims the result, so a missing part leaves no
     * stray space. For example, first name "Ann" with an empty last name gives "Ann ", which trims
     * to "Ann".
     */
    public final String formatName(ContactDatabase contact) {
        final String firstName = contact.getFirstNameText();
        final String lastName = contact.getLastNameText();
        final String fullName;

        // Order the name parts by the contacts order setting
        if (AppUtils.getContactsOrderBy(context) == 0) {
            // Order setting 0 puts the first name before the last name.
            fullName = (firstName.length() > 0 ? firstName : "") + " " +
                    (lastName.length() > 0 ? lastName : "");
        } else {
            // Any other order setting puts the last name first.
            fullName = (lastName.length() > 0 ? lastName : "") + " " +
                    (firstName.length() > 0 ? firstName : "");
        }
        return fullName.trim();
    }

    /**
     * Maps each non-empty number to its localized label. Numbers are the keys, so when two fields
     * hold the same number the later label wins. For example, equal phone and SMS numbers keep
     * only the SMS label.
     */
    public final Map<String, String> buildNumberMap(ContactDatabase contact) {
        Map<String, String> numbers = new HashMap<>();
        if (!contact.phoneNumber.isEmpty()) {
            numbers.put(contact.phoneNumber, context.getString(R.string.contact_view_phone_number));
        }
        if (!contact.mobileNumber.isEmpty()) {
            numbers.put(contact.mobileNumber, context.getString(R.string.contact_view_mobile_number));
        }
        if (!contact.otherNumber.isEmpty()) {
            numbers.put(contact.otherNumber, context.getString(R.string.contact_view_other_number));
        }
        if (!contact.smsNumber.isEmpty()) {
            numbers.put(contact.smsNumber, context.getString(R.string.contact_view_sms_number));
        }
        return numbers;
    }

    @Override
    public void onContactSelected(int index) {
        // The index refers to the list from the last start() or search(); an index outside that
        // list throws.
        ContactDatabase contact = contacts.get(index);

        String formattedName = formatName(contact);
        Map<String, String> formattedNumbers = buildNumberMap(contact);

        // The view is cleared before the listener receives the picked name and numbers.
        if (view != null) {
            view.onClear();
        }
        if (listener != null) {
            listener.onContactPicked(formattedName, formattedNumbers, false);
        }
    }

    @Override
    public void start() {
        contacts = new ContactDatabase(context).searchContacts("");
        if (view.isAttached()) {
            // An empty result shows the no-contacts title and hides the list instead of setting an
            // adapter.
            if (contacts.size() > 0) {
                adapter = new ContactAdapter2(context, contacts, this);
                view.setAdapter(adapter);
                view.onShow();
            } else {
                view.setTitle(context.getString(R.string.no_contacts_available));
                view.onHide();
            }
        }
    }

    @Override
    public void search(String query) {
        contacts = new ContactDatabase(context).searchContacts(query);
        // Unlike start(), an empty result still sets an adapter, so the list empties without the
        // no-contacts title.
        if (view.isAttached()) {
            adapter = new ContactAdapter2(context, contacts, this);
            view.setAdapter(adapter);
        }
    }
}
