/*
 * Read access to an item's state, whether it is active, and a count.
 */
package unnamed;

public interface ItemModel {
    ItemState getModel();
    boolean isActive();
    int getCount();
}
