package unnamed;

import android.content.Context;

/**
 * The signed-in messaging account, read from the profile. The XMPP domain is the profile host.
 */
public final class AccountUtils {

    public static String getUsername(Context context) {
        return ProfileStore.getUsername(context);
    }

    public static String getPassword(Context context) {
        return ProfileStore.getPassword(context);
    }

    /** The server address as entered, port included. */
    public static String getAddress(Context context) {
        return ProfileStore.getAddress(context);
    }

    public static String getDomain(Context context) {
        return ProfileStore.getHost(context);
    }

    public static String getServerName(Context context) {
        return ProfileStore.getHost(context);
    }

    /** The user's id as group members are stored: the user name. */
    public static String getUserId(Context context) {
        return ProfileStore.getUsername(context);
    }

    /** Bare JID of the signed-in user; every stored row carries it as its owner. */
    public static String getOwnerJid(Context context) {
        return getUsername(context) + "@" + getDomain(context);
    }
}
