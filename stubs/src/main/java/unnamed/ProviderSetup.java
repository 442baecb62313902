/*
 * Stand-in for the android-util library's provider set-up step run by LibInit (the library isn't served),
 * written for this project. The library's own providers aren't part of this app, so there is nothing to set up.
 */
package unnamed;

import android.content.Context;

public final class ProviderSetup {

    public static final ProviderSetup INSTANCE = new ProviderSetup();

    public void setup(Context context) {
    }
}
