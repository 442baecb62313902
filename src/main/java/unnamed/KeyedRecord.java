package unnamed;

import com.google.android.gms.common.internal.Preconditions;

/**
 * key, type and value pass Preconditions checks before being stored. label and timestamp are stored
 * without that step.
 */
public final class KeyedRecord {
    public final String key;
    public final String label;
    public final long timestamp;
    public final String type;
    public final Object value;

    public KeyedRecord(String key, String label, String type, long timestamp, Object value) {
        Preconditions.checkNotEmpty(key);
        Preconditions.checkNotEmpty(type);
        Preconditions.checkNotNull(value);
        this.key = key;
        this.label = label;
        this.type = type;
        this.timestamp = timestamp;
        this.value = value;
    }
}
