/*
 * Shared singleton that passes the serial name kotlin.Char to its mt3 superclass.
 */
package unnamed;

public final class CharType extends mt3 {
    public static final CharType INSTANCE = new CharType();

    public CharType() {
        super("kotlin.Char", qr3.c.a, null);
    }
}
