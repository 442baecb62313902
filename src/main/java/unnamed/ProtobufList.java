/*
 * Random-access list whose mutability can be queried, frozen, or copied with a chosen capacity.
 */
package unnamed;

import java.util.List;
import java.util.RandomAccess;

public interface ProtobufList<E> extends List<E>, RandomAccess {
   boolean isMutable();

   void makeImmutable();

   ProtobufList<E> mutableCopyWithCapacity(int capacity);
}
