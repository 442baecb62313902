/*
 * Lifecycle contract for a Street View component, extending Startable with create, resume, pause
 * and destroy callbacks, state saving, and mode, capability and status queries.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

public interface StreetViewLifecycleDelegate<Server extends View, Profile extends View> extends Startable {
    boolean isActive();

    void onCreate(Bundle savedInstanceState);
    void onResume();

    boolean hasCapability(int capability);

    void onPause();

    void setMode(int mode);

    void onDestroy();

    void saveState(Bundle outState);

    void destroy();

    boolean isModified();
}
