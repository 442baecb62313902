/*
 * Immutable settings that say where flag values are read: a package name, a content Uri, a key
 * prefix and suffix, and two switches. The with-methods return changed copies. The define-methods
 * pass this object, a key and a default to KeyProvider.create, and the static getters read single
 * fields.
 */
package unnamed;

import android.net.Uri;

public final class Flags {
    public final String packageName;
    public final Uri uri;
    public final String prefix;
    public final String suffix;
    public final boolean skipGServices;
    public final boolean directBootAware;

    /**
     * Uri-only form: no package name, empty prefix and suffix, and both switches off.
     */
    public Flags(Uri uri) {
        this(null, uri, "", "", false, false);
    }

    public Flags(String packageName, Uri uri, String prefix, String suffix, boolean skipGServices, boolean directBootAware) {
        this.packageName = packageName;
        this.uri = uri;
        this.prefix = prefix;
        this.suffix = suffix;
        this.skipGServices = skipGServices;
        this.directBootAware = directBootAware;
    }

    public Flags withPrefix(String prefix) {
        // A prefix cannot be combined with skipGServices, so calling this on such a copy throws;
        // withSuffix has no such check.
        if (this.skipGServices) {
            throw new IllegalStateException("Cannot set GServices prefix and skip GServices");
        }
        return new Flags(this.packageName, this.uri, prefix, this.suffix, this.skipGServices, this.directBootAware);
    }

    /**
     * Generic form that takes a caller-supplied converter; the String and Boolean forms below use
     * KeyProvider.create overloads that take none.
     */
    public <T> KeyProvider<T> defineValue(String key, T defaultValue, ValueConverter<T> converter) {
        return KeyProvider.create(this, key, defaultValue, converter);
    }

    public KeyProvider<String> defineString(String key, String defaultValue) {
        return KeyProvider.create(this, key, defaultValue);
    }

    public KeyProvider<Boolean> defineBoolean(String key, boolean defaultValue) {
        return KeyProvider.create(this, key, defaultValue);
    }

    /**
     * Keeps every other field, including skipGServices, unchanged.
     */
    public Flags withSuffix(String suffix) {
        return new Flags(this.packageName, this.uri, this.prefix, suffix, this.skipGServices, this.directBootAware);
    }

    public static String getPackageName(Flags flags) {
        return flags.packageName;
    }

    public static Uri getUri(Flags flags) {
        return flags.uri;
    }

    public static String getPrefix(Flags flags) {
        return flags.prefix;
    }

    public static String getSuffix(Flags flags) {
        return flags.suffix;
    }

    public static boolean isDirectBootAware(Flags flags) {
        return flags.directBootAware;
    }

    public static boolean isSkipGServices(Flags flags) {
        return flags.skipGServices;
    }
}
