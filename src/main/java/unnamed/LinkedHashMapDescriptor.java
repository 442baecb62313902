/*
 * Describes a map serialized under the name kotlin.collections.LinkedHashMap with the given key
 * and value descriptors.
 */
package unnamed;

public final class LinkedHashMapDescriptor extends MapDescriptor {
   public LinkedHashMapDescriptor(SerialDescriptor keyDesc, SerialDescriptor valueDesc) {
      super("kotlin.collections.LinkedHashMap", keyDesc, valueDesc, null);
      Intrinsics.b(keyDesc, "keyDesc");
      Intrinsics.b(valueDesc, "valueDesc");
   }
}
