package unnamed;

import android.content.Context;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

/**
 * Base of the app's fragments. It is a DialogFragment, so a subclass can be shown as a dialog
 * (the step editor) or added to a container as a plain fragment.
 */
public class BaseFragment extends DialogFragment {

    /**
     * The activity the fragment is attached to, as a context.
     */
    public Context hostContext() {
        return requireContext();
    }

    public AppCompatActivity hostActivity() {
        return (AppCompatActivity) requireActivity();
    }

    /**
     * Makes the fragment's toolbar the host activity's action bar.
     */
    public void setSupportActionBar(Toolbar toolbar) {
        hostActivity().setSupportActionBar(toolbar);
    }

    public ActionBar getSupportActionBar() {
        return hostActivity().getSupportActionBar();
    }

    /**
     * The tag the fragment is added under: its class name.
     */
    public String getFragmentTag() {
        return getClass().getSimpleName();
    }

    /**
     * The context the fragment's views and toasts are made in.
     */
    public Context viewContext() {
        return requireContext();
    }

    /**
     * Whether the fragment is still added to its activity, so a late result may touch its views.
     */
    public boolean isAttached() {
        return isAdded();
    }
}
