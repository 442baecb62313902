/*
 * Collects descriptor.b(i) for every index i in the range from 0 until descriptor.c() into a new
 * ArrayList, in index order, reading the indices from the range's iterator as primitive ints.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ElementDescriptorsKt {
   public static final List<SerialDescriptor> elementDescriptors(SerialDescriptor $this$elementDescriptors) {
      Intrinsics.b($this$elementDescriptors, "$this$elementDescriptors");
      Iterable indices = IntRanges.until(0, $this$elementDescriptors.c());
      ArrayList<SerialDescriptor> destination = new ArrayList<>(CollectionUtils.collectionSizeOrDefault(indices, 10));
      Iterator iterator = indices.iterator();

      while(iterator.hasNext()) {
         int it = ((IntIterator)iterator).b();
         destination.add($this$elementDescriptors.b(it));
      }

      return destination;
   }
}
