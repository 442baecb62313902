/*
 * Storage opened and closed around reading, and storing, a token with its expiry.
 */
package unnamed;

public interface SecureStore {
    void close();
    String readToken();
    byte[] readBytes();
    void open();
    void store(long expires, String token);
}
