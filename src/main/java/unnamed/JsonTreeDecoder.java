/*
 * Decodes a class from an already parsed JsonObject. decodeElementIndex walks the descriptor's
 * elements in order and yields only those whose names are keys in the object, getElement fetches a
 * value by tag, and endStructure rejects unknown keys in strict mode.
 */
package unnamed;

import java.util.HashSet;
import java.util.Set;

public class JsonTreeDecoder extends AbstractJsonTreeDecoder {

  public final JsonObject jsonObject;

  /**
   * Cursor into the descriptor's elements; it keeps its value between decodeElementIndex calls and
   * only moves forward.
   */
  public int position;

  @Override
  public int decodeElementIndex(SerialDescriptor desc) {
    Intrinsics.checkNotNullParameter(desc, "desc");

    // Example: for elements a, b, c and the object {a, c}, the first call returns 0 (position 1),
    // the second skips b and returns 2 (position 3), and the third returns -1.
    while (position < desc.getElementsCount()) {
      var pos = position++;
      var name = elementName(desc, pos);
      boolean hasElement = getJsonObject().containsKey(name);

      if (hasElement) {
        return position - 1;
      }
    }

    return -1;
  }

  @Override
  public JsonElement getElement(String tag) {
    Intrinsics.checkNotNullParameter(tag, "tag");
    return MapFactory.getValue(getJsonObject(), tag);
  }

  @Override
  public void endStructure(SerialDescriptor desc) {
    Intrinsics.checkNotNullParameter(desc, "desc");

    if (!configuration.strictMode
            || desc instanceof PolymorphicDescriptor) {
      return;
    }

    // Any JSON key that is not one of the descriptor's element names throws unknownKeyError. When
    // strictMode is off or the descriptor is polymorphic, extra keys are allowed.
    Set<String> names = new HashSet<>(desc.getElementsCount());
    var count = desc.getElementsCount();
    for (var i = 0; i < count; i++) {
      names.add(desc.getElementName(i));
    }

    for (var key : getJsonObject().keySet()) {
      if (!names.contains(key)) {
        throw JsonExceptionsKt.unknownKeyError(-1, key);
      }
    }
  }

  @Override
  public JsonObject getJsonObject() {
    return jsonObject;
  }

  public JsonTreeDecoder(JsonFormat json, JsonObject obj) {
    super(json, obj, null);
    Intrinsics.checkNotNullParameter(json, "json");
    Intrinsics.checkNotNullParameter(obj, "obj");
    this.jsonObject = obj;
  }
}
