/*
 * Edits one entry in the phone's address book. The form is filled from the fragment's arguments,
 * and a text watcher clears a shared saved flag on any change. save() writes the name and an
 * optional SIP address as one batch of ContentProvider operations. It creates a raw contact when
 * none is known, or updates the name on the existing one. saveAndShowPage moves on only when the
 * save succeeds.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import welsanor.com.root.R;

/**
 * Adds a contact to the phone's address book, or a SIP address and a new name to one it has.
 * Until it is saved the main screen asks before leaving the page.
 */
public abstract class EditContactFragment extends Fragment {
    /**
     * Null when the page adds a new contact; set from the Contact argument when editing one.
     */
    public ContactEntry contact;
    public EditText nameText;
    public EditText addressText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_contact, container, false);
        nameText = (EditText) view.findViewById(R.id.etContactName);
        addressText = (EditText) view.findViewById(R.id.etContactSipAddress);
        String address = null;
        if (getArguments() != null) {
            contact = (ContactEntry) getArguments().getSerializable("Contact");
            address = (String) getArguments().getSerializable("NewSipAdress");
        }
        if (contact != null) {
            nameText.setText(contact.getName());
        }
        // Both fields are filled before the watcher is attached below, so prefilling does not mark
        // the form as changed.
        if (address != null) {
            addressText.setText(address);
        }
        // These flags are static on AbstractContactsFragment, so they are shared with any other
        // code that reads them.
        AbstractContactsFragment.isNewContact = contact == null;
        AbstractContactsFragment.saved = true;
        TextWatcher changeWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                AbstractContactsFragment.saved = false;
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        nameText.addTextChangedListener(changeWatcher);
        addressText.addTextChangedListener(changeWatcher);
        view.findViewById(R.id.btnSaveContact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndShowPage(RootScreen.CONTACTS, null, false);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        // The host activity must implement both NavigationListener and MenuListener, or these
        // casts throw.
        super.onResume();
        ((MainListeners.NavigationListener) getActivity()).setCurrentPage(RootScreen.EDIT_CONTACT);
        ((MainListeners.MenuListener) getActivity()).selectContactsMenu();
    }

    /**
     * Saves the contact, then shows the page the user was going to.
     */
    public void saveAndShowPage(RootScreen page, Bundle bundle, boolean isPop) {
        // A failed save leaves the user on this page with the toast that save() showed.
        if (save()) {
            ((MainListeners.NavigationListener) getActivity()).showPage(page, bundle, isPop);
        }
    }

    /**
     * @return false when the contact has no name or the address book refused it
     */
    public boolean save() {
        String name = nameText.getText().toString().trim();
        String address = addressText.getText().toString().trim();
        if (name.isEmpty()) {
            Toast.makeText(getActivity(), R.string.contact_name_required, Toast.LENGTH_LONG).show();
            return false;
        }
        ContentResolver resolver = requireContext().getContentResolver();
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // -1 marks that no raw contact is known, either because the contact is new or because the
        // lookup found none, and it selects the insert path.
        long rawContactId = contact == null ? -1 : findRawContactId(resolver, contact.getId());
        if (rawContactId < 0) {
            // Null account type and name create a raw contact that belongs to no sync account.
            ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                    .build());
            // Back reference 0 takes the id produced by the first operation in this batch, the raw
            // contact insert above.
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name)
                    .build());
            if (!address.isEmpty()) {
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.SipAddress.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.SipAddress.SIP_ADDRESS, address)
                        .build());
            }
        } else {
            // Updates only this raw contact's name row, matched by its id and the structured name
            // MIME type. If no such row exists, nothing changes.
            ops.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                    .withSelection(ContactsContract.Data.RAW_CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?",
                            new String[]{String.valueOf(rawContactId),
                                    ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE})
                    .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name)
                    .build());
            if (!address.isEmpty()) {
                // Inserts a new SIP address row. Any SIP address the raw contact already has
                // stays, so the typed address is added rather than replacing it.
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValue(ContactsContract.Data.RAW_CONTACT_ID, rawContactId)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.SipAddress.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.SipAddress.SIP_ADDRESS, address)
                        .build());
            }
        }
        try {
            resolver.applyBatch(ContactsContract.AUTHORITY, ops);
        } catch (Exception e) {
            // Any failure of the batch, such as a RemoteException or
            // OperationApplicationException, is logged here. The method returns before saved is
            // set back to true.
            Logger.error(e, "Failed to save the contact.");
            Toast.makeText(getActivity(), R.string.contact_not_saved, Toast.LENGTH_LONG).show();
            return false;
        }
        AbstractContactsFragment.saved = true;
        return true;
    }

    /**
     * Picks the first raw contact linked to the aggregate contact id. A null cursor or no match
     * gives -1.
     */
    private static long findRawContactId(ContentResolver resolver, String contactId) {
        long id = -1;
        Cursor cursor = resolver.query(ContactsContract.RawContacts.CONTENT_URI,
                new String[]{ContactsContract.RawContacts._ID},
                ContactsContract.RawContacts.CONTACT_ID + " = ?", new String[]{contactId}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                id = cursor.getLong(0);
            }
            cursor.close();
        }
        return id;
    }
}
