package unnamed;

/**
 * Told when a dragged list row is dropped: from its old position to its new one.
 */
public interface DragDropListener {
    void onDrop(int from, int to);
}
