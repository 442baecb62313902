/*
 * Iterable whose iterator always comes from EmptyIterator.getInstance().
 */
package unnamed;

import java.util.Iterator;

public final class EmptyIterable implements Iterable<Object> {
   @Override
   public final Iterator<Object> iterator() {
      return EmptyIterator.getInstance();
   }
}
