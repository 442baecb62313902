package unnamed;

/**
 * Runs a search when the user presses the search key in the picker's search field.
 */
public interface SearchListener {
    void onSearch(String query);
}
