/*
 * Stand-in for the android-util library's start-up holder (the library isn't served), written for this
 * project: it keeps the application context that LibInit hands it.
 */
package unnamed;

import android.content.Context;

public final class AppInitializer {

    public static final AppInitializer INSTANCE = new AppInitializer();

    private Context context;

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
