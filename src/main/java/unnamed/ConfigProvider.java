/*
 * Supplies ConfigFlags through a wrapped Provider: the shared INSTANCE builds its provider from a
 * new ConfigFlagsSource, and the static isEnabled reads the flag from whatever INSTANCE.get()
 * returns.
 */
package unnamed;

public final class ConfigProvider implements Provider {
    public static ConfigProvider INSTANCE = new ConfigProvider();
    public final Provider<ConfigFlags> provider;

    public ConfigProvider() {
        this(Providers.wrap(new ConfigFlagsSource()));
    }

    public ConfigProvider(Provider<ConfigFlags> provider2) {
        this.provider = Providers.wrap(provider2);
    }

    public static boolean isEnabled() {
        return ((ConfigFlags) INSTANCE.get()).isEnabled();
    }

    @Override
    public final Object get() {
        return (ConfigFlags) this.provider.get();
    }
}
