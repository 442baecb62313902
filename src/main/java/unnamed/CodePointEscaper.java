package unnamed;

import java.io.IOException;
import java.io.Writer;

/**
 * Helps to implement `Escaper`s which want to deal with supplementary Unicode
 * code points. Implementations of this class are designed to escape *code points* and not *chars*.
 */
public abstract class CodePointEscaper extends Escaper {
  /**
   * Return true if the code point was written in escaped form, false if nothing was written.
   */
  public abstract boolean escape(int codePoint, Writer output) throws IOException;

  // Converts the char at the index to a code point and uses the
  // escape behaviour for that code point.
  @Override
  public final int translate(CharSequence csq, int index, Writer writer)
      throws IOException {
    // codePointAt joins a surrogate pair at index into one code point, so escape sees
    // supplementary characters whole.
    int codePoint = Character.codePointAt(csq, index);
    boolean escaped = escape(codePoint, writer);
    return escaped ? 1 : 0;
  }

}
