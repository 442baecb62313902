package unnamed;

import android.content.Context;

import java.text.DateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;

import org.jivesoftware.smack.XMPPConnection;

/**
 * Small text and list checks and formats used by the chat screens.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isNotEmpty(String text) {
        return text != null && !text.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> items) {
        return items != null && !items.isEmpty();
    }

    public static boolean hasItems(Collection<?> items) {
        return isNotEmpty(items);
    }

    public static boolean isNumeric(String text) {
        return isNotEmpty(text) && text.matches("-?\\d+");
    }

    /**
     * The text, or an empty string for null.
     */
    public static String orDefault(String text) {
        return text == null ? "" : text;
    }

    /**
     * A size in bytes as text: in units of 1000 (kB, MB, ...) when si is true, else of 1024
     * (KiB, MiB, ...). For example 1536 bytes gives "1.5 KiB".
     */
    public static String formatSize(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) {
            return bytes + " B";
        }
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String prefix = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(unit, exp), prefix);
    }

    public static String formatDate(long timestamp) {
        return DateFormat.getDateInstance(DateFormat.SHORT).format(new Date(timestamp));
    }

    public static String formatTime(long timestamp) {
        return DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date(timestamp));
    }

    /**
     * A new group's unique id: the creator's user name and the current time, e.g.
     * "alice_1700000000000".
     */
    public static String createGroupId(Context context, XMPPConnection connection) {
        String user = connection != null ? connection.getUser() : null;
        String name = user == null || user.isEmpty() ? "group" : user.split("@")[0];
        return name + "_" + System.currentTimeMillis();
    }
}
