package unnamed;

/**
 * Presenter of the time period list: takes the clicks on its rows.
 */
public interface ItemPresenter2 extends Startable {

    void onItemClick(int position);
}
