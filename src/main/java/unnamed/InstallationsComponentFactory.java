/*
 * A singleton ComponentFactory2 whose create method delegates to the Firebase Installations
 * registrar's component lambda, building that component from the given container.
 */
package unnamed;

import com.google.firebase.installations.FirebaseInstallationsRegistrar;

public final class InstallationsComponentFactory implements ComponentFactory2 {
    public static final InstallationsComponentFactory INSTANCE = new InstallationsComponentFactory();

    public static ComponentFactory2 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object create(ComponentContainer container) {
        return FirebaseInstallationsRegistrar._lambda$getComponents$0(container);
    }
}
