package unnamed;

import com.zalsalin.voice.devicemanagement.common.IntegerEnumerable;

public final class EnumUtils {

    /** The constant of type whose id is id, or def when none has it. */
    public static <T extends Enum<T> & IntegerEnumerable> T findById(int id, Class<T> type, T def) {
        for (T value : type.getEnumConstants()) {
            if (value.getId() == id) {
                return value;
            }
        }
        return def;
    }
}
