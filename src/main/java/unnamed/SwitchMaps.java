/*
 * Lookup tables from enum ordinal to a 1-based case number, for switches over JavaValueType and
 * CollectionKind; a slot left at 0 matches no case.
 */
package unnamed;

public final class SwitchMaps {

    /**
     * Each assignment sits in its own try, so a constant missing from the enum at run time, which
     * raises NoSuchFieldError, leaves only that slot at 0 rather than failing class
     * initialization.
     */
    public static final int[] $SwitchMap$unnamed$JavaValueType = new int[JavaValueType.values().length];
    public static final int[] $SwitchMap$unnamed$CollectionKind;

    static {
        try {
            $SwitchMap$unnamed$JavaValueType[JavaValueType.BYTE_STRING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$JavaValueType[JavaValueType.MESSAGE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$JavaValueType[JavaValueType.STRING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$unnamed$CollectionKind = new int[CollectionKind.values().length];
        try {
            $SwitchMap$unnamed$CollectionKind[CollectionKind.MAP.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$CollectionKind[CollectionKind.VECTOR.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$CollectionKind[CollectionKind.SCALAR.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }

}
