package unnamed;

public interface Observable2 {
    /**
     * Callback that an {@link Observable2} notifies with an int value.
     */
    abstract class Observer2 {
        abstract public void onChanged(Observable2 sender, int userId);
    }
}
