package unnamed;

import java.util.ArrayDeque;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Keeps up to maxSize spare objects for reuse. A released object is reset (when a reset action is
 * given) before it is kept; a new one is made by the factory when none is spare.
 */
public class ObjectPool<T> {

    public final int maxSize;
    public final Function1<? super T, Unit> reset;
    public final Function0<? extends T> factory;
    public final ArrayDeque<T> spare = new ArrayDeque<>();

    public ObjectPool(int maxSize, Function1<? super T, Unit> reset, Function0<? extends T> factory) {
        this.maxSize = maxSize;
        this.reset = reset;
        this.factory = factory;
    }

    public synchronized Pooled<T> acquire() {
        T value = spare.poll();
        return new Pooled<>(this, value != null ? value : factory.invoke());
    }

    public synchronized void release(T value) {
        if (reset != null) {
            reset.invoke(value);
        }
        if (spare.size() < maxSize) {
            spare.push(value);
        }
    }

    /**
     * Runs the block with a pooled object and gives the object back afterwards, also when the
     * block throws.
     */
    public <R> R use(Function1<? super T, ? extends R> block) {
        Pooled<T> pooled = acquire();
        try {
            return block.invoke(pooled.get());
        } finally {
            pooled.release();
        }
    }
}
