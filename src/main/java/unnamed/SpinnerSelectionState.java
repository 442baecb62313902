package unnamed;

import android.view.View;
import android.widget.AdapterView;

/**
 * The selection of one row's status spinner in the time slot list: the slot of the row, the last
 * chosen position, and whether the spinner is still setting its first selection.
 */
public class SpinnerSelectionState implements AdapterView.OnItemSelectedListener {
    public TimeSlot3 timeSlot;
    public boolean initializing;
    public int lastPosition;

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        lastPosition = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
