/*
 * Lists, in a ListView backed by the contacts field, the contacts that the conversation creation
 * screen's listener returns for the current query. ContactListPresenter sets itself as presenter
 * from its constructor. The fragment reports taps and search text to the presenter, which pushes
 * results back through showContacts. The presenter's type decides whether rows show a check mark.
 */
package unnamed;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.welsanor.messaging.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's own contacts with an IM account, searchable, in the conversation creation screen.
 */
public class ContactsFragment extends Fragment implements ContactListView {

    public ContactListPresenter presenter;
    public ListView contactsList;
    public ArrayAdapter<ContactInfo> adapter;
    public final List<ContactInfo> contacts = new ArrayList<>();

    @Override
    public void setPresenter(ContactListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public List<ContactInfo> getContacts(ContactListPresenter.Listener listener, String query) {
        // The query goes to the listener as is; the presenter's filter method is not applied on
        // this path.
        return listener.getContacts(query);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chat_contacts, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contactsList = view.findViewById(R.id.lvContacts);
        // Starting a chat takes one tap; the other modes show which contacts are picked.
        final int rowLayout = presenter != null && presenter.type != 0
                ? android.R.layout.simple_list_item_multiple_choice
                : android.R.layout.simple_list_item_1;
        // The adapter is built on the contacts list itself, so showContacts changes what it shows
        // by refilling that list.
        adapter = new ArrayAdapter<ContactInfo>(requireContext(), rowLayout, contacts) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Both built-in row layouts are a single TextView, a CheckedTextView for the
                // multiple-choice one, which is what lets the row be cast.
                View row = super.getView(position, convertView, parent);
                ContactInfo info = getItem(position);
                ((android.widget.TextView) row).setText(info.getName().isEmpty()
                        ? info.getUsername(getContext()) : info.getName());
                // The check mark comes from presenter.isSelected on every bind, not from the
                // ListView's choice state, so a recycled row never shows another contact's mark.
                // Only the multiple-choice layout, chosen only when a presenter exists, reaches
                // this.
                if (row instanceof CheckedTextView) {
                    ((CheckedTextView) row).setChecked(presenter.isSelected(info));
                }
                return row;
            }
        };
        contactsList.setAdapter(adapter);
        contactsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (presenter != null) {
                    presenter.onContactClicked(adapter.getItem(position));
                }
            }
        });
        EditText searchInput = view.findViewById(R.id.etSearch);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (presenter != null) {
                    // Each text change reloads the list through the presenter, which calls back
                    // into getContacts and showContacts.
                    presenter.search(s.toString());
                }
            }
        });
        if (presenter != null) {
            // The first load runs after the adapter exists, so its result shows at once.
            presenter.refresh();
        }
    }

    @Override
    public void showContacts(List<ContactInfo> found) {
        contacts.clear();
        contacts.addAll(found);
        // Before the view exists there is no adapter; the list is still filled and shows once the
        // adapter is built on it.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
