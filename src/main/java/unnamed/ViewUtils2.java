package unnamed;

import android.view.View;

import androidx.core.view.ViewCompat;

/**
 * Raises list cards: the elevation is given in dp.
 */
public final class ViewUtils2 {
    private ViewUtils2() {
    }

    public static void setElevationDp(View view, float dp) {
        ViewCompat.setElevation(view, dp * view.getResources().getDisplayMetrics().density);
    }
}
