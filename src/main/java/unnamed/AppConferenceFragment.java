package unnamed;

import com.welsanor.meetMe.R;

/**
 * The app's list of conference rooms, in its primary colour.
 */
public final class AppConferenceFragment extends ConferenceFragment {
    @Override
    protected int getThemeColorRes() {
        return R.color.primary;
    }
}
