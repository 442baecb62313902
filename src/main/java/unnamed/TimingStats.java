/*
 * Mutable holder for timing figures: start and end times, total, maximum and count.
 */
package unnamed;

public final class TimingStats {
   public long startTime;
   public long total;
   public long max;
   public long count;
   public long endTime;
}
