package unnamed;

import welsanor.com.root.R;

/**
 * The flavour's settings screen: the shared settings screen with this build's about row layout.
 */
public class SettingsFragmentImpl extends AbstractSettingsFragment {
    @Override
    public int getSettingsLayoutId() {
        return R.layout.preference_about;
    }
}
