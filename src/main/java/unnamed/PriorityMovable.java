package unnamed;

/**
 * A list whose rows can be moved to another position, priorities following the move.
 */
public interface PriorityMovable {
    void moveItem(int from, int to);
}
