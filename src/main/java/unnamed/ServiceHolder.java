package unnamed;

public final class ServiceHolder {

    /**
     * Public and mutable; getInstance returns null until something assigns it.
     */
    public static HeldService instance;

    //region Public methods
    //region Getter

    public static final HeldService getInstance() {
        return instance;
    }

    //endregion
    //endregion
}
