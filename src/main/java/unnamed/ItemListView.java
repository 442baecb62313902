/*
 * View contract for a presenter-driven list of TimeSlot items that can also show a message.
 */
package unnamed;

import java.util.List;

public interface ItemListView extends PickerView<ItemListPresenter> {

    void showMessage(String message);

    void setItems(List<TimeSlot> list);

    List<TimeSlot> getItems();
}
