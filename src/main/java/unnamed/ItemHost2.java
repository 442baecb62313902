package unnamed;

import java.util.List;

/**
 * A list of the time periods of the time slot editor.
 */
public interface ItemHost2 {

    void setPresenter(ItemPresenter2 presenter);

    void showTimePeriods(List<TimePeriodAdapter.CallLogRow> items, int currentPosition);
}
