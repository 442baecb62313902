package unnamed;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls the contact picker presenter makes on its list view.
 */
public interface RecyclerCallbacks extends PickerView<ContactPickerPresenter> {
    void setItemDecoration(RecyclerView.g decoration);

    void setTitle(String title);

    void showLoading();

    void hideLoading();

    void refresh();
}
