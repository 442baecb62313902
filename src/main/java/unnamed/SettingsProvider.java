/*
 * Exposes a SettingsFlags object through a shared instance whose supplier is wrapped by
 * ValueSuppliers.memoize; the static accessors read their flags from INSTANCE.
 */
package unnamed;

public final class SettingsProvider implements ValueSupplier {

    //region Services
    public final ValueSupplier<SettingsFlags> provider;

    /**
     * Not final, so assigning a new provider changes what the static accessors read.
     */
    public static SettingsProvider INSTANCE = new SettingsProvider();

    //endregion

    //region Public static methods

    public static boolean isEnabled() {
        // The cast is needed because get() is declared on the raw ValueSupplier and returns
        // Object.
        return ((SettingsFlags) INSTANCE.get()).isEnabled();
    }

    public static boolean isVisible() {
        return ((SettingsFlags) INSTANCE.get()).isVisible();
    }

    //endregion

    //region Constructor

    /**
     * Create new instance of {@link SettingsProvider}
     */
    public SettingsProvider(ValueSupplier<SettingsFlags> provider) {
        this.provider = ValueSuppliers.memoize(provider);
    }

    public SettingsProvider() {
        this(ValueSuppliers.ofInstance(new SettingsFlagsImpl()));
    }

    //endregion

    @Override
    public final Object get() {
        return provider.get();
    }
}
