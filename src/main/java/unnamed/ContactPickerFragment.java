/*
 * Contact-picker screen whose content a ContactPickerPresenter drives. The layout is inflated in
 * onCreateView, and the views are bound in onActivityCreated. The presenter is injected through
 * setPresenter and started on every resume. Each edit in the search box goes to presenter.search.
 * The presenter answers with either setAdapter, which shows the list, or setTitle, which shows a
 * message. The two calls toggle the same pair of views in opposite directions, so only one is
 * visible at a time.
 */
package unnamed;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welsanor.contacts.R;
import androidx.core.view.ViewCompat;

public class ContactPickerFragment extends Fragment implements RecyclerCallbacks {
    public interface ContactSelectListener {
        void onContactSelected(int id);
    }

    /**
     * Null while setTitle's message is shown; otherwise it is the adapter currently on the list.
     */
    public RecyclerView.Adapter adapter;

    public RecyclerView contactsView;

    public EditText searchField;

    public TextView errorView;

    public ContactPickerPresenter presenter;

    /**
     * setTitle, setAdapter, onHide and onShow dereference the view fields bound here, so they must
     * run only after this method.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        searchField = (EditText) getView().findViewById(R.id.edtSearch);
        errorView = (TextView) getView().findViewById(R.id.tvError);
        contactsView = (RecyclerView) getView().findViewById(R.id.rvContacts);
        contactsView.setLayoutManager(new LinearLayoutManager(getActivity()));
        ViewCompat.setElevation(searchField, 1.0f);
        // searchWatcher is a field initializer, so it already exists when it is attached here.
        searchField.addTextChangedListener(searchWatcher);
    }

    /**
     * Removes the list adapter and hides the list so that only the message is visible.
     */
    @Override
    public void setTitle(String title) {
        adapter = null;
        contactsView.setAdapter(null);
        contactsView.setVisibility(View.GONE);
        errorView.setText(title);
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * Mirror of setTitle: shows the list and hides the message view.
     */
    @Override
    public void setAdapter(RecyclerView.Adapter contactsAdapter) {
        adapter = contactsAdapter;
        contactsView.setAdapter(adapter);
        contactsView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The presenter may not be set yet. When it is, start runs again on every resume, not only
        // the first.
        if (presenter != null) {
            presenter.start();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // getActivity() is null while the fragment is not added, so the keyboard is hidden only
        // once attached.
        if (isAdded()) {
            if (isVisibleToUser) {
                AppUtils.hideKeyboard(getActivity());
            }
        }
    }

    @Override
    public void onHide() {
        searchField.setVisibility(View.GONE);
    }

    @Override
    public void onShow() {
        searchField.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClear() {
        AppUtils.hideKeyboard(getActivity());
    }

    @Override
    public boolean isAttached() {
        return isAdded();
    }

    @Override
    public void setPresenter(ContactPickerPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contact_picker, container, false);
    }

    public TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            // Edits made before setPresenter are dropped, not queued. Each edit sends the whole
            // current text, not just the change.
            if (presenter != null) {
                String str = searchField.getText().toString();
                presenter.search(str);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {}
    };
}
