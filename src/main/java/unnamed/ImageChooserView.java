/*
 * Contract for a view that a ChooserPresenter drives: title, participant items, loading state,
 * empty state and selected count.
 */
package unnamed;

import java.util.ArrayList;

public interface ImageChooserView
        extends PickerView<ChooserPresenter>{
    void showTitle(String title);

    void showItems(ArrayList<Participant> items);

    void setLoading(boolean loading);

    void showEmptyView();

    void showSelectedCount(int selectedCount);
}
