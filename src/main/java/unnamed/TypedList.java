/*
 * List contract that adds an unmodifiable view, indexed element access and a copy of itself.
 */
package unnamed;

import java.util.List;

public interface TypedList extends List {
    List<?> asUnmodifiable();

    Object getElementAt(int index);

    TypedList copy();
}
