package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.welsanor.contacts.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the device address book's contacts that have a number into the list, and hands the picked
 * contact's name and numbers to the listener. Each contact is carried as a ContactDatabase row
 * (name in firstName, numbers by kind), so the list shows it, and a pick hands on its numbers, as
 * ContactsPresenter does the phone book's.
 */
public class PhoneContactsPresenter extends ContactsPresenter {

    public PhoneContactsPresenter(Context context, RecyclerCallbacks view,
                                  ContactPickerPresenter.OnContactPickedListener listener) {
        super(context, view, listener);
    }

    /**
     * The contacts whose name or number holds the query, by name; a contact's numbers are keyed
     * by contact id in the order the address book gives them.
     */
    public final List<ContactDatabase> loadContacts(String query) {
        Map<String, ContactDatabase> byId = new LinkedHashMap<>();
        String like = "%" + query + "%";
        Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI,
                new String[]{Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.TYPE},
                Phone.DISPLAY_NAME + " LIKE ? OR " + Phone.NUMBER + " LIKE ?", new String[]{like, like},
                Phone.DISPLAY_NAME);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String id = cursor.getString(0);
                    ContactDatabase contact = byId.get(id);
                    if (contact == null) {
                        contact = new ContactDatabase(context);
                        contact.id = ContactDatabase.orEmpty(id);
                        contact.firstName = ContactDatabase.orEmpty(cursor.getString(1));
                        byId.put(id, contact);
                    }
                    String number = ContactDatabase.orEmpty(cursor.getString(2));
                    int type = cursor.getInt(3);
                    if (type == Phone.TYPE_MOBILE && contact.mobileNumber.isEmpty()) {
                        contact.mobileNumber = number;
                    } else if ((type == Phone.TYPE_HOME || type == Phone.TYPE_WORK) && contact.phoneNumber.isEmpty()) {
                        contact.phoneNumber = number;
                    } else if (contact.otherNumber.isEmpty()) {
                        contact.otherNumber = number;
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return new ArrayList<>(byId.values());
    }

    @Override
    public void start() {
        contacts = loadContacts("");
        if (view.isAttached()) {
            if (contacts.size() > 0) {
                view.setAdapter(new ContactAdapter2(context, contacts, this));
                view.onShow();
            } else {
                view.setTitle(context.getString(R.string.no_contacts_available));
                view.onHide();
            }
        }
    }

    @Override
    public void search(String query) {
        contacts = loadContacts(query);
        if (view.isAttached()) {
            view.setAdapter(new ContactAdapter2(context, contacts, this));
        }
    }
}
