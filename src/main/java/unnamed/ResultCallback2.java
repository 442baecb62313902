package unnamed;

/**
 * Fixes the second type argument of ot2 to qt2 and leaves only T open.
 */
public interface ResultCallback2<T> extends ot2<T, qt2> {
}
