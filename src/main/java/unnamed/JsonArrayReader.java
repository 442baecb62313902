/*
 * Decodes a JSON array element by element. It hands out indices 0 to size-1 in order and then -1
 * to end. Each element is looked up by its index written as a decimal string tag.
 */
package unnamed;

public final class JsonArrayReader extends JsonTreeReader2 {
    public final JsonArray array;
    /**
     * Element count taken once at construction; index starts at -1 so the first call returns 0.
     */
    public final int size;
    public int index;

    public JsonArrayReader(JsonFormat json, JsonArray obj) {
        super(json, obj, null);
        Intrinsics.checkNotNullParameter(json, "json");
        Intrinsics.checkNotNullParameter(obj, "obj");
        array = obj;
        size = getArray().getContent().size();
        index = -1;
    }

    @Override
    public int decodeElementIndex(SerialDescriptor desc) {
        Intrinsics.checkNotNullParameter(desc, "desc");
        int index = this.index;
        // For a 3-element array, calls return 0, 1 and 2, then -1 on every later call.
        if (index < size - 1) {
            index++;
            this.index = index;
            return index;
        }
        return -1;
    }

    @Override
    public JsonElement getElement(String tag) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        return getArray().get(Integer.parseInt(tag));
    }

    @Override
    public String elementName(SerialDescriptor desc, int index) {
        Intrinsics.checkNotNullParameter(desc, "desc");
        return String.valueOf(index);
    }

    @Override
    public JsonArray getArray() {
        return array;
    }
}
