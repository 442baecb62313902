/*
 * Implements Writer2 by forwarding each field write to one zzeo output, always passing the field
 * number first. The constructor stores itself in output.a, and of() reuses that stored writer
 * instead of creating another. Most list methods take a flag z. When z is true they emit one
 * packed record: the field number with 2, the summed element size, then the bare values. Otherwise
 * they make one tagged write per element. Maps, groups and messages hand the nested encoding to
 * MapEntrySize, FieldEncoder and MessageSchema.
 */
package unnamed;

import com.google.android.gms.internal.firebase_perf.zzeo;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public final class ProtoWriter2 implements Writer2 {
    /**
     * The only state. It is set once in the constructor, which also points output.a back at this
     * writer.
     */
    public final zzeo output;

    /**
     * Scalar writes pass the field number and value straight through. The output call chosen fixes
     * the encoding, so the call behind each method must not be swapped.
     */
    @Override
    public final void writeInt32(int i, int i2) throws IOException {
        this.output.b(i, i2);
    }

    @Override
    public final void writeInt64(int i, long j) throws IOException {
        this.output.c(i, j);
    }

    @Override
    public final void writeUInt32(int i, int i2) throws IOException {
        this.output.d(i, i2);
    }

    @Override
    public final void writeFixed32(int i, int i2) throws IOException {
        this.output.e(i, i2);
    }

    @Override
    public final void writeUInt64(int i, long j) throws IOException {
        this.output.a(i, j);
    }

    @Override
    public final void writeFixed64(int i, long j) throws IOException {
        this.output.c(i, j);
    }

    @Override
    public final void writeFloat(int i, float f) throws IOException {
        this.output.a(i, f);
    }

    @Override
    public final void writeDouble(int i, double d) throws IOException {
        this.output.a(i, d);
    }

    @Override
    public final void writeEnum(int i, int i2) throws IOException {
        this.output.c(i, i2);
    }

    @Override
    public final void writeEnumValue(int i, int i2) throws IOException {
        this.output.b(i, i2);
    }

    @Override
    public final void writeBool(int i, boolean z) throws IOException {
        this.output.a(i, z);
    }

    @Override
    public final void writeString(int i, String str) throws IOException {
        this.output.a(i, str);
    }

    /**
     * Anything that is not a ProtoMessage is cast to ItemState, so a value of another type fails
     * with ClassCastException before anything is written.
     */
    @Override
    public final void writeObject(int i, Object obj) throws IOException {
        if (obj instanceof ProtoMessage) {
            this.output.b(i, (ProtoMessage) obj);
        } else {
            this.output.a(i, (ItemState) obj);
        }
    }

    @Override
    public final void writeBytes(int i, ProtoMessage protoMessage) throws IOException {
        this.output.a(i, protoMessage);
    }

    @Override
    public final void writeVarInt64(int i, long j) throws IOException {
        this.output.b(i, j);
    }

    /**
     * z selects packed output. Packed, a three-element list takes one tag call, one size call with
     * the summed total, and three value calls without a field number; unpacked, it takes three
     * tagged calls. An empty list writes a tag and a zero total when packed, and nothing
     * otherwise. A null element fails on unboxing after the packed tag has already been written.
     */
    @Override
    public final void writeInt32List(int i, List<Integer> list, boolean z) throws IOException {
        int i2 = 0;
        int i3;
        if (z) {
            this.output.a(i, 2);
            i3 = 0;
            for (int i4 = 0; i4 < list.size(); i4++) {
                // This size helper must match the value write in the second loop element for
                // element; if they disagree, the declared total no longer equals the bytes that
                // follow.
                i3 += zzeo.e(((Integer) list.get(i4)).intValue());
            }
            this.output.b(i3);
            while (i2 < list.size()) {
                this.output.b(((Integer) list.get(i2)).intValue());
                i2++;
            }
            return;
        }
        while (i2 < list.size()) {
            this.output.c(i, ((Integer) list.get(i2)).intValue());
            i2++;
        }
    }

    /**
     * Same layout as writeInt32List, with zzeo.g supplying each Long's size.
     */
    @Override
    public final void writeInt64List(int i, List<Long> list, boolean z) throws IOException {
        int i2 = 0;
        int i3;
        if (z) {
            this.output.a(i, 2);
            i3 = 0;
            for (int i4 = 0; i4 < list.size(); i4++) {
                i3 += zzeo.g(((Long) list.get(i4)).longValue());
            }
            this.output.b(i3);
            while (i2 < list.size()) {
                this.output.c(((Long) list.get(i2)).longValue());
                i2++;
            }
            return;
        }
        while (i2 < list.size()) {
            this.output.c(i, ((Long) list.get(i2)).longValue());
            i2++;
        }
    }

    /**
     * Same layout, with zzeo.n sizes; unpacked values go through the same two-argument call as
     * writeUInt32.
     */
    @Override
    public final void writeUInt32List(int i, List<Integer> list, boolean z) throws IOException {
        int i2 = 0;
        int i3;
        if (z) {
            this.output.a(i, 2);
            i3 = 0;
            for (int i4 = 0; i4 < list.size(); i4++) {
                i3 += zzeo.n(((Integer) list.get(i4)).intValue());
            }
            this.output.b(i3);
            while (i2 < list.size()) {
                this.output.a(((Integer) list.get(i2)).intValue());
                i2++;
            }
            return;
        }
        while (i2 < list.size()) {
            this.output.b(i, ((Integer) list.get(i2)).intValue());
            i2++;
        }
    }

    /**
     * Same layout, with zzeo.f resolving to its int overload through intValue().
     */
    @Override
    public final void writeFixed32List(int i, List<Integer> list, boolean z) throws IOException {
        int i2 = 0;
        int i3;
        if (z) {
            this.output.a(i, 2);
            i3 = 0;
            for (int i4 = 0; i4 < list.size(); i4++) {
                i3 += zzeo.f(((Integer) list.get(i4)).intValue());
            }
            this.output.b(i3);
            while (i2 < list.size()) {
                this.output.c(((Integer) list.get(i2)).intValue());
                i2++;
            }
            return;
        }
        while (i2 < list.size()) {
            this.output.d(i, ((Integer) list.get(i2)).intValue());
            i2++;
        }
    }

    /**
     * zzeo.f resolves to the long overload here because longValue() yields a long, so the Fixed32
     * and Fixed64 lists reach different size helpers under one name.
     */
    @Override
    public final void writeFixed64List(int i, List<Long> list, boolean z) throws IOException {
        int i2 = 0;
        int i3;
        if (z) {
            this.output.a(i, 2);
            i3 = 0;
            for (int i4 = 0; i4 < list.size(); i4++) {
                i3 += zzeo.f(((Long) list.get(i4)).longValue());
            }
            this.output.b(i3);
            while (i2 < list.size()) {
                this.output.b(((Long) list.get(i2)).longValue());
                i2++;
            }
            return;
        }
        while (i2 < list.size()) {
            this.output.b(i, ((Long) list.get(i2)).longValue());
            i2++;
        }
    }

    /**
     * Same layout, with zzeo.e taking its long overload for each element.
     */
    @Override
    public final void writeUInt64List(int i, List<Long> list, boolean z) throws IOException {
        int i2 = 0;
        int i3;
        if (z) {
            this.output.a(i, 2);
            i3 = 0;
            for (int i4 = 0; i4 < list.size(); i4++) {
                i3 += zzeo.e(((Long) list.get(i4)).longValue());
            }
            this.output.b(i3);
            while (i2 < list.size()) {
                this.output.a(((Long) list.get(i2)).longValue());
                i2++;
            }
            return;
        }
        while (i2 < list.size()) {
            this.output.a(i, ((Long) list.get(i2)).longValue());
            i2++;
        }
    }

    /**
     * zzeo.b is overloaded for float, double and boolean; floatValue() picks the float form for
     * both the sizes and the values.
     */
    @Override
    public final void writeFloatList(int i, List<Float> list, boolean z) throws IOException {
        int i2 = 0;
        int i3;
        if (z) {
            this.output.a(i, 2);
            i3 = 0;
            for (int i4 = 0; i4 < list.size(); i4++) {
                i3 += zzeo.b(((Float) list.get(i4)).floatValue());
            }
            this.output.b(i3);
            while (i2 < list.size()) {
                this.output.a(((Float) list.get(i2)).floatValue());
                i2++;
            }
            return;
        }
        while (i2 < list.size()) {
            this.output.a(i, ((Float) list.get(i2)).floatValue());
            i2++;
        }
    }

    /**
     * doubleValue() selects the double overload of zzeo.b for the sizes and of the single-argument
     * value write.
     */
    @Override
    public final void writeDoubleList(int i, List<Double> list, boolean z) throws IOException {
        int i2 = 0;
        int i3;
        if (z) {
            this.output.a(i, 2);
            i3 = 0;
            for (int i4 = 0; i4 < list.size(); i4++) {
                i3 += zzeo.b(((Double) list.get(i4)).doubleValue());
            }
            this.output.b(i3);
            while (i2 < list.size()) {
                this.output.a(((Double) list.get(i2)).doubleValue());
                i2++;
            }
            return;
        }
        while (i2 < list.size()) {
            this.output.a(i, ((Double) list.get(i2)).doubleValue());
            i2++;
        }
    }

    /**
     * Same layout, sizing each int with zzeo.g.
     */
    @Override
    public final void writeEnumList(int i, List<Integer> list, boolean z) throws IOException {
        int i2 = 0;
        int i3;
        if (z) {
            this.output.a(i, 2);
            i3 = 0;
            for (int i4 = 0; i4 < list.size(); i4++) {
                i3 += zzeo.g(((Integer) list.get(i4)).intValue());
            }
            this.output.b(i3);
            while (i2 < list.size()) {
                this.output.d(((Integer) list.get(i2)).intValue());
                i2++;
            }
            return;
        }
        while (i2 < list.size()) {
            this.output.e(i, ((Integer) list.get(i2)).intValue());
            i2++;
        }
    }

    /**
     * Same layout for booleans; a null Boolean throws NullPointerException on unboxing.
     */
    @Override
    public final void writeBoolList(int i, List<Boolean> list, boolean z) throws IOException {
        int i2 = 0;
        int i3;
        if (z) {
            this.output.a(i, 2);
            i3 = 0;
            for (int i4 = 0; i4 < list.size(); i4++) {
                i3 += zzeo.b(((Boolean) list.get(i4)).booleanValue());
            }
            this.output.b(i3);
            while (i2 < list.size()) {
                this.output.a(((Boolean) list.get(i2)).booleanValue());
                i2++;
            }
            return;
        }
        while (i2 < list.size()) {
            this.output.a(i, ((Boolean) list.get(i2)).booleanValue());
            i2++;
        }
    }

    /**
     * RawStringList entries are read through getRaw, so entries held as ProtoMessage are written
     * with the same overload as writeBytes instead of being turned into Strings. A plain list is
     * cast element by element, so a non-String element throws ClassCastException. Strings have no
     * packed form: each element is its own tagged write.
     */
    @Override
    public final void writeStringList(int i, List<String> list) throws IOException {
        int i2 = 0;
        if (list instanceof RawStringList) {
            RawStringList rawList = (RawStringList) list;
            while (i2 < list.size()) {
                Object c = rawList.getRaw(i2);
                if (c instanceof String) {
                    this.output.a(i, (String) c);
                } else {
                    this.output.a(i, (ProtoMessage) c);
                }
                i2++;
            }
            return;
        }
        while (i2 < list.size()) {
            this.output.a(i, (String) list.get(i2));
            i2++;
        }
    }

    /**
     * One tagged write per element through the overload writeBytes uses; an empty list writes
     * nothing.
     */
    @Override
    public final void writeBytesList(int i, List<ProtoMessage> list) throws IOException {
        int i2;
        for (i2 = 0; i2 < list.size(); i2++) {
            this.output.a(i, (ProtoMessage) list.get(i2));
        }
    }

    /**
     * Each element goes through writeGroupOrMessage in list order, so every element must be an
     * ItemState; an empty list writes nothing.
     */
    @Override
    public final void writeMessageList(int i, List<?> list, MessageSchema messageSchema) throws IOException {
        for (int i2 = 0; i2 < list.size(); i2++) {
            writeGroupOrMessage(i, list.get(i2), messageSchema);
        }
    }

    /**
     * Each element gets its own start and end markers from writeGroup.
     */
    @Override
    public final void writeGroupList(int i, List<?> list, MessageSchema messageSchema) throws IOException {
        for (int i2 = 0; i2 < list.size(); i2++) {
            writeGroup(i, list.get(i2), messageSchema);
        }
    }

    /**
     * Each entry becomes its own record under field i: the tag with 2, the entry size from
     * MapEntrySize.compute, then the key as field 1 and the value as field 2 through
     * FieldEncoder.writeElement. The size is computed before the body, so it must cover exactly
     * those two fields. Entries follow the map's iteration order, and an empty map writes nothing.
     */
    @Override
    public final <K, V> void writeMap(int i, MapFieldInfo<K, V> mapFieldInfo, Map<K, V> map) throws IOException {
        for (Map.Entry<K, V> entry : map.entrySet()) {
            this.output.a(i, 2);
            this.output.b(MapEntrySize.compute(mapFieldInfo, entry.getKey(), entry.getValue()));
            zzeo zzeo = this.output;
            K key = entry.getKey();
            V value = entry.getValue();
            FieldEncoder.writeElement(zzeo, mapFieldInfo.keyType, 1, key);
            FieldEncoder.writeElement(zzeo, mapFieldInfo.valueType, 2, value);
        }
    }

    /**
     * Pairs the field number with 3; writeEndGroup pairs it with 4, and writeGroup makes the same
     * two calls around the body.
     */
    @Override
    public final void writeStartGroup(int i) throws IOException {
        this.output.a(i, 3);
    }

    @Override
    public final void writeEndGroup(int i) throws IOException {
        this.output.a(i, 4);
    }

    /**
     * Signed lists follow the same two-branch layout; zzeo.h sizes each int, and packed values use
     * the single-argument d call that writeEnumList also uses.
     */
    @Override
    public final void writeSInt32List(int i, List<Integer> list, boolean z) throws IOException {
        int i2 = 0;
        int i3;
        if (z) {
            this.output.a(i, 2);
            i3 = 0;
            for (int i4 = 0; i4 < list.size(); i4++) {
                i3 += zzeo.h(((Integer) list.get(i4)).intValue());
            }
            this.output.b(i3);
            while (i2 < list.size()) {
                this.output.d(((Integer) list.get(i2)).intValue());
                i2++;
            }
            return;
        }
        while (i2 < list.size()) {
            this.output.e(i, ((Integer) list.get(i2)).intValue());
            i2++;
        }
    }

    /**
     * Same layout, with the long overload of zzeo.h for sizes.
     */
    @Override
    public final void writeSInt64List(int i, List<Long> list, boolean z) throws IOException {
        int i2 = 0;
        int i3;
        if (z) {
            this.output.a(i, 2);
            i3 = 0;
            for (int i4 = 0; i4 < list.size(); i4++) {
                i3 += zzeo.h(((Long) list.get(i4)).longValue());
            }
            this.output.b(i3);
            while (i2 < list.size()) {
                this.output.c(((Long) list.get(i2)).longValue());
                i2++;
            }
            return;
        }
        while (i2 < list.size()) {
            this.output.c(i, ((Long) list.get(i2)).longValue());
            i2++;
        }
    }

    /**
     * Same layout, with zzeo.i supplying sizes.
     */
    @Override
    public final void writeSFixed32List(int i, List<Integer> list, boolean z) throws IOException {
        int i2 = 0;
        int i3;
        if (z) {
            this.output.a(i, 2);
            i3 = 0;
            for (int i4 = 0; i4 < list.size(); i4++) {
                i3 += zzeo.i(((Integer) list.get(i4)).intValue());
            }
            this.output.b(i3);
            while (i2 < list.size()) {
                this.output.a(((Integer) list.get(i2)).intValue());
                i2++;
            }
            return;
        }
        while (i2 < list.size()) {
            this.output.b(i, ((Integer) list.get(i2)).intValue());
            i2++;
        }
    }

    /**
     * Same layout, with the long overload of zzeo.d for sizes.
     */
    @Override
    public final void writeSFixed64List(int i, List<Long> list, boolean z) throws IOException {
        int i2 = 0;
        int i3;
        if (z) {
            this.output.a(i, 2);
            i3 = 0;
            for (int i4 = 0; i4 < list.size(); i4++) {
                i3 += zzeo.d(((Long) list.get(i4)).longValue());
            }
            this.output.b(i3);
            while (i2 < list.size()) {
                this.output.a(((Long) list.get(i2)).longValue());
                i2++;
            }
            return;
        }
        while (i2 < list.size()) {
            this.output.a(i, ((Long) list.get(i2)).longValue());
            i2++;
        }
    }

    @Override
    public final void writeSFixed32(int i, int i2) throws IOException {
        this.output.e(i, i2);
    }

    @Override
    public final void writeSFixed64(int i, long j) throws IOException {
        this.output.a(i, j);
    }

    /**
     * Brackets the body with the field number paired with 3 and then 4, with no length prefix. The
     * body goes to messageSchema.writeTo together with the writer stored in output.a. That is
     * normally this writer, since the constructor stores itself there. A non-ItemState value
     * throws ClassCastException before anything is written.
     */
    @Override
    public final void writeGroup(int i, Object obj, MessageSchema messageSchema) throws IOException {
        zzeo zzeo = this.output;
        ItemState itemState = (ItemState) obj;
        zzeo.a(i, 3);
        messageSchema.writeTo(itemState, zzeo.a);
        zzeo.a(i, 4);
    }

    /**
     * Casts to ItemState before delegating, so any other value throws ClassCastException. The
     * schema is passed along so the output can encode the body.
     */
    @Override
    public final void writeGroupOrMessage(int i, Object obj, MessageSchema messageSchema) throws IOException {
        zzeo zzeo = this.output;
        ItemState itemState = (ItemState) obj;
        zzeo.a(i, itemState, messageSchema);
    }

    /**
     * Returns the writer already registered on the output, so repeated calls for the same output
     * share one writer. Only when none is registered does it build a new one, which then registers
     * itself.
     */
    public static ProtoWriter2 of(zzeo zzeo) {
        return zzeo.a != null ? zzeo.a : new ProtoWriter2(zzeo);
    }

    /**
     * The null check runs before any assignment, so a null output fails with the "output" message.
     * The back-reference set last is what of() and writeGroup read, and building another writer
     * for the same output replaces it.
     */
    public ProtoWriter2(zzeo zzeo) {
        ArgumentChecks.checkNotNull(zzeo, "output");
        this.output = (zzeo) zzeo;
        this.output.a = this;
    }

    /**
     * Reports WriterOrder.DEFAULT as this writer's order to callers that check it.
     */
    @Override
    public final int getVersion() {
        return WriterOrder.DEFAULT;
    }
}
