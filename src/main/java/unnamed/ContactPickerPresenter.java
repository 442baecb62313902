package unnamed;

import java.util.Map;

/**
 * What a contact picker list asks of its presenter: fill the list when shown, search as the user
 * types, and take the row the user picked.
 */
public interface ContactPickerPresenter {

    /**
     * Gets the picked contact's name and its numbers (number to label). finishCallAfter is true
     * only when the transfer screen's list of active calls names, in place of a name, the id of
     * the call to transfer into.
     */
    interface OnContactPickedListener {
        void onContactPicked(String name, Map<String, String> numbers, boolean finishCallAfter);
    }

    void start();

    void onContactSelected(int position);

    /**
     * A search as the user types in the search field. Presenters that search only on the search
     * key (through {@link SearchListener}) keep this empty.
     */
    default void search(String query) {
    }
}
