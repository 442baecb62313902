package unnamed;

import androidx.fragment.app.DialogFragment;

/**
 * Base of the app's dialog fragments: each builds its dialog in onCreateDialog.
 */
public abstract class BaseDialogFragment extends DialogFragment {
}
