/*
 * Supplies GuardedFlags through a wrapped Provider: the shared INSTANCE builds its provider from a
 * new GuardedFlagsSource, and the static isEnabled reads the flag from whatever INSTANCE.get()
 * returns.
 */
package unnamed;

public final class GuardedProvider implements Provider {
    public static GuardedProvider INSTANCE = new GuardedProvider();
    public final Provider<GuardedFlags> provider;

    public GuardedProvider() {
        this(Providers.wrap(new GuardedFlagsSource()));
    }

    public GuardedProvider(Provider<GuardedFlags> provider2) {
        this.provider = Providers.wrap(provider2);
    }

    public static boolean isEnabled() {
        return ((GuardedFlags) INSTANCE.get()).isEnabled();
    }

    @Override
    public final Object get() {
        return (GuardedFlags) this.provider.get();
    }
}
