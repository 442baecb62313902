package unnamed;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

/**
 * Base of the settings screens: inflates the preferences named by getPreferences() and keeps the
 * presenter that drives the screen.
 */
public abstract class BasePreferenceFragment extends PreferenceFragmentCompat {
    public PresenterHost host;

    /**
     * @return the xml resource holding this screen's preferences
     */
    public abstract int getPreferences();

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(getPreferences());
    }

    public void setPresenter(PresenterHost host) {
        this.host = host;
    }

    public boolean isAttached() {
        return isAdded() && getActivity() != null;
    }

    /**
     * Redraws the preferences after the account changed (avatar or login).
     */
    public void redraw() {
        if (getListView() != null && getListView().getAdapter() != null) {
            getListView().getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Shows or hides the advanced settings.
     */
    public void setAdvancedVisible(boolean enable) {
    }
}
