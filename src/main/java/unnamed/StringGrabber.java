package unnamed;

/**
 * Resolves a string resource, formatted with the given arguments (an edit cell's titles).
 */
public interface StringGrabber {

    String getString(int resId, Object... formatArgs);
}
