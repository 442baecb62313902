package unnamed;

/**
 * Presenter of a step list: takes the clicks on its rows.
 */
public interface ItemPresenter extends Startable {

    /**
     * The "add step" row, the last one, was clicked.
     */
    void onLastItemClick();

    void onItemClick(int position);
}
