package unnamed;

import androidx.fragment.app.DialogFragment;

/**
 * Base of the app's fragments. It is a DialogFragment, so a subclass can be shown as a dialog
 * (the step editor) or added to a container as a plain fragment.
 */
public class BaseFragment extends DialogFragment {
}
