package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the running SIP core under a key, so code that has no LinphoneManager at hand can find it.
 */
public final class CoreRegistry {
    public static final String KEY = "linphone_core";

    private static final Map<String, Object> entries = new HashMap<>();

    private CoreRegistry() {
    }

    public static synchronized void register(String key, Object value) {
        if (value == null) {
            entries.remove(key);
        } else {
            entries.put(key, value);
        }
    }

    public static synchronized Object get(String key) {
        return entries.get(key);
    }
}
