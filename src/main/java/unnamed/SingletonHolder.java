package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Holds one instance built on first use from the argument given then (a Context): the creator runs
 * once, and every later call returns the same instance.
 */
public class SingletonHolder<T, A> {

    public Function1<? super A, ? extends T> creator;
    public final Object lock;
    public volatile T instance;

    public SingletonHolder(Function1<? super A, ? extends T> creator, Object lock) {
        this.creator = creator;
        this.lock = lock != null ? lock : this;
    }

    /**
     * Default-argument bridge. Bit 2 of mask means lock was omitted; the holder then locks on
     * itself.
     */
    public SingletonHolder(Function1<? super A, ? extends T> creator, Object lock, int mask,
                           DefaultConstructorMarker marker) {
        this(creator, (mask & 2) != 0 ? null : lock);
    }

    public final T getInstance(A arg) {
        T result = instance;
        if (result != null) {
            return result;
        }
        synchronized (lock) {
            if (instance == null) {
                instance = creator.invoke(arg);
                creator = null;
            }
            return instance;
        }
    }
}
