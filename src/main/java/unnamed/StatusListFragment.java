package unnamed;

import com.welsanor.settings.R;

/**
 * The status list tab of this app, in its primary colour.
 */
public class StatusListFragment extends StatusListView {

    /**
     * Each call returns a new tab.
     */
    public static StatusListFragment create() {
        return new StatusListFragment();
    }

    @Override
    public int getColorResId() {
        return R.color.primary;
    }
}
