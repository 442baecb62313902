/*
 * Holds a key and a value; a() returns the value, and nothing here reads the key.
 */
package unnamed;

public final class NamedEntry implements iu2 {
    public final String key;
    public final String value;

    public NamedEntry(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public final String a() {
        return this.value;
    }
}
