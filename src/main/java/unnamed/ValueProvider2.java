/*
 * Supplies a value of type T each time get is called.
 */
package unnamed;

public abstract interface ValueProvider2<T> {
    public abstract T get();
}
