package unnamed;

/**
 * A set of bit flags: add and remove set and clear bits; value() is zero when none is set.
 */
public final class BitFlags {

    private int flags;

    public void add(int flag) {
        flags |= flag;
    }

    public void remove(int flag) {
        flags &= ~flag;
    }

    public int value() {
        return flags;
    }
}
