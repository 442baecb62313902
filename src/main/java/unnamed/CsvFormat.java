/*
 * Quotes and unquotes single CSV fields. The escaper writes a field unchanged unless it holds a
 * comma, quote, CR or LF; otherwise it wraps the field in quotes and doubles each inner quote, so
 * a"b,c becomes "a""b,c". The unescaper strips the outer quotes and halves doubled quotes only
 * when the inner text holds a special character. So "a,b" becomes a,b, while "x" is written back
 * with its quotes.
 */
package unnamed;

import java.io.IOException;
import java.io.Writer;

public final class CsvFormat {

    public static final char[] SPECIAL_CHARS = new char[]{',', '"', '\r', '\n'};
    public static final String QUOTE = String.valueOf('"');
    public static final String DOUBLE_QUOTE = QUOTE + QUOTE;

    public static char[] getSpecialChars() {
        return SPECIAL_CHARS;
    }

    public static String getQuote() {
        return QUOTE;
    }

    public static String getDoubleQuote() {
        return DOUBLE_QUOTE;
    }

    public static class CsvEscaper extends x14 {
        @Override
        public void translateWhole(CharSequence input, Writer out) throws IOException {
            String inputFinal = input.toString();
            if (StringMatcher.containsNone(inputFinal, CsvFormat.getSpecialChars())) {
                out.write(inputFinal);
            } else {
                // 34 is the code of the double quote character.
                out.write(34);
                out.write(StringMatcher.replace(inputFinal, getQuote(), getDoubleQuote()));
                out.write(34);
            }

        }
    }

    public static class CsvUnescaper extends x14 {
        @Override
        public void translateWhole(CharSequence input, Writer atousCharacterAfter) throws IOException {
            char charQuote = '"';
            if (input.charAt(0) == charQuote && input.charAt(input.length() - 1) == charQuote) {
                String inputFinal = input.subSequence(1, input.length() - 1).toString();
                // A quoted field whose inner text has no special character is written back whole,
                // quotes included.
                if (StringMatcher.containsAny(inputFinal, CsvFormat.getSpecialChars())) {
                    atousCharacterAfter.write(StringMatcher.replace(inputFinal, getDoubleQuote(), getQuote()));
                } else {
                    atousCharacterAfter.write(input.toString());
                }
            } else {
                atousCharacterAfter.write(input.toString());
            }
        }
    }
}
