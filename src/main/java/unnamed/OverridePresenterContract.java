/*
 * Lists what the override dialog hands to its presenter: its start, the status choice, the range
 * toggle, date and time picks, and the final submit.
 */
package unnamed;

import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

/**
 * What the override dialog (OverrideView) asks of its presenter.
 */
public interface OverridePresenterContract {

    void start();

    void chooseStatus();

    void onRangeToggled(boolean checked);

    void pickTime(FragmentManager fragmentManager, TextView startText, TextView endText, boolean isStart);

    void pickDate(FragmentManager fragmentManager, TextView startText, TextView endText, boolean isStart);

    void submitOverride();
}
