package unnamed;

import android.content.Context;

/**
 * Whether the user may edit the frSIP (server phone book) contacts: while those contacts are in use.
 */
public final class ContactPermissions {

    private ContactPermissions() {
    }

    public static boolean canEditContacts(Context context) {
        return ContactFeatureChecker.isFrsipEnabled(context);
    }
}
