package unnamed;

/**
 * key, type and value are passed to dq0 before being stored. label and timestamp are stored
 * without that step.
 */
public final class KeyedRecord {
    public final String key;
    public final String label;
    public final long timestamp;
    public final String type;
    public final Object value;

    public KeyedRecord(String key, String label, String type, long timestamp, Object value) {
        dq0.b(key);
        dq0.b(type);
        dq0.a(value);
        this.key = key;
        this.label = label;
        this.type = type;
        this.timestamp = timestamp;
        this.value = value;
    }
}
