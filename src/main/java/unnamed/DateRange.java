/*
 * Wraps a Kotlin Pair of start and stop dates as one value, with static helpers that build and
 * read such pairs without a wrapper. equals and hashCode come from the pair, so two ranges with
 * equal start and stop dates are equal.
 */
package unnamed;

import java.util.Date;

import kotlin.Pair;

/**
 * A meeting's time: start and stop, the value of the date-time edit cell.
 */
public final class DateRange {

    /**
     * The pair is stored as passed in, without a copy, and nothing here changes it.
     */
    private final Pair<? extends Date, ? extends Date> range;

    private DateRange(Pair<? extends Date, ? extends Date> range) {
        this.range = range;
    }

    public static DateRange wrap(Pair<? extends Date, ? extends Date> range) {
        return new DateRange(range);
    }

    public static Pair<Date, Date> pairOf(Date start, Date stop) {
        return new Pair<>(start, stop);
    }

    public static Date startOf(Pair<? extends Date, ? extends Date> range) {
        return range.getFirst();
    }

    public static Date endOf(Pair<? extends Date, ? extends Date> range) {
        return range.getSecond();
    }

    public Pair<? extends Date, ? extends Date> unwrap() {
        return range;
    }

    public Date getStartTime() {
        return range.getFirst();
    }

    public Date getStopTime() {
        return range.getSecond();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DateRange && range.equals(((DateRange) other).range);
    }

    @Override
    public int hashCode() {
        return range.hashCode();
    }

    @Override
    public String toString() {
        return "DateRange(" + range.getFirst() + ", " + range.getSecond() + ")";
    }
}
