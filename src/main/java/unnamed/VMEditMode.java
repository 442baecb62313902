package unnamed;

/**
 * The virtual meeting editor's mode. It travels in the start intent as its ordinal; INVALID until
 * the intent is read.
 */
public enum VMEditMode {
    INVALID,
    CREATE,
    EDIT,
    VIEW;

    /** The modes by ordinal, to map the intent's index back. */
    public static VMEditMode[] modes() {
        return values();
    }
}
