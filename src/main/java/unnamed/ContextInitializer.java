/*
 * Contract for one callback that prepares an Emoji using an Android Context.
 */
package unnamed;

import android.content.Context;

public interface ContextInitializer {
    void initialize(Context context, Emoji emojicon);
}
