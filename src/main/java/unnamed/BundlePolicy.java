/*
 * Exposes a per-iteration bundle limit read from a long-valued flag that is built once in the
 * static initializer; isEnabled is fixed at true, and getMaxBundlesPerIteration unboxes the flag's
 * current value on every call.
 */
package unnamed;

public final class BundlePolicy implements BundlesPerIterationConfig {
    public static final Flag<Long> MAX_BUNDLES_PER_ITERATION;

    static {
        FlagFactory factory = new FlagFactory(FlagConfig.forPackage("com.google.android.gms.measurement"));
        factory.longFlag("measurement.id.max_bundles_per_iteration", 0L);
        MAX_BUNDLES_PER_ITERATION = factory.longFlag("measurement.max_bundles_per_iteration", 1L);
    }

    @Override
    public final boolean isEnabled() {
        return true;
    }

    @Override
    public final long getMaxBundlesPerIteration() {
        return MAX_BUNDLES_PER_ITERATION.get().longValue();
    }
}
