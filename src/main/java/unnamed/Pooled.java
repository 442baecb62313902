package unnamed;

/**
 * An object lent by an ObjectPool; release gives it back.
 */
public class Pooled<T> {

    public final ObjectPool<T> pool;
    public final T value;

    public Pooled(ObjectPool<T> pool, T value) {
        this.pool = pool;
        this.value = value;
    }

    public T get() {
        return value;
    }

    public void release() {
        pool.release(value);
    }
}
