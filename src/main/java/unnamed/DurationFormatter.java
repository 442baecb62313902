/*
 * Formats a signed millisecond duration as compact text such as "+1h2m3s4ms" and prints it.
 * formatDuration splits the value into days, hours, minutes, seconds and milliseconds and writes
 * each part through appendUnit into the shared static sTmpChars buffer, returning how many
 * characters it wrote. unitLength predicts those widths so the text can be right-aligned in a
 * field. The buffer is shared, so writeDuration formats it and reads it back inside one sLock
 * block.
 */
package unnamed;

import java.io.PrintWriter;

/**
 * Tools for formatting monotonic time durations in to human readable output.
 */
public final class DurationFormatter {
    public static final Object sLock = new Object();
    public static char[] sTmpChars = new char[24];

    /**
     * Writes value as one to three digits followed by unit, starting at index, and returns the
     * index after the unit. Nothing is written when force is false and value is zero or negative.
     * When forced, width 3 zero-pads, so value 5 gives "005".
     */
    public static int appendUnit(char[] chars, int value, char unit, int index, boolean force, int width) {
        if (force || value > 0) {
            int start = index;
            if (((!force || width < 3) && value <= 99) ? false : true) {
                int m = value / 100;
                chars[index] = (char) (m + 48);
                index++;
                value -= m * 100;
            }
            // Once a hundreds digit has been written (index has moved past start), the tens digit
            // is always written, so 105 keeps its middle zero.
            if (((!force || width < 2) && value <= 9 && index == start) ? false : true) {
                int m = value / 10;
                chars[index] = (char) (m + 48);
                index++;
                value -= m * 10;
            }
            chars[index] = (char) (value + 48);
            int i = index + 1;
            chars[i] = unit;
            index = i + 1;
        }
        return index;
    }

    /**
     * Returns the number of characters written into sTmpChars. fieldLen 0 means no padding.
     * Example: 3723004 with fieldLen 12 gives "+1h02m03s004ms", which is 14 characters, so no
     * spaces are added.
     */
    public static int formatDuration(long duration, int fieldLen) {
        char prefix;
        boolean fractionBroken = false;
        if (sTmpChars.length < fieldLen) {
            sTmpChars = new char[fieldLen];
        }
        char[] chars = sTmpChars;
        // Zero prints a bare "0", right-aligned in fieldLen, with no sign or unit; fieldLen 0
        // still writes one character.
        if (duration == 0) {
            int pos = 0;
            while (pos < fieldLen - 1) {
                chars[pos] = ' ';
                pos++;
            }
            chars[pos] = '0';
            return pos + 1;
        }
        if (duration > 0) {
            prefix = '+';
        } else {
            prefix = '-';
            duration = -duration;
        }
        long ms = duration % 1000;
        int num = (int) Math.floor((double) (duration / 1000));
        int days = 0;
        int hours = 0;
        int minutes = 0;
        if (num > 86400) {
            days = num / 86400;
            num -= days * 86400;
        }
        if (num > 3600) {
            hours = num / 3600;
            num -= hours * 3600;
        }
        if (num > 60) {
            minutes = num / 60;
            num -= minutes * 60;
        }
        int start = 0;
        if (fieldLen != 0) {
            int len = unitLength(days, 1, false, 0);
            len += unitLength(hours, 1, len > 0, 2);
            len += unitLength(minutes, 1, len > 0, 2);
            len += unitLength(num, 1, len > 0, 2);
            // The milliseconds part is always counted, with the two-character suffix "ms", and
            // len3 adds one for the sign.
            int len2 = len + unitLength((int) ms, 2, true, len > 0 ? 3 : 0);
            int len3 = len2 + 1;
            // Left-pad with spaces up to the requested field length
            while (len3 < fieldLen) {
                chars[start] = ' ';
                len3++;
                start++;
            }
        }
        chars[start] = prefix;
        int pos = start + 1;
        if (fieldLen != 0) {
            // With a field length set, each unit after the first printed one is zero-padded to two
            // digits, or three for milliseconds. These widths must match those passed to
            // unitLength above, or the padding will be wrong.
            fractionBroken = true;
        }
        int pos2 = appendUnit(chars, days, 'd', pos, false, 0);
        int pos3 = appendUnit(chars, hours, 'h', pos2, pos2 != pos, fractionBroken ? 2 : 0);
        int pos4 = appendUnit(chars, minutes, 'm', pos3, pos3 != pos, fractionBroken ? 2 : 0);
        int pos5 = appendUnit(chars, num, 's', pos4, pos4 != pos, fractionBroken ? 2 : 0);
        int pos6 = appendUnit(chars, (int) ms, 'm', pos5, true, (fractionBroken && pos5 != pos) ? 3 : 0);
        // appendUnit wrote the 'm' of "ms", so only the closing 's' is added here.
        chars[pos6] = 's';
        return pos6 + 1;
    }

    public static void writeDuration(long duration, PrintWriter pw, int fieldLen) {
        // Holding sLock keeps another thread from overwriting sTmpChars between formatting and
        // copying it into the String.
        synchronized (sLock) {
            int len = formatDuration(duration, fieldLen);
            pw.print(new String(sTmpChars, 0, len));
        }
    }

    public static void writeDuration(long duration, PrintWriter pw) {
        writeDuration(duration, pw, 0);
    }

    public static void writeElapsed(long time, long self, PrintWriter pw) {
        // A zero time prints "--". Otherwise the printed value is time minus self.
        if (time == 0) {
            pw.print("--");
        } else {
            writeDuration(time - self, pw, 0);
        }
    }

    /** Number of characters appendUnit writes for the given unit value. */
    public static int unitLength(int value, int suffixLen, boolean force, int width) {
        // Mirrors the digit choices of appendUnit. It returns suffixLen plus 1, 2 or 3 digits, or
        // 0 for an unforced value that is zero or negative.
        if (value <= 99 && (!force || width < 3)) {
            if (value <= 9 && (!force || width < 2)) {
                if (!force && value <= 0) {
                    return 0;
                }
                return suffixLen + 1;
            }
            return suffixLen + 2;
        }
        return suffixLen + 3;
    }
}
