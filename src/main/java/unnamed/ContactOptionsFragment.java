/*
 * Shows three check boxes, one per contact source. Each box starts from its stored setting in
 * ContactFeatureChecker and writes that setting back when toggled. On resume the page tells the
 * host activity which page and which menu are current.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;

import welsanor.com.root.R;

/**
 * The contact options page of the settings: which kinds of contacts the contacts tab uses.
 */
public abstract class ContactOptionsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_options, container, false);
        bind((CheckBox) view.findViewById(R.id.cbFrsipContacts), ContactFeatureChecker.PREF_FRSIP,
                ContactFeatureChecker.isFrsipEnabled(requireContext()));
        bind((CheckBox) view.findViewById(R.id.cbPhonebookContacts), ContactFeatureChecker.PREF_PHONEBOOK,
                ContactFeatureChecker.isPhonebookEnabled(requireContext()));
        bind((CheckBox) view.findViewById(R.id.cbWelsanorContacts), ContactFeatureChecker.PREF_WELSANOR,
                ContactFeatureChecker.isWelsanorEnabled(requireContext()));
        return view;
    }

    private void bind(CheckBox box, final String key, boolean enabled) {
        // The stored value is set before the listener is attached, so filling in the box does not
        // write the value straight back.
        box.setChecked(enabled);
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each box writes only the key it was bound with, so the three sources change
                // independently.
                ContactFeatureChecker.setEnabled(buttonView.getContext(), key, isChecked);
            }
        });
    }

    @Override
    public void onResume() {
        // The host activity must implement both MainListeners.NavigationListener and
        // MainListeners.MenuListener; the casts below throw otherwise.
        super.onResume();
        ((MainListeners.NavigationListener) getActivity()).setCurrentPage(RootScreen.FRSIPCONTACTOPTIONS);
        ((MainListeners.MenuListener) getActivity()).selectSettingsMenu();
    }
}
