/*
 * Supplies one boolean feature flag, declared for the measurement package with a default of true:
 * isEnabled always reports true, and getFlagValue reads the flag's current value through Flag.get.
 */
package unnamed;

public final class MessagingFlagProvider implements FlagProvider {

    public static final Flag<Boolean> improvedMessagingFlag =
            new FlagFactory(FlagConfig.forPackage("com.google.android.gms.measurement"))
                    .booleanFlag("measurement.logging.improved_messaging_q4_2019_client", true);

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean getFlagValue() {
        return improvedMessagingFlag.get().booleanValue();
    }

}
