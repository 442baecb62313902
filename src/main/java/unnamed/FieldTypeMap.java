/*
 * Lookup table from ProtoFieldType ordinals to small case numbers, filled once when the class
 * loads so that a switch over field types can index it by ordinal. Each of the eighteen listed
 * constants gets its own number from 1 to 18 in listing order, with DOUBLE as 1 and ENUM as 18.
 */
package unnamed;

public final class FieldTypeMap {
    /**
     * Sized to the enum's current constant count; any constant not assigned below keeps the
     * default 0, which matches none of the numbered cases.
     */
    public static final int[] $SwitchMap$unnamed$ProtoFieldType = new int[ProtoFieldType.values().length];

    static {
        // Each assignment sits in its own try so that a constant absent from the loaded
        // ProtoFieldType raises NoSuchFieldError only for that entry, leaving its slot at 0 while
        // the rest of the table still fills.
        try {
            $SwitchMap$unnamed$ProtoFieldType[ProtoFieldType.DOUBLE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$ProtoFieldType[ProtoFieldType.FLOAT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$ProtoFieldType[ProtoFieldType.INT64.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$ProtoFieldType[ProtoFieldType.UINT64.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$ProtoFieldType[ProtoFieldType.INT32.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$ProtoFieldType[ProtoFieldType.FIXED64.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$ProtoFieldType[ProtoFieldType.FIXED32.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$ProtoFieldType[ProtoFieldType.BOOL.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$ProtoFieldType[ProtoFieldType.BYTES.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$ProtoFieldType[ProtoFieldType.UINT32.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$ProtoFieldType[ProtoFieldType.SFIXED32.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$ProtoFieldType[ProtoFieldType.SFIXED64.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$ProtoFieldType[ProtoFieldType.SINT32.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$ProtoFieldType[ProtoFieldType.SINT64.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$ProtoFieldType[ProtoFieldType.STRING.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$ProtoFieldType[ProtoFieldType.GROUP.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$ProtoFieldType[ProtoFieldType.MESSAGE.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$ProtoFieldType[ProtoFieldType.ENUM.ordinal()] = 18;
        } catch (NoSuchFieldError e) {}
    }
}
