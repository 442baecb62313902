/*
 * Creates a Repository typed to the given class.
 */
package unnamed;

public interface ServiceFactory {
    <T> Repository<T> create(Class<T> clazz);
}
