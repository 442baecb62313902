package unnamed;

/**
 * What the pickup group screen hands its presenter.
 */
public interface PickupGroupActions {
    void start();

    void onRefresh();

    void onButtonSelected(int index);

    void onNeighbourSelected(ContactItem neighbour);

    void search(String text);
}
