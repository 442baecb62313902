package unnamed;

import android.app.Activity;

/**
 * Shows or hides the window's busy indicator while a request runs.
 */
public final class ProgressUtil {

    private ProgressUtil() {
    }

    public static void setBusy(Activity activity, boolean busy) {
        if (activity != null) {
            activity.setProgressBarIndeterminateVisibility(busy);
        }
    }
}
