/*
 * Factory that holds a Crashlytics NDK registrar and, on create, passes the registrar and the
 * container to the registrar's static method a.
 */
package unnamed;

import com.google.firebase.crashlytics.ndk.CrashlyticsNdkRegistrar;

public final class NdkRegistrarFactory implements ComponentFactory2 {
    public final CrashlyticsNdkRegistrar registrar;

    public NdkRegistrarFactory(CrashlyticsNdkRegistrar registrar) {
        this.registrar = registrar;
    }

    /**
     * Each call makes a new factory bound to the given registrar.
     */
    public static ComponentFactory2 of(CrashlyticsNdkRegistrar registrar) {
        return new NdkRegistrarFactory(registrar);
    }

    @Override
    public Object create(ComponentContainer container) {
        // builds the registrar's component for the given container
        return CrashlyticsNdkRegistrar.a(registrar, container);
    }
}
