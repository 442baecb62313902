package unnamed;

import com.google.zxing.ResultPoint;

public final class ClusterPoint extends ResultPoint {
    public final float radius;
    public final int count;

    public ClusterPoint(float x, float y, float radius) {
        this(x, y, radius, 1);
    }

    // True when the position lies within size of this point and the sizes are close enough
    public boolean isWithin(float size, float y, float x) {
        boolean within = false;
        if (Math.abs(y - getY()) > size || Math.abs(x - getX()) > size) {
            return false;
        }
        float diff = Math.abs(size - this.radius);
        if (diff <= 1.0f || diff <= this.radius) {
            within = true;
        }
        return within;
    }

    // Averages this point with the given one, weighted by the number of points merged so far
    public ClusterPoint merge(float y, float x, float newRadius) {
        int newCount = this.count + 1;
        x += ((float) this.count) * getX();
        y += ((float) this.count) * getY();
        float mergedRadius = (newRadius + (((float) this.count) * this.radius)) / ((float) newCount);
        return new ClusterPoint(x / ((float) newCount), y / ((float) newCount), mergedRadius, newCount);
    }

    public int getCount() {
        return this.count;
    }

    public float getRadius() {
        return this.radius;
    }

    public ClusterPoint(float x, float y, float radius, int count) {
        super(x, y);
        this.radius = radius;
        this.count = count;
    }
}
