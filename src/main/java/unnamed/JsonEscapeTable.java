/*
 * Fills a static lookup, once, from a JSON escape letter to the character it decodes to. The array
 * has 117 slots, enough for every letter up to 't' (116); 'u' (117) is never stored.
 */
package unnamed;

public final class JsonEscapeTable {
    public JsonEscapeTable() {
    }

    public final void setEscape(int c, char escape) {
        if (escape != 'u') {
            replacementChars[escape] = (char)c;
        }
    }

    public final void setCharEscape(char c, char escape) {
        setEscape((int) c, escape);
    }

    // Maps each escape letter to the character it stands for
    final public static char[] replacementChars = new char[117];

    static {
        JsonEscapeTable table = new JsonEscapeTable();
        for (int i = 0; i <= 0x1f; i++) {
            table.setEscape(i, 'u');
        }
        table.setEscape('\b', 'b');
        table.setEscape('\t', 't');
        table.setEscape('\n', 'n');
        table.setEscape('\f', 'f');
        table.setEscape('\r', 'r');
        table.setCharEscape('/', '/');
        table.setCharEscape('\"', '\"');
        table.setCharEscape('\\', '\\');
    }
}
