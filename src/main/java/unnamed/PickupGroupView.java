package unnamed;

import java.util.List;

/**
 * The pickup group screen as its presenter drives it: up to three chosen neighbours on buttons, and
 * the list of neighbours.
 */
public interface PickupGroupView {
    void showFirstButton(String name);

    void showSecondButton(String name);

    void showThirdButton(String name);

    void hideSelectedButtons();

    void stopRefreshing();

    void showPickupNeighbours(List<ContactItem> pickupNeighbours);

    void setRefreshing(boolean refreshing);

    void setPresenter(PickupGroupActions presenter);
}
