package unnamed;

import android.app.Dialog;
import android.view.View;

import com.welsanor.meetMe.R;

/**
 * The app's change-PIN dialog, in its primary colour.
 */
public final class AppChangePasswordFragment extends ChangePasswordFragment {
    @Override
    public int getCustomTheme() {
        return R.color.primary;
    }

    /**
     * Shows the progress while the change is sent; nothing to do once the dialog is gone.
     */
    @Override
    public void setProgressVisible(boolean visible) {
        Dialog dialog = getDialog();
        View progress = dialog != null ? dialog.findViewById(R.id.pbChangePassword) : null;
        if (progress != null) {
            progress.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
