package unnamed;

/**
 * Text matching used by searches and CSV export.
 */
public final class StringMatcher {

    /** Case-insensitive "contains" of the pattern in the text; false for a null text. */
    public static boolean matches(String text, String pattern) {
        return text != null && pattern != null && text.toLowerCase().contains(pattern.toLowerCase());
    }

    public static boolean containsAny(String text, char[] chars) {
        if (text == null || chars == null) {
            return false;
        }
        for (char c : chars) {
            if (text.indexOf(c) >= 0) {
                return true;
            }
        }
        return false;
    }

    public static boolean containsNone(String text, char[] chars) {
        return !containsAny(text, chars);
    }

    public static String replace(String text, String search, String replacement) {
        return text == null ? null : text.replace(search, replacement);
    }
}
