package unnamed;

import java.util.List;

/**
 * The list of time slots, each followed by its time periods, as TimeslotPresenter drives it.
 */
public interface SlotListView {

    void setPresenter(TimeslotPresenter presenter);

    void showItems(List<TimePeriodAdapter.CallLogRow> headers, List<ContactsSnapshot.ContactRow> items);

    void showMessage(String message);

    void showSnackbar(String message);

    void showError(String message);

    void hideError();
}
