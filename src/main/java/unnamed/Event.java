package unnamed;

/**
 * A value handed out by a LiveData once only, so a screen shown again doesn't repeat it
 * (a toast, a navigation step).
 */
public class Event<T> {
    private final T content;
    private boolean handled;

    public Event(T content) {
        this.content = content;
    }

    /**
     * @return the content the first time, null after that.
     */
    public T getContentIfNotHandled() {
        if (handled) {
            return null;
        }
        handled = true;
        return content;
    }
}
