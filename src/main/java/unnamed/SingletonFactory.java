package unnamed;

import kotlin.jvm.functions.Function3;

/**
 * Holds one instance built on first use from the three arguments given then: the creator runs
 * once, and every later call returns the same instance and ignores its arguments.
 */
public class SingletonFactory<T, A, B, C> {

    public Function3<? super A, ? super B, ? super C, ? extends T> creator;
    public volatile T instance;

    public SingletonFactory(Function3<? super A, ? super B, ? super C, ? extends T> creator) {
        this.creator = creator;
    }

    public final T create(A first, B second, C third) {
        T result = instance;
        if (result != null) {
            return result;
        }
        synchronized (this) {
            if (instance == null) {
                instance = creator.invoke(first, second, third);
                creator = null;
            }
            return instance;
        }
    }
}
