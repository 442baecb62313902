/*
 * Builds the editor view by filling the fields from the contact or from the prefilled number. It
 * then arms a change watcher and saves through saveContact. The save writes straight into the
 * contacts table and reloads the row into AbstractContactsFragment.contactDetail. State is shared
 * through statics: lastSyncKey must already be "edit" and ContactDetailFragment.editingContact set
 * before the view is created, or the editor opens blank as a new contact.
 */
package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.UUID;

import welsanor.com.root.R;

/**
 * Adds a contact to the phone book (ContactDatabase), or edits one the user owns: the contact of
 * ContactDetailFragment.editingContact when ContactDatabase.lastSyncKey is "edit", else a new one
 * whose phone number starts as ContactDatabase.lastSyncValue. Until it is saved the main screen
 * asks before leaving the page. A saved contact's id is left in lastSyncValue for the next sync.
 */
public abstract class ContactEditorFragment extends Fragment {
    /** The phone book columns the editor shows, in the order of FIELD_IDS. */
    public static final String[] EDITED_COLUMNS = {"firstname", "lastname", "company", "department", "jobtitle",
            "PhoneNumber", "MobileNumber", "OtherNumber", "fax", "email", "location"};
    /**
     * Index i here, EDITED_COLUMNS[i] and values[i] in onCreateView must name the same field.
     * Reordering one list alone writes text into the wrong column. Indexes 0 and 1 are the names
     * that saveContact checks.
     */
    public static final int[] FIELD_IDS = {R.id.etFirstName, R.id.etLastName, R.id.etCompany, R.id.etDepartment,
            R.id.etJobTitle, R.id.etPhoneNumber, R.id.etMobileNumber, R.id.etOtherNumber, R.id.etFax, R.id.etEmail,
            R.id.etLocation};

    public ContactDatabase contact;
    /**
     * One slot per entry of FIELD_IDS, 11 in all.
     */
    public final EditText[] fields = new EditText[FIELD_IDS.length];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_editor, container, false);
        // editingContact is read only under the "edit" key. Any other key starts a new contact
        // even when editingContact is set.
        contact = "edit".equals(ContactDatabase.lastSyncKey) ? ContactDetailFragment.editingContact : null;
        for (int i = 0; i < FIELD_IDS.length; i++) {
            fields[i] = (EditText) view.findViewById(FIELD_IDS[i]);
        }
        if (contact != null) {
            // Same order as EDITED_COLUMNS.
            String[] values = {contact.firstName, contact.lastName, contact.company, contact.department,
                    contact.jobTitle, contact.phoneNumber, contact.mobileNumber, contact.otherNumber, contact.fax,
                    contact.email, contact.location};
            for (int i = 0; i < values.length; i++) {
                fields[i].setText(values[i]);
            }
        } else if (ContactDatabase.lastSyncValue != null) {
            // Index 5 is PhoneNumber in EDITED_COLUMNS.
            fields[5].setText(ContactDatabase.lastSyncValue);
        }
        AbstractContactsFragment.isNewContact = contact == null;
        // Filling the fields above does not count as a change, because the watcher is attached
        // only after they are filled.
        AbstractContactsFragment.saved = true;
        TextWatcher changeWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit, even one that is later undone, marks the page unsaved.
                AbstractContactsFragment.saved = false;
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        for (EditText field : fields) {
            field.addTextChangedListener(changeWatcher);
        }
        view.findViewById(R.id.btnSaveContact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof MainListeners.NavigationListener) {
            ((MainListeners.NavigationListener) getActivity()).setCurrentPage(RootScreen.FRSIPCONTACTEDIT);
            ((MainListeners.MenuListener) getActivity()).selectContactsMenu();
        }
    }

    /**
     * Saves the contact and leaves the editor.
     */
    public void save() {
        // When there is no name, saveContact shows its message and the editor stays open.
        if (saveContact()) {
            leave();
        }
    }

    /**
     * Leaves the editor without saving.
     */
    public void discardChanges() {
        // Setting saved first means leaving is not treated as losing edits.
        AbstractContactsFragment.saved = true;
        leave();
    }

    /**
     * Saves the contact, then shows the page the user was going to.
     */
    public void startSaveOrUpdateTask(RootScreen page, Bundle bundle, boolean isPop) {
        // Navigation happens only after a successful save.
        if (saveContact()) {
            ((MainListeners.NavigationListener) getActivity()).showPage(page, bundle, isPop);
        }
    }

    /**
     * @return false when the contact has neither a first nor a last name
     */
    public final boolean saveContact() {
        // One non-blank name is enough: a blank first name with last name "Lee" passes, but "  "
        // and "" fails.
        if (fields[0].getText().toString().trim().isEmpty() && fields[1].getText().toString().trim().isEmpty()) {
            Toast.makeText(getActivity(), R.string.contact_name_required, Toast.LENGTH_LONG).show();
            return false;
        }
        ContentValues values = new ContentValues();
        for (int i = 0; i < EDITED_COLUMNS.length; i++) {
            // Values are stored trimmed, so surrounding spaces are dropped.
            values.put(EDITED_COLUMNS[i], fields[i].getText().toString().trim());
        }
        ContactDatabase database = new ContactDatabase(requireContext());
        SQLiteDatabase db = database.getWritableDatabase();
        String id;
        if (contact == null) {
            // A new row gets a random id, the signed-in username as owner and record type "User".
            id = UUID.randomUUID().toString();
            values.put("id", id);
            values.put("recordowner", ProfileStore.getUsername(requireContext()));
            values.put("recordtype", "User");
            db.insert("contacts", null, values);
            ContactDatabase.lastSyncKey = "new";
        } else {
            id = contact.id;
            // Only the 11 edited columns change, and the others keep their values. If the row is
            // gone, nothing is updated and the findById below returns null.
            db.update("contacts", values, "id = ?", new String[]{id});
            ContactDatabase.lastSyncKey = "edit";
        }
        // Holds the id after both inserts and edits.
        ContactDatabase.lastSyncValue = id;
        // Reloading shows the stored, trimmed values. It must run before close.
        AbstractContactsFragment.contactDetail = database.findById(id);
        database.close();
        AbstractContactsFragment.saved = true;
        return true;
    }

    public final void leave() {
        // Inside the main navigation host the editor is popped off the back stack. Otherwise its
        // activity is finished, and when detached nothing happens.
        if (getActivity() instanceof MainListeners.NavigationListener) {
            getParentFragmentManager().popBackStack();
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
