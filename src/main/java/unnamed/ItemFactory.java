/*
 * Creates an instance of a CountProvider subtype for an integer index.
 */
package unnamed;

public interface ItemFactory<T extends CountProvider> {
	T create(int index);
}
