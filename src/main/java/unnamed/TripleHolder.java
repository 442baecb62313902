/*
 * Holds the first three points of the given array. The array must have at least three elements,
 * and any beyond the third are not kept.
 */
package unnamed;

public final class TripleHolder {
    public final ClusterPoint first;
    public final ClusterPoint second;
    public final ClusterPoint third;

    public TripleHolder(ClusterPoint[] points) {
        this.first = points[0];
        this.second = points[1];
        this.third = points[2];
    }

    public final ClusterPoint getFirst() {
        return this.first;
    }

    public final ClusterPoint getSecond() {
        return this.second;
    }

    public final ClusterPoint getThird() {
        return this.third;
    }
}
