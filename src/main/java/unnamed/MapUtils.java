package unnamed;

import java.util.Map;

import kotlin.jvm.functions.Function1;

/** Small map and value helpers of the virtual meeting requests. */
public final class MapUtils {
    public static final MapUtils INSTANCE = new MapUtils();

    private MapUtils() {
    }

    /** Puts the value only when there is one, so absent fields send no key. */
    public static void put(Map<String, String> map, String key, String value) {
        if (value != null) {
            map.put(key, value);
        }
    }

    /** The value when the predicate holds for it, else null; a null value stays null. */
    public final <T> T takeIf(T value, Function1<? super T, ?> predicate) {
        if (value != null && Boolean.TRUE.equals(predicate.invoke(value))) {
            return value;
        }
        return null;
    }
}
