/*
 * Decodes a JSON object as a map by walking a flat run of elements twice as long as the key list.
 * Even positions yield the key itself as a literal, and odd positions yield the value stored under
 * that key.
 */
package unnamed;

import java.util.List;

public final class JsonTreeMapDecoder extends JsonTreeDecoder {
   public final List<String> keys;
   public final int size;
   public int index;
   public final JsonObjectNode value;

   @Override
   public JsonObjectNode getJson() {
      return this.value;
   }

   @Override
   public int decodeElementIndex(SerialDescriptor desc) {
      Intrinsics.b(desc, "desc");
      // index starts at -1 and stops at size - 1, e.g. with 2 keys size is 4, so 0, 1, 2 and 3 are
      // returned and then -1 ends decoding.
      if(this.index < this.size - 1) {
         ++this.index;
         return this.index;
      } else {
         return -1;
      }
   }

   @Override
   public void endStructure(SerialDescriptor desc) {
      Intrinsics.b(desc, "desc");
   }

   @Override
   public JsonElement decodeTaggedElement(String key) {
      Intrinsics.b(key, "tag");
      // Even element indices decode the key itself, odd ones its value.
      return this.index % 2 == 0?(JsonElement)(new JsonLiteral(key)):MapBuilder.getValue(this.getJson(), key);
   }

   @Override
   public String getTag(SerialDescriptor desc, int index) {
      Intrinsics.b(desc, "desc");
      // Element index i maps to key i / 2, so elements 2 and 3 both use the second key.
      int i = index / 2;
      return this.keys.get(i);
   }

   public JsonTreeMapDecoder(JsonFormat json, JsonObjectNode value) {
      super(json, value);
      Intrinsics.b(json, "json");
      Intrinsics.b(value, "obj");
      this.value = value;
      this.keys = ListConversions.toList(this.getJson().keySet());
      this.size = this.keys.size() * 2;
      this.index = -1;
   }
}
