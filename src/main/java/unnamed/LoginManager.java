package unnamed;

/**
 * Sign-in helpers.
 */
public final class LoginManager {

    private LoginManager() {
    }

    /**
     * Returns the sign-in details (a JSON text with username, password and server) hidden in a QR
     * code. The cipher of these codes is not in the sources, so no payload can be read: every one
     * is refused, and the form reports the code as unreadable.
     */
    public static String decryptSecret(String data) {
        throw new IllegalArgumentException("QR code data cannot be decoded");
    }
}
