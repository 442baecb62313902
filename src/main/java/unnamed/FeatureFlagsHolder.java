/*
 * Holds a provider of FeatureFlags2 behind a static shared instance. Each static option check
 * calls instance.get() and queries the returned flags object.
 */
package unnamed;

public final class FeatureFlagsHolder implements Provider {

    /**
     * This field is not final, so assigning another holder changes what all three static checks
     * report.
     */
    public static FeatureFlagsHolder instance = new FeatureFlagsHolder();

    public final Provider<FeatureFlags2> provider;

    public FeatureFlagsHolder() {
        this(Providers.ofInstance(new FeatureFlagsImpl()));
    }

    public FeatureFlagsHolder(Provider<FeatureFlags2> provider) {
        // The given provider is stored only after it is wrapped by Providers.memoize.
        this.provider = Providers.memoize(provider);
    }

    public static boolean isOptionAEnabled() {
        return ((FeatureFlags2) instance.get()).isOptionAEnabled();
    }

    public static boolean isOptionBEnabled() {
        return ((FeatureFlags2) instance.get()).isOptionBEnabled();
    }

    public static boolean isOptionCEnabled() {
        return ((FeatureFlags2) instance.get()).isOptionCEnabled();
    }

    @Override
    public final Object get() {
        return provider.get();
    }
}
