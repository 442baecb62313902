/*
 * Exposes a FeatureFlags object through a shared instance whose supplier is wrapped by
 * ValueSuppliers.memoize; the static accessors read their flags from INSTANCE.
 */
package unnamed;

public final class FeatureFlagProvider implements ValueSupplier {

    //region Services
    public final ValueSupplier<FeatureFlags> provider;

    /**
     * Not final, so assigning a new provider changes what the static accessors read.
     */
    public static FeatureFlagProvider INSTANCE = new FeatureFlagProvider();

    //endregion

    //region Public static methods

    public static boolean isEnabled() {
        // The cast is needed because get() is declared on the raw ValueSupplier and returns
        // Object.
        return ((FeatureFlags) INSTANCE.get()).isEnabled();
    }

    public static boolean isVisible() {
        return ((FeatureFlags) INSTANCE.get()).isVisible();
    }

    //endregion

    //region Constructor

    /**
     * Create new instance of {@link FeatureFlagProvider}
     */
    public FeatureFlagProvider(ValueSupplier<FeatureFlags> provider) {
        this.provider = ValueSuppliers.memoize(provider);
    }

    public FeatureFlagProvider() {
        this(ValueSuppliers.ofInstance(new FeatureFlagsImpl()));
    }

    //endregion

    @Override
    public final Object get() {
        return provider.get();
    }
}
