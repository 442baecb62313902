package unnamed;

import androidx.fragment.app.Fragment;

/**
 * The alarm history tab beside the call history. A flavour that has alarms supplies it; this one
 * has none (MainActivity gives null).
 */
public abstract class AlarmHistoryFragment extends Fragment {
}
