/*
 * Picks the write mode for a structure from its descriptor kind: polymorphic, list, map or plain
 * object.
 */
package unnamed;

public final class JsonModeKt {
    public static final WriteMode switchMode(JsonFormat json, SerialDescriptor desc) {
        WriteMode writeMode;
        Intrinsics.checkNotNullParameter(json, "$this$switchMode");
        Intrinsics.checkNotNullParameter(desc, "desc");
        KSerialClassKind kind = desc.getKind();
        if (Intrinsics.areEqual(kind, SerialKinds.Polymorphic.INSTANCE)) {
            writeMode = WriteMode.POLY_OBJ;
        } else if (Intrinsics.areEqual(kind, StructureKinds.List.INSTANCE)) {
            writeMode = WriteMode.LIST;
        } else if (!Intrinsics.areEqual(kind, StructureKinds.Map.INSTANCE)) {
            // Every kind other than polymorphic, list or map falls back to OBJ.
            writeMode = WriteMode.OBJ;
        } else {
            // Element 0 of a map descriptor is the key; a primitive or enum key can be written as
            // a JSON object key, so the map stays a map.
            SerialDescriptor desc2 = desc.getElementDescriptor(0);
            KSerialClassKind mapKeyKind = desc2.getKind();
            if ((mapKeyKind instanceof PrimitiveKind) || Intrinsics.areEqual(mapKeyKind, SerialKinds.Enum.INSTANCE)) {
                writeMode = WriteMode.MAP;
            } else if (!json.configuration.allowStructuredMapKeys) {
                throw JsonExceptionsKt.invalidMapKeyError(desc2);
            } else {
                writeMode = WriteMode.LIST;
            }
        }
        return writeMode;
    }
}
