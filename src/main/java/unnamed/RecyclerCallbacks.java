/*
 * View contract for the contact picker, which receives its adapter and title and is told when it
 * is shown, hidden or cleared.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

public interface RecyclerCallbacks extends PickerView<ContactPickerPresenter> {
    void setAdapter(RecyclerView.Adapter adapter);

    void setTitle(String title);

    void onShow();

    void onHide();

    void onClear();
}
