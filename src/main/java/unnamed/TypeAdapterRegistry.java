/*
 * Maps a class to its ItemModel adapter and tells whether one exists.
 */
package unnamed;

public interface TypeAdapterRegistry {

    boolean hasAdapter(Class<?> clazz);

    ItemModel getAdapter(Class<?> clazz);
}
