/*
 * onCreateView wires the list and edit button, then reads the "ChatAddressOnly" and "Contact"
 * arguments. showContact fills the name and picture and queries the address book's data rows for
 * the contact's phone and SIP entries. The addresses list is both the adapter's data and what the
 * click handler indexes, so a tapped row's position picks its address. chatAddressOnly must be set
 * before showContact runs, because it filters the rows.
 */
package unnamed;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.linphone.RootMainActivity;

import java.util.ArrayList;
import java.util.List;

import welsanor.com.root.R;

/**
 * One contact of the phone's address book: its name, picture, numbers and SIP addresses. Tapping
 * an address calls it, or opens a chat with it when the page was opened to pick a chat address.
 */
public abstract class ContactFragment extends Fragment {
    /**
     * Null until showContact runs. The edit button passes whatever is stored, null included.
     */
    public ContactEntry contact;
    public boolean chatAddressOnly;
    public TextView nameView;
    public ImageView avatarView;
    public ListView addressList;
    /**
     * Reused across calls. Positions match list rows only because each adapter is built over this
     * same list.
     */
    public final List<String> addresses = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact, container, false);
        nameView = (TextView) view.findViewById(R.id.tvContactName);
        avatarView = (ImageView) view.findViewById(R.id.ivContactAvatar);
        addressList = (ListView) view.findViewById(R.id.lvContactAddresses);
        addressList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                String address = addresses.get(position);
                // DATA1 values are stored bare, so the scheme is added only for chat.
                if (chatAddressOnly) {
                    ((RootMainActivity) getActivity()).openChat("sip:" + address);
                } else {
                    CallMaker.placeSimpleCall(getActivity(), address);
                }
            }
        });
        view.findViewById(R.id.btnEditContact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainListeners.ContactListener) getActivity()).editContact(contact, null);
            }
        });
        if (getArguments() != null) {
            // Read before showContact, which filters on it.
            chatAddressOnly = getArguments().getBoolean("ChatAddressOnly", false);
            showContact((ContactEntry) getArguments().getSerializable("Contact"));
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainListeners.NavigationListener) getActivity()).setCurrentPage(RootScreen.CONTACT);
        ((MainListeners.MenuListener) getActivity()).selectContactsMenu();
    }

    public void showContact(ContactEntry contact) {
        this.contact = contact;
        // A null name view means the view is not built yet, so the contact is kept but nothing is
        // drawn.
        if (contact == null || nameView == null) {
            return;
        }
        nameView.setText(contact.getName());
        // The bitmap is preferred over the URI. With neither, the image view keeps what the layout
        // gives it.
        if (contact.getAvatarBitmap() != null) {
            avatarView.setImageBitmap(contact.getAvatarBitmap());
        } else if (contact.getAvatarUri() != null) {
            avatarView.setImageURI(contact.getAvatarUri());
        }
        // Cleared so that repeated calls do not pile up addresses.
        addresses.clear();
        // No sort order is given, so rows come in whatever order the provider returns.
        Cursor cursor = requireContext().getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                new String[]{ContactsContract.Data.MIMETYPE, ContactsContract.Data.DATA1},
                ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " IN (?, ?)",
                new String[]{contact.getId(), ContactsContract.CommonDataKinds.SipAddress.CONTENT_ITEM_TYPE,
                        ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE},
                null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                boolean sip = ContactsContract.CommonDataKinds.SipAddress.CONTENT_ITEM_TYPE.equals(cursor.getString(0));
                // Example: a contact with two phone numbers and one SIP address lists all three
                // for calling but only the SIP address in chat mode. Rows with null data are
                // skipped.
                if ((sip || !chatAddressOnly) && cursor.getString(1) != null) {
                    addresses.add(cursor.getString(1));
                }
            }
            cursor.close();
        }
        // A fresh adapter is set on each call.
        addressList.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, addresses));
    }
}
