/*
 * Holds a key string and its value string, both public and mutable.
 */
package unnamed;

/**
 * Key Value class
 *
 */
public class KeyValue
{
    public String key;
    public String value;

    public KeyValue(String key, String value)
    {
        this.key = key;
        this.value = value;
    }
}
