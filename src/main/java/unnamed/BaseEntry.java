package unnamed;

/**
 * Base of the small value holders (StringHolder).
 */
public class BaseEntry {
}
