package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats meeting dates for the log lines of the virtual meeting editor.
 */
public final class DateFormatter {

    private DateFormatter() {
    }

    public static String format(Date date) {
        if (date == null) {
            return "null";
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
    }
}
