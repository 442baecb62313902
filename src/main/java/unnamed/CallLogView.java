/*
 * Screen contract a call-history presenter drives to show a title, messages, errors, call and
 * request rows, or an empty state.
 */
package unnamed;

import java.util.List;

public interface CallLogView extends PickerView<CallHistoryPresenter> {

    void showTitle(String title);

    void showMessage(String message);

    void showError(String error);

    void showItems(List<CallLogAdapter.CallLogRow> list, List<ContactAdapter.ContactRow> requests);

    void showEmpty();

}
