/*
 * Adds no logic of its own, with no caching, checks or conversion, so every result and exception
 * comes straight from PropertySource or PropertyParser.
 */
package unnamed;

/**
 * Delegates to {@link PropertySource} and {@link PropertyParser}.
 */
public final class RandomKt {

    public static final int intValue() {
        return PropertySource.intValue();
    }

    public static final int getInt(String key, int first, int second, int third) {
        return PropertyParser.getInt(key, first, second, third);
    }

    public static final long getLong(String key, long first, long second, long third) {
        return PropertyParser.getLong(key, first, second, third);
    }

    public static final String get(String key) {
        return PropertySource.get(key);
    }

    public static final boolean getBoolean(String key, boolean defaultValue) {
        return PropertyParser.getBoolean(key, defaultValue);
    }
}
