package unnamed;

/**
 * A string store keyed by name.
 */
public interface SecureStorage {

    String getString(String key, String defValue);

    void putString(String key, String value);
}
