package unnamed;

import android.content.res.Resources;

/**
 * Whether the message list enlarges its text: when the system font scale is set above normal.
 */
public final class AndroidVersion {

    public static boolean isSupported() {
        return Resources.getSystem().getConfiguration().fontScale > 1f;
    }
}
