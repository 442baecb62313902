/*
 * Replaces the five XML special characters with their entity forms and copies every other
 * character unchanged, e.g. "a<b" becomes "a&lt;b".
 */
package unnamed;

/**
 * Escapes a value for the XML requests of the server's TCP control channel.
 */
public final class TextEncoder {

    private TextEncoder() {
    }

    public static String encode(String text) {
        // The text must not be null; the builder starts at the input's length and grows as
        // entities are added.
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&':
                    out.append("&amp;");
                    break;
                case '<':
                    out.append("&lt;");
                    break;
                case '>':
                    out.append("&gt;");
                    break;
                case '"':
                    out.append("&quot;");
                    break;
                case '\'':
                    out.append("&apos;");
                    break;
                default:
                    out.append(c);
            }
        }
        return out.toString();
    }
}
