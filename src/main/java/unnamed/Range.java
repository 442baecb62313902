/*
 * Immutable float interval tagged with an int priority; the constructor takes priority first, then
 * the minimum and the maximum.
 */
package unnamed;

public class Range {

    public final float  minValue;
    public final float  maxValue;
    public final int    priority;

    public Range(int priority, float minValue, float maxValue) {
        this.priority   = priority;
        this.minValue   = minValue;
        this.maxValue   = maxValue;
    }
}
