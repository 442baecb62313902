/*
 * Static access to six boolean flags. Each isEnabled call asks the shared instance's a() for an
 * lp1 object from the provider and reads one accessor on it. Nothing is cached here, so every call
 * goes back to the provider.
 */
package unnamed;

public final class FeatureFlags implements rg1 {
    public static FeatureFlags instance = new FeatureFlags();
    public final rg1<lp1> provider;

    public FeatureFlags() {
        // The default instance builds its provider around a new kp1.
        this(vg1.a(new kp1()));
    }

    public FeatureFlags(rg1<lp1> provider) {
        this.provider = vg1.a(provider);
    }

    public static boolean isEnabledFirst() {
        return ((lp1) instance.a()).a();
    }

    public static boolean isEnabledSecond() {
        return ((lp1) instance.a()).b();
    }

    public static boolean isEnabledThird() {
        return ((lp1) instance.a()).c();
    }

    public static boolean isEnabledFourth() {
        return ((lp1) instance.a()).d();
    }

    public static boolean isEnabledFifth() {
        return ((lp1) instance.a()).e();
    }

    public static boolean isEnabledSixth() {
        return ((lp1) instance.a()).f();
    }

    /**
     * Returns whatever the wrapped provider yields on each call, cast to lp1.
     */
    @Override
    public final Object a() {
        return (lp1) this.provider.a();
    }
}
