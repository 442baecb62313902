/*
 * Declares the calls that the time period editor makes to its presenter: starting, the add, edit
 * and delete actions, name and repeat edits, the all-day switch, and the time, date, day-of-month
 * and appearance pickers. The picker calls take the dialog's own text views and fragment manager.
 */
package unnamed;

import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentManager;

/**
 * What the time period editor dialog (TimePeriodView) asks of its presenter.
 */
public interface TimePeriodActions {

    void start();

    void add();

    void edit();

    void delete();

    void onTimePeriodNameChanged(String name);

    void showRepeatOptions();

    void onAllDayChanged(boolean allDay, TextView startText, TextView endText);

    void pickTime(FragmentManager fragmentManager, TextView startText, TextView endText, SwitchCompat allDaySwitch,
                  CompoundButton.OnCheckedChangeListener allDayListener, boolean isStart);

    void pickDate(FragmentManager fragmentManager, TextView startText, TextView endText, boolean isStart, boolean includeYear);

    void pickDayOfMonth(boolean isStart);

    void pickAppearance();

    void toggleDay(int day, TextView dayView);
}
