/*
 * Startable listener told when call items are added, changed at a position, removed, or refreshed.
 */
package unnamed;

public interface MessageListView extends Startable {
    void onItemAdded(CallItem item);

    void onItemChanged(CallItem item, CallStep callStep, int position);

    void onItemRemoved(CallItem item);

    void onRefresh();
}
