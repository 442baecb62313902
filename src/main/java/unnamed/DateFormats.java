package unnamed;

import android.content.Context;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Date forms of the virtual meetings: FORMATTER is the server's "date time" form (requests split
 * it at the space into the date and the time field); format(Date) is the form shown on screen,
 * in the device's 12 or 24 hour style once init has run.
 */
public final class DateFormats {
    public static final DateFormats INSTANCE = new DateFormats();
    public static final Companion Companion = new Companion(null);
    public static final SimpleDateFormat FORMATTER = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    private DateFormat displayFormat = new SimpleDateFormat("EEE, d MMM yyyy HH:mm", Locale.getDefault());

    private DateFormats() {
    }

    public final void init(Context context) {
        boolean is24Hour = android.text.format.DateFormat.is24HourFormat(context);
        displayFormat = new SimpleDateFormat(is24Hour ? "EEE, d MMM yyyy HH:mm" : "EEE, d MMM yyyy h:mm a", Locale.getDefault());
    }

    public final String format(Date date) {
        return date == null ? "" : displayFormat.format(date);
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /** A flag in the server's form: "1" or "0". */
        public final String format(Boolean value) {
            return Boolean.TRUE.equals(value) ? "1" : "0";
        }
    }
}
