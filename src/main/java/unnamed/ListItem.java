package unnamed;

/**
 * A row of a list with several kinds of rows; the view type tells which kind.
 */
public interface ListItem {

    int getViewType();
}
